/*
 * Sets the popupHandler field of a RouteControllerImpl after construction; the factory's get calls
 * it.
 */
package com.galdavik.txflexapp.route.controllers;

import popup.PopupHandler;

public final class RouteControllerMembersInjector {

    public static void injectSettings(RouteControllerImpl instance,PopupHandler settings) {
        instance.popupHandler = settings;
    }
}
