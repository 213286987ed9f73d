/*
 * Dagger-style factory that builds an ActivityCommunicationSender from five providers. create
 * wraps the providers, and get pulls one value from each and passes them to newInstance, which
 * just calls the constructor, so each get() yields a new sender.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders;

import app.request.RestControl;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

import app.connection.CloudRequestFactory;

import app.instructionset.InstructionSetApi;

public final class ActivityCommunicationSenderFactory implements Factory {
    /**
     * Each field is a Provider, so its value is fetched anew on every get() rather than captured
     * at construction.
     */
    public final Provider<RestControl> senderProvider;

    public final Provider<CloudRequestFactory> requestFactoryProvider;

    public final Provider<ILoginInteractor> loginInteractorProvider;

    public final Provider<InstructionSetApi> planningProvider;

    public final Provider<Gson> gsonProvider;

    public ActivityCommunicationSenderFactory(final Provider<RestControl> senderProvider, final Provider<CloudRequestFactory> requestFactoryProvider, final Provider<ILoginInteractor> loginInteractorProvider, final Provider<InstructionSetApi> planningProvider, final Provider<Gson> gsonProvider) {
        this.senderProvider = senderProvider;
        this.requestFactoryProvider = requestFactoryProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.planningProvider = planningProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ActivityCommunicationSender get() {
        return newInstance(this.senderProvider.get(), this.requestFactoryProvider.get(), this.loginInteractorProvider.get(), this.planningProvider.get(), this.gsonProvider.get());
    }

    /**
     * Static entry point for wiring code; it only stores the providers and resolves nothing until
     * get().
     */
    public static ActivityCommunicationSenderFactory create(final Provider<RestControl> senderProvider, final Provider<CloudRequestFactory> requestFactoryProvider, final Provider<ILoginInteractor> loginInteractorProvider, final Provider<InstructionSetApi> planningProvider, final Provider<Gson> gsonProvider) {
        return new ActivityCommunicationSenderFactory(senderProvider, requestFactoryProvider, loginInteractorProvider, planningProvider, gsonProvider);
    }

    /**
     * Bypasses the providers for callers that already hold the five dependencies.
     */
    public static ActivityCommunicationSender newInstance(final RestControl sender, final CloudRequestFactory requestFactory, final ILoginInteractor loginInteractor, final InstructionSetApi planning, final Gson gson) {
        return new ActivityCommunicationSender(sender, requestFactory, loginInteractor, planning, gson);
    }
}
