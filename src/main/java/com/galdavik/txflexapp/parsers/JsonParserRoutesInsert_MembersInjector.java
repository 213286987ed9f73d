package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.route.controllers.RouteController;

import La.b_2;

import pb.a_2;

/**
 * Sets the route controller on a JsonParserRoutesInsert from the provider given at creation.
 */
public final class JsonParserRoutesInsert_MembersInjector implements b_2<JsonParserRoutesInsert> {
    private final a_2<RouteController> routeControllerProvider;

    public JsonParserRoutesInsert_MembersInjector(a_2<RouteController> routeControllerProvider) {
        this.routeControllerProvider = routeControllerProvider;
    }

    public static b_2<JsonParserRoutesInsert> create(a_2<RouteController> routeControllerProvider) {
        return new JsonParserRoutesInsert_MembersInjector(routeControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserRoutesInsert instance) {
        injectRouteController(instance, routeControllerProvider.get());
    }

    /**
     * Writes the package-private field directly, so the field must stay non-private.
     */
    public static void injectRouteController(JsonParserRoutesInsert instance, RouteController routeController) {
        instance.routeController = routeController;
    }
}
