package app.planning.overview;

import La.b_2;

import app.control.AnalyticsService;

/**
 * Sets field-injected planningController. Until this runs, the field stays null.
 */
public final class PlanningOverviewPresenterMembersInjector implements b_2<ResourceReader> {
  public static void injectPlanningController(ResourceReader instance,
      AnalyticsService planningController) {
    instance.planningController = planningController;
  }
}
