/*
 * Fills two fields of an XmlParserRegistrationHistory from two providers: historyController gets a
 * RegistrationHistoryService and registrationController a RegistrationController. injectMembers
 * calls the two static setters in that order, and the setters can also be called directly with
 * ready instances.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.RegistrationController;

import javax.inject.Provider;

import app.registration.RegistrationHistoryService;

public final class XmlParserRegistrationHistory_MembersInjector implements MembersInjector<XmlParserRegistrationHistory> {
  private final Provider<RegistrationHistoryService> historyControllerProvider;

  private final Provider<RegistrationController> registrationControllerProvider;

  public XmlParserRegistrationHistory_MembersInjector(
      Provider<RegistrationHistoryService> historyControllerProvider,
      Provider<RegistrationController> registrationControllerProvider) {
    this.historyControllerProvider = historyControllerProvider;
    this.registrationControllerProvider = registrationControllerProvider;
  }

  public static MembersInjector<XmlParserRegistrationHistory> create(
      Provider<RegistrationHistoryService> historyControllerProvider,
      Provider<RegistrationController> registrationControllerProvider) {
    return new XmlParserRegistrationHistory_MembersInjector(historyControllerProvider, registrationControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRegistrationHistory instance) {
    // Each call fetches values from both providers again; the two assignments touch separate
    // fields, so their order does not change the result.
    injectHistoryController(instance, historyControllerProvider.get());
    injectRegistrationController(instance, registrationControllerProvider.get());
  }

  public static void injectHistoryController(XmlParserRegistrationHistory instance,
      RegistrationHistoryService historyController) {
    // Plain field assignment with no null check, so a null passed here is stored as is.
    instance.historyController = historyController;
  }

  public static void injectRegistrationController(XmlParserRegistrationHistory instance,
      RegistrationController registrationController) {
    instance.registrationController = registrationController;
  }
}
