package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import pb.a_2;

import app.comm.AuthenticationHandler;

/**
 * Sets the AuthenticationHandler field on JsonParserFlexForceLogOff.
 */
public final class JsonParserFlexForceLogOff_MembersInjector implements
        MembersInjector<JsonParserFlexForceLogOff> {
    private final a_2<AuthenticationHandler> authenticationCommunicationProvider;

    public JsonParserFlexForceLogOff_MembersInjector(
            a_2<AuthenticationHandler> authenticationCommunicationProvider) {
        this.authenticationCommunicationProvider = authenticationCommunicationProvider;
    }

    @Override
    public void injectMembers(JsonParserFlexForceLogOff instance) {
        // A new get() runs for each instance that is injected.
        injectAuthenticationCommunication(instance, authenticationCommunicationProvider.get());
    }

    public static MembersInjector<JsonParserFlexForceLogOff> create(
            a_2<AuthenticationHandler> authenticationCommunicationProvider) {
        return new JsonParserFlexForceLogOff_MembersInjector(authenticationCommunicationProvider);
    }

    /**
     * Static setter, usable without building an injector.
     */
    public static void injectAuthenticationCommunication(
            JsonParserFlexForceLogOff instance,
            AuthenticationHandler authenticationCommunication) {
        instance.authenticationCommunication = authenticationCommunication;
    }
}
