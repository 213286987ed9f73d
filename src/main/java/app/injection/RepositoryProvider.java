package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.SyncRepository;

/**
 * Provides the SyncRepository; each get builds a new SyncRepositoryAdapter through the module.
 */
public final class RepositoryProvider implements Factory {
    public final ServiceModule module;

    public RepositoryProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static RepositoryProvider create(ServiceModule serviceModule) {
        return new RepositoryProvider(serviceModule);
    }

    public static SyncRepository provideRepository(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newSyncRepository());
    }

    @Override
    public SyncRepository get() {
        return provideRepository(this.module);
    }
}
