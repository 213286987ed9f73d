/*
 * Builds RegistrationCommunicationSender objects for Dagger dependency injection. The five
 * providers are stored when the factory is constructed. Each get() call asks every provider for a
 * value, in a fixed order, and passes the results to newInstance, which constructs a new sender.
 * The static create method is the entry point for wiring the factory, while newInstance lets code
 * build a sender from ready values without any providers.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders;

import app.request.RestControl;

import dagger.internal.Factory;

import app.connection.CloudRequestFactory;
import app.instructionset.InstructionSetApi;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

public final class RegistrationCommunicationSenderFactory implements Factory
{
    /**
     * Providers are kept rather than resolved values, so nothing is fetched from them until get()
     * runs.
     */
    public final Provider<RestControl> cloudServiceProvider;
    public final Provider<CloudRequestFactory> sessionProvider;
    public final Provider<ILoginInteractor> loginInteractorProvider;
    public final Provider<InstructionSetApi> settingsProvider;
    public final Provider<Gson> gsonProvider;

    public RegistrationCommunicationSenderFactory(Provider<RestControl> cloudServiceProvider, Provider<CloudRequestFactory> sessionProvider, Provider<ILoginInteractor> loginInteractorProvider, Provider<InstructionSetApi> settingsProvider, Provider<Gson> gsonProvider) {
        this.cloudServiceProvider = cloudServiceProvider;
        this.sessionProvider = sessionProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.settingsProvider = settingsProvider;
        this.gsonProvider = gsonProvider;
    }

    public static RegistrationCommunicationSenderFactory create(Provider<RestControl> cloudServiceProvider, Provider<CloudRequestFactory> sessionProvider, Provider<ILoginInteractor> loginInteractorProvider, Provider<InstructionSetApi> settingsProvider, Provider<Gson> gsonProvider) {
        return new RegistrationCommunicationSenderFactory(cloudServiceProvider, sessionProvider, loginInteractorProvider, settingsProvider, gsonProvider);
    }

    /**
     * Arguments are passed to the sender constructor by position, so their order here must match
     * its parameter list.
     */
    public static RegistrationCommunicationSender newInstance(RestControl cloudService, CloudRequestFactory cloudContext, ILoginInteractor interactor, InstructionSetApi settings, Gson gson) {
        return new RegistrationCommunicationSender(cloudService, cloudContext, interactor, settings, gson);
    }

    @Override
    public RegistrationCommunicationSender get() {
        return newInstance(cloudServiceProvider.get(), sessionProvider.get(), loginInteractorProvider.get(), settingsProvider.get(), gsonProvider.get());
    }
}
