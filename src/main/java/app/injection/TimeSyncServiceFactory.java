package app.injection;

import tracking.DocumentResultCallbacks;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import settings.SettingsRepository;
import sync.SyncService;

/**
 * Supplies SyncService through ApplicationModule.provideRepositoryAdapter, unlike the
 * AppModule-based factories here.
 */
public final class TimeSyncServiceFactory implements Factory<SyncService> {
    public final ApplicationModule module;
    public final Provider<DocumentResultCallbacks> tokenProvider;
    public final Provider<SettingsRepository> settingsProvider;

    public TimeSyncServiceFactory(ApplicationModule module,
                                  Provider<DocumentResultCallbacks> tokenProvider,
                                  Provider<SettingsRepository> settingsProvider) {
        this.module = module;
        this.tokenProvider = tokenProvider;
        this.settingsProvider = settingsProvider;
    }

    public static TimeSyncServiceFactory create(ApplicationModule module,
                                                Provider<DocumentResultCallbacks> tokenProvider, Provider<SettingsRepository> settingsProvider) {
        return new TimeSyncServiceFactory(module, tokenProvider, settingsProvider);
    }

    /**
     * Static provision path; checkProvided turns a null module result into a failure instead of
     * injecting null.
     */
    public static SyncService provideSyncService(ApplicationModule module,
                                         DocumentResultCallbacks token, SettingsRepository settingsRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideRepositoryAdapter(token, settingsRepository));
    }

    @Override
    public SyncService get() {
        // Providers are resolved on every call, in constructor argument order.
        return provideSyncService(module, tokenProvider.get(), settingsProvider.get());
    }

}
