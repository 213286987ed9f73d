/*
 * Builds a RouteSender from ServiceModule.newRouteSender, through get on an instance holding the
 * module or through the static provideRouteSender. Both paths share the same null check.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.RouteSender;

/**
 * Provides a RouteSender; each get builds a new RouteAdapter.
 */
public final class RouteSenderProvider implements Factory {
    public final ServiceModule module;

    public RouteSenderProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static RouteSenderProvider create(ServiceModule serviceModule) {
        return new RouteSenderProvider(serviceModule);
    }

    public static RouteSender provideRouteSender(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newRouteSender());
    }

    @Override
    public RouteSender get() {
        // No sender is kept between calls, so each get goes back to the module.
        return provideRouteSender(this.module);
    }
}
