/*
 * Dagger members injector for XmlParserCurrentActivity, holding one Provider per injected field.
 * Each injectMembers call takes an instance from both providers and assigns registrationController
 * first, then planningScanDocumentController. Each static inject method sets one package-private
 * field and can be called on its own.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.AnalyticsService;

import app.planning.PlanningChangeListener;

import javax.inject.Provider;

public final class XmlParserCurrentActivity_MembersInjector implements MembersInjector<XmlParserCurrentActivity> {
  private final Provider<AnalyticsService> registrationControllerProvider;

  private final Provider<PlanningChangeListener> planningScanDocumentControllerProvider;

  /**
   * Providers arrive in the same order as in create: the AnalyticsService provider first, then the
   * PlanningChangeListener provider.
   */
  public XmlParserCurrentActivity_MembersInjector(
      Provider<AnalyticsService> registrationControllerProvider,
      Provider<PlanningChangeListener> planningScanDocumentControllerProvider) {
    this.registrationControllerProvider = registrationControllerProvider;
    this.planningScanDocumentControllerProvider = planningScanDocumentControllerProvider;
  }

  public static MembersInjector<XmlParserCurrentActivity> create(
      Provider<AnalyticsService> registrationControllerProvider,
      Provider<PlanningChangeListener> planningScanDocumentControllerProvider) {
    return new XmlParserCurrentActivity_MembersInjector(registrationControllerProvider, planningScanDocumentControllerProvider);
  }

  public static void injectPlanningScanDocumentController(XmlParserCurrentActivity instance,
      PlanningChangeListener planningScanDocumentController) {
    instance.planningScanDocumentController = planningScanDocumentController;
  }

  public static void injectRegistrationController(XmlParserCurrentActivity instance,
      AnalyticsService registrationController) {
    instance.registrationController = registrationController;
  }

  /**
   * Each call fetches fresh instances from the providers, so the providers' scope decides whether
   * instances are shared.
   */
  @Override
  public void injectMembers(XmlParserCurrentActivity instance) {
    injectRegistrationController(instance, registrationControllerProvider.get());
    injectPlanningScanDocumentController(instance, planningScanDocumentControllerProvider.get());
  }
}
