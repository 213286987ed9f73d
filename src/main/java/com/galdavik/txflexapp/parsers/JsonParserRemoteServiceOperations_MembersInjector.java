/*
 * Dagger members injector for JsonParserRemoteServiceOperations. create wraps a provider of
 * AuthenticationHandler, and injectMembers fetches one handler from it and assigns it to the
 * parser's authenticationCommunication field through the static helper.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.comm.AuthenticationHandler;

/**
 * This class injects members to {@link JsonParserRemoteServiceOperations}
 *
 */
public final class JsonParserRemoteServiceOperations_MembersInjector implements MembersInjector<JsonParserRemoteServiceOperations> {
    /**
     * Queried on each injectMembers call, not at construction.
     */
    private final Provider<AuthenticationHandler> authenticationCommunicationProvider;

    public JsonParserRemoteServiceOperations_MembersInjector(Provider<AuthenticationHandler> authenticationCommunicationProvider) {
        this.authenticationCommunicationProvider = authenticationCommunicationProvider;
    }

    public static MembersInjector<JsonParserRemoteServiceOperations> create(Provider<AuthenticationHandler> authenticationCommunicationProvider) {
        return new JsonParserRemoteServiceOperations_MembersInjector(authenticationCommunicationProvider);
    }

    /**
     * Direct assignment works because the field is package-private and this class shares the
     * parser's package.
     */
    public static void injectAuthenticationCommunication(JsonParserRemoteServiceOperations instance, AuthenticationHandler authenticationCommunication) {
        instance.authenticationCommunication = authenticationCommunication;
    }

    /**
     * Injects members to {@code instance}
     *
     * @param instance A specific instance where to inject to
     */
    @Override
    public void injectMembers(JsonParserRemoteServiceOperations instance) {
        // One provider lookup per parser instance; whether instances share a handler depends on
        // the provider's binding.
        injectAuthenticationCommunication(instance, authenticationCommunicationProvider.get());
    }
}
