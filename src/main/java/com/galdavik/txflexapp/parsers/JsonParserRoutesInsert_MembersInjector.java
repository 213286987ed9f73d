/*
 * Dagger members injector that sets the route controller field of a route-insert parser. It takes
 * one value from its provider for each instance passed to injectMembers.
 */
package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.route.controllers.RouteController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserRoutesInsert_MembersInjector implements MembersInjector<JsonParserRoutesInsert> {
    private final Provider<RouteController> routeControllerProvider;

    public JsonParserRoutesInsert_MembersInjector(Provider<RouteController> routeControllerProvider) {
        this.routeControllerProvider = routeControllerProvider;
    }

    public static MembersInjector<JsonParserRoutesInsert> create(Provider<RouteController> routeControllerProvider) {
        return new JsonParserRoutesInsert_MembersInjector(routeControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserRoutesInsert instance) {
        injectRouteController(instance, routeControllerProvider.get());
    }

    public static void injectRouteController(JsonParserRoutesInsert instance, RouteController routeController) {
        // This works as a plain field write because the target field is package-private and in the
        // same package.
        instance.routeController = routeController;
    }
}
