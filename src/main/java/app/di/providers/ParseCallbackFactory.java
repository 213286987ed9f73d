/*
 * Supplies a parse callback to Dagger by giving the module's provideParseCallback lazy handles to
 * the planning repository and the feedback store, not the objects themselves. Neither dependency
 * is built while get runs; the callback decides whether and when to call Lazy.get. Each get call
 * makes a new pair of lazies, so the instance one callback memoizes is not seen by another.
 */
package app.di.providers;

import app.planning.PlanningRepository;
import app.report.parse.ParseCallback;

import config.flags.FeedbackStore;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the parse callback. The repository and the store are each wrapped in
 * DoubleCheck.lazy, so each is resolved at most once for each callback.
 */
public final class ParseCallbackFactory implements Factory<ParseCallback> {
    public final Provider<PlanningRepository> planningRepositoryProvider;
    public final ServiceProviderModule module;
    public final Provider<FeedbackStore> feedbackStoreProvider;

    /**
     * Arguments follow the module method's order: repository first, then feedback store.
     */
    public ParseCallbackFactory(ServiceProviderModule serviceProviderModule, Provider<PlanningRepository> provider, Provider<FeedbackStore> provider2) {
        this.module = serviceProviderModule;
        this.planningRepositoryProvider = provider;
        this.feedbackStoreProvider = provider2;
    }

    public static ParseCallbackFactory create(ServiceProviderModule serviceProviderModule, Provider<PlanningRepository> provider, Provider<FeedbackStore> provider2) {
        return new ParseCallbackFactory(serviceProviderModule, provider, provider2);
    }

    public static ParseCallback provideParseCallback(ServiceProviderModule serviceProviderModule, Lazy<PlanningRepository> lazy, Lazy<FeedbackStore> lazy2) {
        // A null result from the module fails here instead of being handed to injection sites.
        return Preconditions.checkNotNullFromProvides(serviceProviderModule.provideParseCallback(lazy, lazy2));
    }

    @Override // javax.inject.Provider
    public ParseCallback get() {
        // The first get on each DoubleCheck wrapper calls the raw provider, and later gets on that
        // wrapper return the same object.
        return provideParseCallback(this.module, DoubleCheck.lazy(this.planningRepositoryProvider), DoubleCheck.lazy(this.feedbackStoreProvider));
    }
}
