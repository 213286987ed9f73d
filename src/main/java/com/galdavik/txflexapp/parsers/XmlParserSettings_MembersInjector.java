/*
 * Sets the color settings field of an XmlParserSettings instance from a provider. injectMembers
 * fetches a value per call and assigns it directly to the package-visible field.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.ColorSettings;

import javax.inject.Provider;

public final class XmlParserSettings_MembersInjector implements MembersInjector<XmlParserSettings> {
  private final Provider<ColorSettings> settingsControllerProvider;

  public XmlParserSettings_MembersInjector(
      Provider<ColorSettings> settingsControllerProvider) {
    this.settingsControllerProvider = settingsControllerProvider;
  }

  public static MembersInjector<XmlParserSettings> create(
      Provider<ColorSettings> settingsControllerProvider) {
    return new XmlParserSettings_MembersInjector(settingsControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserSettings instance) {
    // A new get() is made on each call, so the instance receives whatever the provider returns at
    // that moment.
    injectSettingsController(instance, settingsControllerProvider.get());
  }

  public static void injectSettingsController(XmlParserSettings instance,
      ColorSettings settingsController) {
    instance.settingsController = settingsController;
  }
}
