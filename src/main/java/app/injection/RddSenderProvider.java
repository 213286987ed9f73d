/*
 * Builds an RddSender from ServiceModule.newRddSender, through get on an instance holding the
 * module or through the static provideRddSender. Both paths share the same null check.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.RddSender;

/**
 * Provides an RddSender; each get builds a new RddAdapter.
 */
public final class RddSenderProvider implements Factory {
    public final ServiceModule module;

    public RddSenderProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static RddSenderProvider create(ServiceModule serviceModule) {
        return new RddSenderProvider(serviceModule);
    }

    public static RddSender provideRddSender(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newRddSender());
    }

    @Override
    public RddSender get() {
        // Nothing is stored between calls, so each get asks the module again.
        return provideRddSender(this.module);
    }
}
