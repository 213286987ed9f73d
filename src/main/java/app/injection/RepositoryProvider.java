package app.injection;

import Na.d_2;
import Na.e_2;
import app.comm.SyncRepository;

/**
 * Provides the SyncRepository; each get builds a new SyncRepositoryAdapter through the module.
 */
public final class RepositoryProvider implements e_2 {
    public final ServiceModule module;

    public RepositoryProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static RepositoryProvider create(ServiceModule serviceModule) {
        return new RepositoryProvider(serviceModule);
    }

    public static SyncRepository provideRepository(ServiceModule serviceModule) {
        // The adapter the module returns is passed through d_2.e before it is returned.
        return d_2.e(serviceModule.newSyncRepository());
    }

    @Override
    public SyncRepository get() {
        return provideRepository(this.module);
    }
}
