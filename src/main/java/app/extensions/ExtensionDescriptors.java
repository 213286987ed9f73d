/*
 * Defines protobuf-lite extension descriptors that add annotation lists and a few single values to
 * Kotlin metadata messages such as ProtoBuf.Class, ProtoBuf.Function, ProtoBuf.Property and
 * ProtoBuf.Type. Each descriptor is a static final built once when the class initializes.
 * registerExtensions adds all twelve to a caller-supplied ExtensionRegistryLite. A parser using
 * that registry then exposes these fields by descriptor rather than leaving them unread. The
 * registry has to be filled before parsing, because messages parsed without it do not gain the
 * values afterwards.
 */
package app.extensions;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;

/**
 * Holder for extension descriptors.
 */
public final class ExtensionDescriptors {

  /**
   * Single Integer value built through newSingularGeneratedExtension with default 0. Every other descriptor except
   * classMapExtension is list-valued.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          ProtoBuf.Package,
          Integer> versionExtension =
      GeneratedMessageLite.newSingularGeneratedExtension(
          ProtoBuf.Package.getDefaultInstance(),
          0,
          null,
          null,
          151,
          WireFormat.FieldType.INT32,
          Integer.class);
  /**
   * List-valued descriptors are built through newRepeatedGeneratedExtension with
   * ProtoBuf.Annotation.getDefaultInstance() as the element default and ProtoBuf.Annotation as the
   * element class.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
         ProtoBuf.Class,
          List<ProtoBuf.Annotation>> containerExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.Class.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);
  /**
   * Same shape as containerExtension but on ProtoBuf.Constructor; reusing 150 is allowed because
   * an extension is keyed by its containing message type together with its number, not by the
   * number alone.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          ProtoBuf.Constructor,
          List<ProtoBuf.Annotation>> componentExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.Constructor.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);
  /**
   * Annotation list on ProtoBuf.Function at 150; the false argument marks the repeated field as
   * not packed, which fits message-typed elements, since each one is written under its own tag.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
         ProtoBuf.Function,
          List<ProtoBuf.Annotation>> moduleExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.Function.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);
  /**
   * Annotation list on ProtoBuf.Property at 150, the first of that message's four numbers.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
         ProtoBuf.Property,
          List<ProtoBuf.Annotation>> packageExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.Property.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);
  /**
   * The four descriptors on ProtoBuf.Property use 150, 151, 152 and 153, each different. A new one
   * on ProtoBuf.Property should take a number not yet used there.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>
      packageSubExtension =
          GeneratedMessageLite.newRepeatedGeneratedExtension(
              ProtoBuf.Property.getDefaultInstance(),
              ProtoBuf.Annotation.getDefaultInstance(),
              null,
              152,
              WireFormat.FieldType.MESSAGE,
              false,
              ProtoBuf.Annotation.class);
  /**
   * Annotation list on ProtoBuf.Property at 153, next to packageSubExtension at 152.
   */
  public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>>
      classExtension =
          GeneratedMessageLite.newRepeatedGeneratedExtension(
              ProtoBuf.Property.getDefaultInstance(),
              ProtoBuf.Annotation.getDefaultInstance(),
              null,
              153,
              WireFormat.FieldType.MESSAGE,
              false,
              ProtoBuf.Annotation.class);
  /**
   * Single message value whose default is ProtoBuf.Annotation.Argument.Value.getDefaultInstance().
   */
  public static final GeneratedMessageLite.GeneratedExtension<
         ProtoBuf.Property,
          ProtoBuf.Annotation.Argument.Value> classMapExtension =
      GeneratedMessageLite.newSingularGeneratedExtension(
          ProtoBuf.Property.getDefaultInstance(),
          ProtoBuf.Annotation.Argument.Value.getDefaultInstance(),
          ProtoBuf.Annotation.Argument.Value.getDefaultInstance(),
          null,
          151,
          WireFormat.FieldType.MESSAGE,
          ProtoBuf.Annotation.Argument.Value.class);
  /**
   * Annotation list on ProtoBuf.EnumEntry at 150.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          ProtoBuf.EnumEntry,
          List<ProtoBuf.Annotation>> methodExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.EnumEntry.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);
  /**
   * Annotation list on ProtoBuf.ValueParameter at 150.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          ProtoBuf.ValueParameter,
          List<ProtoBuf.Annotation>> propertyExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.ValueParameter.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);
  /**
   * Annotation list on ProtoBuf.Type at 150.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          ProtoBuf.Type,
          List<ProtoBuf.Annotation>> typeExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.Type.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);
  /**
   * Annotation list on ProtoBuf.TypeParameter at 150.
   */
  public static final GeneratedMessageLite.GeneratedExtension<
          ProtoBuf.TypeParameter,
          List<ProtoBuf.Annotation>> typeAliasExtension =
      GeneratedMessageLite.newRepeatedGeneratedExtension(
          ProtoBuf.TypeParameter.getDefaultInstance(),
          ProtoBuf.Annotation.getDefaultInstance(),
          null,
          150,
          WireFormat.FieldType.MESSAGE,
          false,
          ProtoBuf.Annotation.class);

  /** Register all of the relevant extensions in the registry. */
  public static void registerExtensions(ExtensionRegistryLite registry) {
    // The order of the add calls has no effect, because the registry looks entries up by
    // containing type and number; a descriptor left out here is simply not recognized when a
    // message is parsed.
    registry.add(versionExtension);
    registry.add(containerExtension);
    registry.add(componentExtension);
    registry.add(moduleExtension);
    registry.add(packageExtension);
    registry.add(packageSubExtension);
    registry.add(classExtension);
    // classMapExtension shares 151 with versionExtension, but the two sit on different containing
    // types (Property and Package), so their registry keys do not collide.
    registry.add(classMapExtension);
    registry.add(methodExtension);
    registry.add(propertyExtension);
    registry.add(typeExtension);
    registry.add(typeAliasExtension);
  }
}
