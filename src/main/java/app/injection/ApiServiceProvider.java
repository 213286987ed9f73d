package app.injection;

import Na.d_2;
import Na.e_2;
import app.comm.DiagnosticsSender;

/**
 * Provides the DiagnosticsSender; each get creates a new DiagnosticsAdapter through the module.
 */
public final class ApiServiceProvider implements e_2 {
    public final ServiceModule module;

    public ApiServiceProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static ApiServiceProvider create(ServiceModule serviceModule) {
        return new ApiServiceProvider(serviceModule);
    }

    public static DiagnosticsSender provideApiService(ServiceModule serviceModule) {
        // The adapter the module returns is passed through d_2.e before it is returned.
        return d_2.e(serviceModule.newApiService());
    }

    @Override
    public DiagnosticsSender get() {
        return provideApiService(this.module);
    }
}
