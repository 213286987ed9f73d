package com.galdavik.txflexapp.parsers;

import La.b_2;

import control.RegistrationController;

import pb.a_2;

import history.HistoryController;

/**
 * Gives an XmlParserRegistrationHistory its history and registration controllers from two
 * providers.
 */
public final class XmlParserRegistrationHistory_MembersInjector implements b_2<XmlParserRegistrationHistory> {
  private final a_2<HistoryController> historyControllerProvider;

  private final a_2<RegistrationController> registrationControllerProvider;

  public XmlParserRegistrationHistory_MembersInjector(
      a_2<HistoryController> historyControllerProvider,
      a_2<RegistrationController> registrationControllerProvider) {
    this.historyControllerProvider = historyControllerProvider;
    this.registrationControllerProvider = registrationControllerProvider;
  }

  public static b_2<XmlParserRegistrationHistory> create(
      a_2<HistoryController> historyControllerProvider,
      a_2<RegistrationController> registrationControllerProvider) {
    return new XmlParserRegistrationHistory_MembersInjector(historyControllerProvider, registrationControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRegistrationHistory instance) {
    // History is injected before registration; each provider is asked once for each injection.
    injectHistoryController(instance, historyControllerProvider.get());
    injectRegistrationController(instance, registrationControllerProvider.get());
  }

  public static void injectHistoryController(XmlParserRegistrationHistory instance,
      HistoryController historyController) {
    // Writes the field directly, which needs package visibility on the target.
    instance.historyController = historyController;
  }

  public static void injectRegistrationController(XmlParserRegistrationHistory instance,
      RegistrationController registrationController) {
    // The field is protected, so this works only because the injector is in the same package.
    instance.registrationController = registrationController;
  }
}
