/*
 * Dagger-style factory that builds a FeedbackCommunicationSender from four providers; get resolves
 * each provider once and delegates to newInstance, so every call yields a new sender.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders;

import app.planning.PlanningRepository;

import app.request.RestControl;

import dagger.internal.Factory;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

import app.connection.CloudRequestFactory;

/**
 * Each Provider field is read on every get(), so a new sender receives whatever each provider
 * returns at that moment.
 */
public final class FeedbackCommunicationSenderFactory implements Factory {
    public final Provider<RestControl> senderProvider;

    public final Provider<CloudRequestFactory> requestFactoryProvider;

    public final Provider<ILoginInteractor> loginInteractorProvider;

    /**
     * Feeds the sender's planningRepository constructor argument.
     */
    public final Provider<PlanningRepository> planningProvider;

    public FeedbackCommunicationSenderFactory(final Provider<RestControl> senderProvider, final Provider<CloudRequestFactory> requestFactoryProvider, final Provider<ILoginInteractor> loginInteractorProvider, final Provider<PlanningRepository> planningProvider) {
        this.senderProvider = senderProvider;
        this.requestFactoryProvider = requestFactoryProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.planningProvider = planningProvider;
    }

    @Override
    public FeedbackCommunicationSender get() {
        return newInstance(this.senderProvider.get(), this.requestFactoryProvider.get(), this.loginInteractorProvider.get(), this.planningProvider.get());
    }

    /**
     * Only stores the providers; nothing is resolved until get() is called.
     */
    public static FeedbackCommunicationSenderFactory create(final Provider<RestControl> senderProvider, final Provider<CloudRequestFactory> requestFactoryProvider, final Provider<ILoginInteractor> loginInteractorProvider, final Provider<PlanningRepository> planningProvider) {
        return new FeedbackCommunicationSenderFactory(senderProvider, requestFactoryProvider, loginInteractorProvider, planningProvider);
    }

    /**
     * Direct construction for callers that already hold the dependencies, skipping the providers.
     */
    public static FeedbackCommunicationSender newInstance(final RestControl sender, final CloudRequestFactory requestFactory, final ILoginInteractor loginInteractor, final PlanningRepository planningRepository) {
        return new FeedbackCommunicationSender(sender, requestFactory, loginInteractor, planningRepository);
    }
}
