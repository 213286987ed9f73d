/*
 * Supplies a RepositoryAdapter by feeding DocumentResultCallbacks and a Clock into
 * ApplicationModule.provideRepositoryAdapter. get resolves both providers and delegates to the
 * static provideRepositoryAdapter, which also accepts already-resolved values and applies the
 * not-null check. Nothing is cached, so every get asks the module again.
 */
package app.injection;

import tracking.DocumentResultCallbacks;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.timing.Clock;
import adapter.RepositoryAdapter;

/**
 * Supplies RepositoryAdapter through ApplicationModule.provideRepositoryAdapter, unlike the
 * AppModule-based factories here.
 */
public final class RepositoryAdapterFactory implements Factory<RepositoryAdapter> {
    public final ApplicationModule module;
    public final Provider<DocumentResultCallbacks> documentResultCallbacksProvider;
    public final Provider<Clock> clockProvider;

    /**
     * Providers are only stored here. None is called until get, so creating the factory builds
     * neither the callbacks nor the clock.
     */
    public RepositoryAdapterFactory(ApplicationModule module,
                                  Provider<DocumentResultCallbacks> documentResultCallbacksProvider,
                                  Provider<Clock> clockProvider) {
        this.module = module;
        this.documentResultCallbacksProvider = documentResultCallbacksProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * Static counterpart of the constructor; it adds no checks on the module or the providers.
     */
    public static RepositoryAdapterFactory create(ApplicationModule module,
                                                Provider<DocumentResultCallbacks> documentResultCallbacksProvider, Provider<Clock> clockProvider) {
        return new RepositoryAdapterFactory(module, documentResultCallbacksProvider, clockProvider);
    }

    /**
     * Static provision path; checkProvided turns a null module result into a failure instead of
     * injecting null.
     */
    public static RepositoryAdapter provideRepositoryAdapter(ApplicationModule module,
                                         DocumentResultCallbacks documentResultCallbacks, Clock clock) {
        return Preconditions.checkNotNullFromProvides(module.provideRepositoryAdapter(documentResultCallbacks, clock));
    }

    @Override
    public RepositoryAdapter get() {
        // Providers are resolved on every call, in constructor argument order.
        return provideRepositoryAdapter(module, documentResultCallbacksProvider.get(), clockProvider.get());
    }

}
