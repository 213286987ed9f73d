/*
 * Builds an IdentificationSender from ServiceModule.newIdentificationSender. It can be reached
 * through get on an instance holding the module, or through the static
 * provideIdentificationSender. Both paths end in the same null check.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.IdentificationSender;

/**
 * Provides the IdentificationSender; each get builds a new IdentificationAdapter through the module.
 */
public final class IdentificationSenderProvider implements Factory {
    public final ServiceModule module;

    public IdentificationSenderProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static IdentificationSenderProvider create(ServiceModule serviceModule) {
        return new IdentificationSenderProvider(serviceModule);
    }

    public static IdentificationSender provideIdentificationSender(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newIdentificationSender());
    }

    @Override
    public IdentificationSender get() {
        // No result is kept, so whether repeated calls share one sender depends only on what
        // newIdentificationSender returns.
        return provideIdentificationSender(this.module);
    }
}
