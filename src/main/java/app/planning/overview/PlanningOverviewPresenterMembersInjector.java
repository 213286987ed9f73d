/*
 * Assigns the AnalyticsService that a ResourceReader keeps as planningController, a field its
 * constructor leaves unset.
 */
package app.planning.overview;

import app.control.AnalyticsService;

public final class PlanningOverviewPresenterMembersInjector {
  public static void injectPlanningController(ResourceReader instance,
      AnalyticsService planningController) {
    instance.planningController = planningController;
  }
}
