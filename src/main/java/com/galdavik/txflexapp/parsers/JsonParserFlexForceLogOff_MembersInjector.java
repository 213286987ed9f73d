/*
 * Sets the authentication handler on a forced-logoff parser. injectMembers takes one value from
 * the stored provider on each call and passes it to the static helper, which writes the
 * package-private field directly. Because of that field access, the classes must share a package.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.comm.AuthenticationHandler;

public final class JsonParserFlexForceLogOff_MembersInjector implements
        MembersInjector<JsonParserFlexForceLogOff> {
    private final Provider<AuthenticationHandler> authenticationCommunicationProvider;

    public JsonParserFlexForceLogOff_MembersInjector(
            Provider<AuthenticationHandler> authenticationCommunicationProvider) {
        this.authenticationCommunicationProvider = authenticationCommunicationProvider;
    }

    @Override
    public void injectMembers(JsonParserFlexForceLogOff instance) {
        // Takes a new value from the provider on every call; sharing depends on the provider's
        // binding.
        injectAuthenticationCommunication(instance, authenticationCommunicationProvider.get());
    }

    /**
     * Static factory that gives the same result as calling the constructor with the provider.
     */
    public static MembersInjector<JsonParserFlexForceLogOff> create(
            Provider<AuthenticationHandler> authenticationCommunicationProvider) {
        return new JsonParserFlexForceLogOff_MembersInjector(authenticationCommunicationProvider);
    }

    public static void injectAuthenticationCommunication(
            JsonParserFlexForceLogOff instance,
            AuthenticationHandler authenticationCommunication) {
        instance.authenticationCommunication = authenticationCommunication;
    }
}
