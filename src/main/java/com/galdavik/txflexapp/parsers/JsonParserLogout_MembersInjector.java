/*
 * Sets the login event listener on a logout parser. injectMembers takes one value from the stored
 * provider on each call and writes it through a static helper to the package-private field. That
 * direct access requires both classes to share a package.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import login.LoginEventListener;

import javax.inject.Provider;

public final class JsonParserLogout_MembersInjector implements
        MembersInjector<JsonParserLogout> {
    private final Provider<LoginEventListener> loginControllerProvider;

    public JsonParserLogout_MembersInjector(
            Provider<LoginEventListener> loginControllerProvider) {
        this.loginControllerProvider = loginControllerProvider;
    }

    @Override
    public void injectMembers(JsonParserLogout instance) {
        // Takes a value from the provider on every injection; whether it is shared depends on the
        // binding.
        injectLoginController(instance, loginControllerProvider.get());
    }

    /**
     * Static factory that gives the same result as calling the constructor with the provider.
     */
    public static MembersInjector<JsonParserLogout> create(
            Provider<LoginEventListener> loginControllerProvider) {
        return new JsonParserLogout_MembersInjector(loginControllerProvider);
    }

    public static void injectLoginController(
            JsonParserLogout instance,
            LoginEventListener loginController) {
        instance.loginController = loginController;
    }
}
