/*
 * Sets the login session handler on a login-at-home result parser. injectMembers takes one value
 * from the stored provider on each call and hands it to a static helper, which writes the
 * package-private field. That direct access requires both classes to share a package.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import login.LoginSessionHandler;

import javax.inject.Provider;

public final class JsonParserLoginAtHomeResult_MembersInjector implements
        MembersInjector<JsonParserLoginAtHomeResult> {
    private final Provider<LoginSessionHandler> authenticationControllerProvider;

    public JsonParserLoginAtHomeResult_MembersInjector(
            Provider<LoginSessionHandler> authenticationControllerProvider) {
        this.authenticationControllerProvider = authenticationControllerProvider;
    }

    @Override
    public void injectMembers(JsonParserLoginAtHomeResult instance) {
        // Takes a value from the provider on every call, so repeated injections may or may not get
        // the same handler.
        injectAuthenticationController(instance, authenticationControllerProvider.get());
    }

    /**
     * Static factory that gives the same result as calling the constructor with the provider.
     */
    public static MembersInjector<JsonParserLoginAtHomeResult> create(
            Provider<LoginSessionHandler> authenticationControllerProvider) {
        return new JsonParserLoginAtHomeResult_MembersInjector(authenticationControllerProvider);
    }

    /**
     * Public static helper, so a component can set the field without creating an injector
     * instance.
     */
    public static void injectAuthenticationController(
            JsonParserLoginAtHomeResult instance,
            LoginSessionHandler authenticationController) {
        instance.authenticationController = authenticationController;
    }
}
