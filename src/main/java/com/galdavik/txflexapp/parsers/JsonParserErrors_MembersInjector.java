/*
 * Sets both handlers on an error parser. Each injectMembers call takes one value from each
 * provider and writes them through two static helpers. The order is authentication controller
 * first, then the planning controller. The helpers write package-private fields, so they must stay
 * in the same package.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.planning.AtHomePlanningApi;

import login.LoginSessionHandler;

import javax.inject.Provider;

public final class JsonParserErrors_MembersInjector implements
        MembersInjector<JsonParserErrors> {
    private final Provider<LoginSessionHandler> authenticationControllerProvider;
    private final Provider<AtHomePlanningApi> planningAtHomeControllerProvider;

    public JsonParserErrors_MembersInjector(
            Provider<LoginSessionHandler> authenticationControllerProvider,
            Provider<AtHomePlanningApi> planningAtHomeControllerProvider) {
        this.authenticationControllerProvider = authenticationControllerProvider;
        this.planningAtHomeControllerProvider = planningAtHomeControllerProvider;
    }

    @Override
    public void injectMembers(JsonParserErrors instance) {
        // The authentication handler is injected first and the planning handler second; neither
        // write reads the other field.
        injectAuthenticationController(instance, authenticationControllerProvider.get());
        injectPlanningAtHomeController(instance, planningAtHomeControllerProvider.get());
    }

    /**
     * Static factory that passes both providers to the constructor in the same order.
     */
    public static MembersInjector<JsonParserErrors> create(
            Provider<LoginSessionHandler> authenticationControllerProvider,
            Provider<AtHomePlanningApi> planningAtHomeControllerProvider) {
        return new JsonParserErrors_MembersInjector(authenticationControllerProvider, planningAtHomeControllerProvider);
    }

    public static void injectAuthenticationController(
            JsonParserErrors instance,
            LoginSessionHandler authenticationController) {
        instance.authenticationController = authenticationController;
    }

    public static void injectPlanningAtHomeController(
            JsonParserErrors instance,
            AtHomePlanningApi planningAtHomeController) {
        instance.planningAtHomeController = planningAtHomeController;
    }
}
