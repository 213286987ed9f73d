/*
 * Supplies the driverController field of an XmlParserEcoAssistantWeek from a DriverController
 * provider. injectMembers asks the provider for a controller on each call, and the static
 * injectDriverController assigns it. XmlParserEcoAssistantWeek.parseXml reads that field.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DriverController;

import javax.inject.Provider;

public final class XmlParserEcoAssistantWeek_MembersInjector
    implements MembersInjector<XmlParserEcoAssistantWeek> {
  private final Provider<DriverController> driverControllerProvider;

  public XmlParserEcoAssistantWeek_MembersInjector(
      Provider<DriverController> driverControllerProvider) {
    this.driverControllerProvider = driverControllerProvider;
  }

  public static MembersInjector<XmlParserEcoAssistantWeek> create(
      Provider<DriverController> driverControllerProvider) {
    return new XmlParserEcoAssistantWeek_MembersInjector(driverControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserEcoAssistantWeek instance) {
    injectDriverController(instance, driverControllerProvider.get());
  }

  public static void injectDriverController(XmlParserEcoAssistantWeek instance,
      DriverController driverController) {
    // Direct field assignment, so XmlParserEcoAssistantWeek.driverController must stay visible
    // within this package.
    instance.driverController = driverController;
  }
}
