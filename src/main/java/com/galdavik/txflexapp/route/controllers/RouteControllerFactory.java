/*
 * Dagger-style factory that builds RouteControllerImpl instances from two providers. get wraps the
 * RouteSender provider in DoubleCheck.lazy, so each instance obtains its sender on first use and
 * then reuses it. It then constructs the controller and sets its popup handler, taken from
 * settingsProvider, through the members injector.
 */
package com.galdavik.txflexapp.route.controllers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import app.comm.RouteSender;

import popup.PopupHandler;

public final class RouteControllerFactory implements Factory {

    public final javax.inject.Provider<RouteSender>    routeRepositoryProvider;
    public final javax.inject.Provider<PopupHandler> settingsProvider;

    public RouteControllerFactory(javax.inject.Provider<RouteSender>    routeRepositoryProvider,
                                  javax.inject.Provider<PopupHandler> settingsProvider) {

        this.routeRepositoryProvider = routeRepositoryProvider;
        this.settingsProvider        = settingsProvider;
    }

    public static RouteControllerFactory create(javax.inject.Provider<RouteSender>   routeRepositoryProvider,
                                                javax.inject.Provider<PopupHandler> settingsProvider) {
        return new RouteControllerFactory(routeRepositoryProvider,
                                          settingsProvider);
    }

    public static RouteControllerImpl newInstance(dagger.Lazy<RouteSender> routeRepository) {
        return new RouteControllerImpl(routeRepository);
    }

    @Override
    public RouteControllerImpl get() {
        RouteControllerImpl instance = newInstance(DoubleCheck.lazy(routeRepositoryProvider));
        // Injection happens after construction, so popupHandler is still null while the
        // constructor runs.
        RouteControllerMembersInjector.injectSettings(instance, settingsProvider.get());
        return instance;
    }

}
