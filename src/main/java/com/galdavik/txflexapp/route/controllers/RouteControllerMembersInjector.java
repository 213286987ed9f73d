package com.galdavik.txflexapp.route.controllers;

import popup.PopupHandler;

public final class RouteControllerMembersInjector implements La.b_2<RouteControllerImpl> {

    /**
     * Sets the popup handler field directly on the instance.
     */
    public static void injectSettings(RouteControllerImpl instance,PopupHandler settings) {
        instance.popupHandler = settings;
    }
}
