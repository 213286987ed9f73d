package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.route.controllers.RouteController;

import La.b_2;

import pb.a_2;

/**
 * Sets the route controller on a JsonParserRoutesUpdateItem from the provider given at creation.
 */
public final class JsonParserRoutesUpdateItem_MembersInjector implements b_2<JsonParserRoutesUpdateItem> {
    private final a_2<RouteController> routeControllerProvider;

    public JsonParserRoutesUpdateItem_MembersInjector(a_2<RouteController> routeControllerProvider) {
        this.routeControllerProvider = routeControllerProvider;
    }

    public static b_2<JsonParserRoutesUpdateItem> create(a_2<RouteController> routeControllerProvider) {
        return new JsonParserRoutesUpdateItem_MembersInjector(routeControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserRoutesUpdateItem instance) {
        injectRouteController(instance, routeControllerProvider.get());
    }

    /**
     * Writes the package-private field directly, so the field must stay non-private.
     */
    public static void injectRouteController(JsonParserRoutesUpdateItem instance, RouteController routeController) {
        instance.routeController = routeController;
    }
}
