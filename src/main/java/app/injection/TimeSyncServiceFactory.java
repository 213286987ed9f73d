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
public final class TimeSyncServiceFactory implements Factory<RepositoryAdapter> {
    public final ApplicationModule module;
    public final Provider<DocumentResultCallbacks> tokenProvider;
    public final Provider<Clock> settingsProvider;

    public TimeSyncServiceFactory(ApplicationModule module,
                                  Provider<DocumentResultCallbacks> tokenProvider,
                                  Provider<Clock> settingsProvider) {
        this.module = module;
        this.tokenProvider = tokenProvider;
        this.settingsProvider = settingsProvider;
    }

    public static TimeSyncServiceFactory create(ApplicationModule module,
                                                Provider<DocumentResultCallbacks> tokenProvider, Provider<Clock> settingsProvider) {
        return new TimeSyncServiceFactory(module, tokenProvider, settingsProvider);
    }

    /**
     * Static provision path; checkProvided turns a null module result into a failure instead of
     * injecting null.
     */
    public static RepositoryAdapter provideSyncService(ApplicationModule module,
                                         DocumentResultCallbacks token, Clock settingsRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideRepositoryAdapter(token, settingsRepository));
    }

    @Override
    public RepositoryAdapter get() {
        // Providers are resolved on every call, in constructor argument order.
        return provideSyncService(module, tokenProvider.get(), settingsProvider.get());
    }

}
