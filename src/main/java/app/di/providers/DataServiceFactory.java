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
public final class DataServiceFactory implements Factory<ParseCallback> {
    public final Provider<PlanningRepository> dataRepositoryProvider;
    public final ServiceProviderModule module;
    public final Provider<FeedbackStore> settingsProvider;

    public DataServiceFactory(ServiceProviderModule serviceProviderModule, Provider<PlanningRepository> provider, Provider<FeedbackStore> provider2) {
        this.module = serviceProviderModule;
        this.dataRepositoryProvider = provider;
        this.settingsProvider = provider2;
    }

    public static DataServiceFactory create(ServiceProviderModule serviceProviderModule, Provider<PlanningRepository> provider, Provider<FeedbackStore> provider2) {
        return new DataServiceFactory(serviceProviderModule, provider, provider2);
    }

    public static ParseCallback provideDataService(ServiceProviderModule serviceProviderModule, Lazy<PlanningRepository> lazy, Lazy<FeedbackStore> lazy2) {
        // A null result from the module fails here instead of being handed to injection sites.
        return Preconditions.checkNotNullFromProvides(serviceProviderModule.provideDataService(lazy, lazy2));
    }

    @Override // javax.inject.Provider
    public ParseCallback get() {
        return provideDataService(this.module, DoubleCheck.lazy(this.dataRepositoryProvider), DoubleCheck.lazy(this.settingsProvider));
    }
}
