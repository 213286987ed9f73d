package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders;

import app.request.RestControl;

import Na.e_2;

import app.connection.CloudRequestFactory;
import app.instructionset.InstructionSetApi;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import pb.a_2;

/**
 * Builds a new RegistrationCommunicationSender on every get call, pulling each dependency from its
 * provider at that moment, so nothing is cached here.
 */
public final class RegistrationCommunicationSenderFactory implements e_2
{
    public final a_2<RestControl> cloudServiceProvider;
    public final a_2<CloudRequestFactory> sessionProvider;
    public final a_2<ILoginInteractor> loginInteractorProvider;
    public final a_2<InstructionSetApi> settingsProvider;
    public final a_2<Gson> gsonProvider;

    public RegistrationCommunicationSenderFactory(a_2<RestControl> cloudServiceProvider, a_2<CloudRequestFactory> sessionProvider, a_2<ILoginInteractor> loginInteractorProvider, a_2<InstructionSetApi> settingsProvider, a_2<Gson> gsonProvider) {
        this.cloudServiceProvider = cloudServiceProvider;
        this.sessionProvider = sessionProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.settingsProvider = settingsProvider;
        this.gsonProvider = gsonProvider;
    }

    /**
     * Static factory kept alongside the constructor; it only forwards the five providers
     * unchanged.
     */
    public static RegistrationCommunicationSenderFactory create(a_2<RestControl> cloudServiceProvider, a_2<CloudRequestFactory> sessionProvider, a_2<ILoginInteractor> loginInteractorProvider, a_2<InstructionSetApi> settingsProvider, a_2<Gson> gsonProvider) {
        return new RegistrationCommunicationSenderFactory(cloudServiceProvider, sessionProvider, loginInteractorProvider, settingsProvider, gsonProvider);
    }

    /**
     * Builds the sender directly from resolved dependencies, bypassing the providers.
     */
    public static RegistrationCommunicationSender newInstance(RestControl cloudService, CloudRequestFactory cloudContext, ILoginInteractor interactor, InstructionSetApi settings, Gson gson) {
        return new RegistrationCommunicationSender(cloudService, cloudContext, interactor, settings, gson);
    }

    @Override
    public RegistrationCommunicationSender get() {
        // Argument order must match the sender constructor: service, request factory, interactor,
        // settings, gson.
        return newInstance(cloudServiceProvider.get(), sessionProvider.get(), loginInteractorProvider.get(), settingsProvider.get(), gsonProvider.get());
    }
}
