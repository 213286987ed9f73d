package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.IdentificationSender;

/**
 * Provides the IdentificationSender; each get builds a new IdentificationAdapter through the module.
 */
public final class RepositoryProvider implements Factory {
    public final ServiceModule module;

    public RepositoryProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static RepositoryProvider create(ServiceModule serviceModule) {
        return new RepositoryProvider(serviceModule);
    }

    public static IdentificationSender provideRepository(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newSyncRepository());
    }

    @Override
    public IdentificationSender get() {
        return provideRepository(this.module);
    }
}
