/*
 * Dagger members injector that fills the two package-private controller fields of a route-deletion
 * parser from providers. injectMembers asks each provider once per instance, the planning
 * repository first and the route controller second. The static inject methods set a single field
 * directly, without a provider.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import com.galdavik.txflexapp.route.controllers.RouteController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserRoutesDelete_MembersInjector implements MembersInjector<JsonParserRoutesDelete> {
    private final Provider<PlanningRepository> planningControllerProvider;
    private final Provider<RouteController> routeControllerProvider;

    /**
     * The providers are kept and resolved only when injectMembers runs, so each injected instance
     * gets whatever its provider returns at that moment.
     */
    public JsonParserRoutesDelete_MembersInjector(Provider<PlanningRepository> planningControllerProvider, Provider<RouteController> routeControllerProvider) {
        this.planningControllerProvider = planningControllerProvider;
        this.routeControllerProvider = routeControllerProvider;
    }

    public static MembersInjector<JsonParserRoutesDelete> create(Provider<PlanningRepository> planningControllerProvider, Provider<RouteController> routeControllerProvider) {
        return new JsonParserRoutesDelete_MembersInjector(planningControllerProvider, routeControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserRoutesDelete instance) {
        injectPlanningController(instance, planningControllerProvider.get());
        injectRouteController(instance, routeControllerProvider.get());
    }

    public static void injectPlanningController(JsonParserRoutesDelete instance, PlanningRepository planningController) {
        // A direct field write works because the target field is package-private and this class
        // shares its package.
        instance.planningController = planningController;
    }

    public static void injectRouteController(JsonParserRoutesDelete instance, RouteController routeController) {
        instance.routeController = routeController;
    }
}
