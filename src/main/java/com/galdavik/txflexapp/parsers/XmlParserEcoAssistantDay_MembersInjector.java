/*
 * Supplies the driverController field of an XmlParserEcoAssistantDay from a DriverController
 * provider. injectMembers asks the provider for a controller on every call and passes it to the
 * static injectDriverController, which assigns it to the field. create is a static shortcut for
 * the constructor.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DriverController;

import javax.inject.Provider;

public final class XmlParserEcoAssistantDay_MembersInjector
    implements MembersInjector<XmlParserEcoAssistantDay> {
  private final Provider<DriverController> driverControllerProvider;

  public XmlParserEcoAssistantDay_MembersInjector(Provider<DriverController> driverControllerProvider) {
    this.driverControllerProvider = driverControllerProvider;
  }

  public static MembersInjector<XmlParserEcoAssistantDay> create(
      Provider<DriverController> driverControllerProvider) {
    return new XmlParserEcoAssistantDay_MembersInjector(driverControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserEcoAssistantDay instance) {
    injectDriverController(instance, driverControllerProvider.get());
  }

  public static void injectDriverController(XmlParserEcoAssistantDay instance,
      DriverController driverController) {
    // Assigns the field directly, so driverController must stay non-private and in this package.
    instance.driverController = driverController;
  }
}
