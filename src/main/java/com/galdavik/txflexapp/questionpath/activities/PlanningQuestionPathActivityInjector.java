/*
 * Static setters that assign the planning repository and the task executor to
 * PlanningQuestionPathActivity's public fields; planningController must be set before initialize,
 * which loads the planning node through it.
 */
package com.galdavik.txflexapp.questionpath.activities;

import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;

public final class PlanningQuestionPathActivityInjector {

  public static void injectPlanningController(PlanningQuestionPathActivity instance,
      PlanningRepository planningRepository) {
    instance.planningController = planningRepository;
  }

  public static void injectPlanningStatusUpdater(PlanningQuestionPathActivity instance,
      PlanningTaskExecutor planningTaskExecutor) {
    instance.planningStatusUpdater = planningTaskExecutor;
  }
}
