package app.extensions;

import java.util.List;

import oc.d_2;
import oc.g_2;
import oc.i_2;
import oc.l_2;
import oc.n_2;
import oc.q_2;
import oc.s_2;
import oc.u_2;

import vc.f_2;
import vc.h_2;
import vc.w_2;

/**
 * Holder for extension descriptors.
 */
public final class ExtensionDescriptors {

  /**
   * Single Integer value built through h_2.q with default 0. Every other descriptor except
   * classMapExtension is list-valued.
   */
  public static final h_2.f_2<
          l_2,
          Integer> versionExtension =
      h_2.q(
          l_2.U(),
          0,
          null,
          null,
          151,
          w_2.b_2.INT32,
          Integer.class);
  /**
   * List-valued descriptors are built through h_2.p with oc.b_2.G() as the element default and
   * oc.b_2 as the element class.
   */
  public static final h_2.f_2<
         oc.c_2,
          List<oc.b_2>> containerExtension =
      h_2.p(
          oc.c_2.J0(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);
  public static final h_2.f_2<
          d_2,
          List<oc.b_2>> componentExtension =
      h_2.p(
          d_2.Q(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);
  public static final h_2.f_2<
         i_2,
          List<oc.b_2>> moduleExtension =
      h_2.p(
          i_2.l0(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);
  public static final h_2.f_2<
         n_2,
          List<oc.b_2>> packageExtension =
      h_2.p(
          n_2.j0(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);
  /**
   * The four descriptors on n_2 use 150, 151, 152 and 153, each different. A new one on n_2 should
   * take a number not yet used there.
   */
  public static final h_2.f_2<n_2, List<oc.b_2>>
      packageSubExtension =
          h_2.p(
              n_2.j0(),
              oc.b_2.G(),
              null,
              152,
              w_2.b_2.MESSAGE,
              false,
              oc.b_2.class);
  public static final h_2.f_2<n_2, List<oc.b_2>>
      classExtension =
          h_2.p(
              n_2.j0(),
              oc.b_2.G(),
              null,
              153,
              w_2.b_2.MESSAGE,
              false,
              oc.b_2.class);
  /**
   * Single message value whose default is oc.b_2.b_3.c_2.V().
   */
  public static final h_2.f_2<
         n_2,
          oc.b_2.b_3.c_2> classMapExtension =
      h_2.q(
          n_2.j0(),
          oc.b_2.b_3.c_2.V(),
          oc.b_2.b_3.c_2.V(),
          null,
          151,
          w_2.b_2.MESSAGE,
          oc.b_2.b_3.c_2.class);
  public static final h_2.f_2<
          g_2,
          List<oc.b_2>> methodExtension =
      h_2.p(
          g_2.K(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);
  public static final h_2.f_2<
          u_2,
          List<oc.b_2>> propertyExtension =
      h_2.p(
          u_2.S(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);
  public static final h_2.f_2<
          q_2,
          List<oc.b_2>> typeExtension =
      h_2.p(
          q_2.i0(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);
  public static final h_2.f_2<
          s_2,
          List<oc.b_2>> typeAliasExtension =
      h_2.p(
          s_2.U(),
          oc.b_2.G(),
          null,
          150,
          w_2.b_2.MESSAGE,
          false,
          oc.b_2.class);

  /** Register all of the relevant extensions in the registry. */
  public static void registerExtensions(f_2 registry) {
    // Every static descriptor above is passed here once. A new descriptor needs its own line, or
    // it never reaches the registry.
    registry.a(versionExtension);
    registry.a(containerExtension);
    registry.a(componentExtension);
    registry.a(moduleExtension);
    registry.a(packageExtension);
    registry.a(packageSubExtension);
    registry.a(classExtension);
    registry.a(classMapExtension);
    registry.a(methodExtension);
    registry.a(propertyExtension);
    registry.a(typeExtension);
    registry.a(typeAliasExtension);
  }
}
