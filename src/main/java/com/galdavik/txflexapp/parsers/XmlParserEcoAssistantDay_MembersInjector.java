package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DriverController;

import pb.a_2;

/**
 * Sets the driverController field of XmlParserEcoAssistantDay from a provider, once per injected
 * instance.
 */
public final class XmlParserEcoAssistantDay_MembersInjector
    implements MembersInjector<XmlParserEcoAssistantDay> {
  private final a_2<DriverController> driverControllerProvider;

  public XmlParserEcoAssistantDay_MembersInjector(a_2<DriverController> driverControllerProvider) {
    this.driverControllerProvider = driverControllerProvider;
  }

  public static MembersInjector<XmlParserEcoAssistantDay> create(
      a_2<DriverController> driverControllerProvider) {
    return new XmlParserEcoAssistantDay_MembersInjector(driverControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserEcoAssistantDay instance) {
    // A fresh get() runs on every injection, so each instance receives whatever the provider
    // returns at that moment.
    injectDriverController(instance, driverControllerProvider.get());
  }

  public static void injectDriverController(XmlParserEcoAssistantDay instance,
      DriverController driverController) {
    instance.driverController = driverController;
  }
}
