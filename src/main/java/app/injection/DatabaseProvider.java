package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.RouteSender;

/**
 * Provides a RouteSender, not a database; each get builds a new RouteAdapter.
 */
public final class DatabaseProvider implements Factory {
    public final ServiceModule module;

    public DatabaseProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static DatabaseProvider create(ServiceModule serviceModule) {
        return new DatabaseProvider(serviceModule);
    }

    public static RouteSender provideDatabase(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newDatabase());
    }

    @Override
    public RouteSender get() {
        return provideDatabase(this.module);
    }
}
