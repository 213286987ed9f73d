package app.injection;

import Na.d_2;
import Na.e_2;
import app.comm.RouteSender;

/**
 * Provides a RouteSender, not a database; each get builds a new RouteAdapter.
 */
public final class DatabaseProvider implements e_2 {
    public final ServiceModule module;

    public DatabaseProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static DatabaseProvider create(ServiceModule serviceModule) {
        return new DatabaseProvider(serviceModule);
    }

    public static RouteSender provideDatabase(ServiceModule serviceModule) {
        // The adapter the module returns is passed through d_2.e before it is returned.
        return d_2.e(serviceModule.newDatabase());
    }

    @Override
    public RouteSender get() {
        return provideDatabase(this.module);
    }
}
