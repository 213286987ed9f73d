package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.DiagnosticsSender;

/**
 * Provides the DiagnosticsSender; each get creates a new DiagnosticsAdapter through the module.
 */
public final class ApiServiceProvider implements Factory {
    public final ServiceModule module;

    public ApiServiceProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static ApiServiceProvider create(ServiceModule serviceModule) {
        return new ApiServiceProvider(serviceModule);
    }

    public static DiagnosticsSender provideApiService(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newApiService());
    }

    @Override
    public DiagnosticsSender get() {
        return provideApiService(this.module);
    }
}
