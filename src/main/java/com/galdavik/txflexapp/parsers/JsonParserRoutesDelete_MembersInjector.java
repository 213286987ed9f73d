package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import com.galdavik.txflexapp.route.controllers.RouteController;

import La.b_2;

import pb.a_2;

/**
 * Sets the planning and route dependencies on a JsonParserRoutesDelete from the two providers
 * given at creation.
 */
public final class JsonParserRoutesDelete_MembersInjector implements b_2<JsonParserRoutesDelete> {
    private final a_2<PlanningRepository> planningControllerProvider;
    private final a_2<RouteController> routeControllerProvider;

    public JsonParserRoutesDelete_MembersInjector(a_2<PlanningRepository> planningControllerProvider, a_2<RouteController> routeControllerProvider) {
        this.planningControllerProvider = planningControllerProvider;
        this.routeControllerProvider = routeControllerProvider;
    }

    public static b_2<JsonParserRoutesDelete> create(a_2<PlanningRepository> planningControllerProvider, a_2<RouteController> routeControllerProvider) {
        return new JsonParserRoutesDelete_MembersInjector(planningControllerProvider, routeControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserRoutesDelete instance) {
        // Each call takes a fresh get() from its provider; the planning controller is injected
        // before the route controller.
        injectPlanningController(instance, planningControllerProvider.get());
        injectRouteController(instance, routeControllerProvider.get());
    }

    /**
     * Writes the package-private field directly, so the field must stay non-private.
     */
    public static void injectPlanningController(JsonParserRoutesDelete instance, PlanningRepository planningController) {
        instance.planningController = planningController;
    }

    public static void injectRouteController(JsonParserRoutesDelete instance, RouteController routeController) {
        instance.routeController = routeController;
    }
}
