package com.galdavik.txflexapp.route.controllers;

import Na.c_2;
import Na.e_2;

import app.comm.RouteSender;

import popup.PopupHandler;

/**
 * Builds a RouteControllerImpl and injects its popup handler.
 */
public final class RouteControllerFactory implements e_2 {

    public final pb.a_2<RouteSender>    routeRepositoryProvider;
    public final pb.a_2<PopupHandler> settingsProvider;

    public RouteControllerFactory(pb.a_2<RouteSender>    routeRepositoryProvider,
                                  pb.a_2<PopupHandler> settingsProvider) {

        this.routeRepositoryProvider = routeRepositoryProvider;
        this.settingsProvider        = settingsProvider;
    }

    public static RouteControllerFactory create(pb.a_2<RouteSender>   routeRepositoryProvider,
                                                pb.a_2<PopupHandler> settingsProvider) {
        return new RouteControllerFactory(routeRepositoryProvider,
                                          settingsProvider);
    }

    public static RouteControllerImpl newInstance(La.a_2<RouteSender> routeRepository) {
        return new RouteControllerImpl(routeRepository);
    }

    @Override
    public RouteControllerImpl get() {
        // The route sender provider is wrapped, not resolved, so the sender is fetched only when a
        // route is requested.
        RouteControllerImpl instance = newInstance(c_2.b(routeRepositoryProvider));
        // Sets the popup handler after construction, as it is not a constructor argument.
        RouteControllerMembersInjector.injectSettings(instance, settingsProvider.get());
        return instance;
    }

}
