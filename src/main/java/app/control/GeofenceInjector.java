/*
 * Writes two dependencies straight into package-visible fields of a
 * GeofencePlanningControllerImpl. Each call overwrites whatever the field held, and nothing is
 * checked for null.
 */
package app.control;

import app.planning.PlanningRepository;

/**
 * Members injector of GeofencePlanningControllerImpl: sets its planning repository and driver
 * session fields.
 */
public final class GeofenceInjector {

    public static void injectPlanningRepository(GeofencePlanningControllerImpl instance, PlanningRepository planningRepository) {
        instance.planningRepository = planningRepository;
    }

    public static void injectDriverController(GeofencePlanningControllerImpl instance, DriverController session) {
        instance.session = session;
    }
}
