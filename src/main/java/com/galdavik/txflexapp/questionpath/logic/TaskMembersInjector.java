/*
 * Static setters in the style of Dagger members injection that assign Lazy providers into an
 * AutomaticAnswerProvider's fields, one per method. Because each value is a Lazy, the wrapped
 * object is created only when get is first called on it.
 */
package com.galdavik.txflexapp.questionpath.logic;

import dagger.Lazy;

import app.control.TrailerRepository;
import app.formelement.FormElementProcessor;
import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import app.questionpath.QuestionPathFeedbackRepositoryImpl;

public final class TaskMembersInjector {

  /**
   * Parameter and field names differ: the FormElementProcessor provider becomes elementSaver and
   * the PlanningSyncer provider becomes formElementService, so follow the field when tracing
   * usage.
   */
  public static void injectSyncProvider(AutomaticAnswerProvider instance, Lazy<FormElementProcessor> syncProvider) {
    instance.elementSaver = syncProvider;
  }

  public static void injectRouteProvider(AutomaticAnswerProvider instance, Lazy<InstructionSetApi> routeProvider) {
    instance.docTypeService = routeProvider;
  }

  public static void injectPageProvider(AutomaticAnswerProvider instance, Lazy<PlanningRepository> pageProvider) {
    instance.planningService = pageProvider;
  }

  public static void injectTaskProvider(AutomaticAnswerProvider instance, Lazy<PlanningSyncer> taskProvider) {
    instance.formElementService = taskProvider;
  }

  public static void injectConfigProvider(AutomaticAnswerProvider instance,
      Lazy<QuestionPathFeedbackRepositoryImpl> configProvider) {
    instance.itemIdService = configProvider;
  }

  public static void injectVehicleProvider(AutomaticAnswerProvider instance,
      Lazy<TrailerRepository> vehicleProvider) {
    instance.trailerService = vehicleProvider;
  }
}
