/*
 * Dagger members injector that sets the route controller field of a route-update parser from a
 * provider, calling get() once for each instance passed to injectMembers.
 */
package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.route.controllers.RouteController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserRoutesUpdateItem_MembersInjector implements MembersInjector<JsonParserRoutesUpdateItem> {
    private final Provider<RouteController> routeControllerProvider;

    public JsonParserRoutesUpdateItem_MembersInjector(Provider<RouteController> routeControllerProvider) {
        this.routeControllerProvider = routeControllerProvider;
    }

    public static MembersInjector<JsonParserRoutesUpdateItem> create(Provider<RouteController> routeControllerProvider) {
        return new JsonParserRoutesUpdateItem_MembersInjector(routeControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserRoutesUpdateItem instance) {
        injectRouteController(instance, routeControllerProvider.get());
    }

    public static void injectRouteController(JsonParserRoutesUpdateItem instance, RouteController routeController) {
        // Direct assignment is possible because the field is package-private and this class sits
        // in the same package.
        instance.routeController = routeController;
    }
}
