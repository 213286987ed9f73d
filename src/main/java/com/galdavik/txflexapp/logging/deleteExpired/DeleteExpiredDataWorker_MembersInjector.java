/*
 * Fills the restCommunicationControl field of DeleteExpiredDataWorker from a RestControl provider,
 * wrapped with DoubleCheck.lazy so each worker gets a Lazy that asks the provider once, on its
 * first get(), and keeps that value. create and the constructor only store the provider, and
 * injectMembers does the work. The static setter writes the field directly, which works because
 * the field is protected and both classes share a package.
 */
package com.galdavik.txflexapp.logging.deleteExpired;

import app.request.RestControl;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DeleteExpiredDataWorker_MembersInjector implements MembersInjector<DeleteExpiredDataWorker> {
    private final Provider<RestControl> restCommunicationControlProvider;

    public DeleteExpiredDataWorker_MembersInjector(Provider<RestControl> restCommunicationControlProvider) {
        this.restCommunicationControlProvider = restCommunicationControlProvider;
    }

    public static MembersInjector<DeleteExpiredDataWorker> create(
            Provider<RestControl> restCommunicationControlProvider) {
        return new DeleteExpiredDataWorker_MembersInjector(restCommunicationControlProvider);
    }

    @Override
    public void injectMembers(DeleteExpiredDataWorker instance) {
        injectRestCommunicationControl(instance, DoubleCheck.lazy(restCommunicationControlProvider));
    }

    public static void injectRestCommunicationControl(DeleteExpiredDataWorker instance,
                                                      Lazy<RestControl> restCommunicationControl) {
        instance.restCommunicationControl = restCommunicationControl;
    }
}
