/*
 * Sets the two controller fields of XmlParserSettingsV4 from providers. injectMembers pulls one
 * value from each provider and assigns it directly to the package-visible fields. The static
 * helpers let a single field be set from a value already in hand.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DocumentController;
import app.control.ColorSettings;

import javax.inject.Provider;

public final class XmlParserSettingsV4_MembersInjector implements MembersInjector<XmlParserSettingsV4> {
  private final Provider<DocumentController> documentControllerProvider;

  private final Provider<ColorSettings> settingsControllerProvider;

  /**
   * Keeps the providers; nothing is fetched until injectMembers runs.
   */
  public XmlParserSettingsV4_MembersInjector(Provider<DocumentController> documentControllerProvider,
      Provider<ColorSettings> settingsControllerProvider) {
    this.documentControllerProvider = documentControllerProvider;
    this.settingsControllerProvider = settingsControllerProvider;
  }

  public static MembersInjector<XmlParserSettingsV4> create(
      Provider<DocumentController> documentControllerProvider,
      Provider<ColorSettings> settingsControllerProvider) {
    return new XmlParserSettingsV4_MembersInjector(documentControllerProvider, settingsControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserSettingsV4 instance) {
    // Fetches a value from each provider at every call, so what the instance receives depends on
    // each provider's scope.
    injectDocumentController(instance, documentControllerProvider.get());
    injectSettingsController(instance, settingsControllerProvider.get());
  }

  /**
   * Writes the field directly, which works because the field is package-private and this class
   * shares its package.
   */
  public static void injectDocumentController(XmlParserSettingsV4 instance,
      DocumentController documentController) {
    instance.documentController = documentController;
  }

  public static void injectSettingsController(XmlParserSettingsV4 instance,
      ColorSettings settingsController) {
    instance.settingsController = settingsController;
  }
}
