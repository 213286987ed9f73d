/*
 * Supplies a DiagnosticsSender to Dagger. get passes the stored ServiceModule to the static
 * provideDiagnosticsSender, which calls newDiagnosticsSender on it and throws instead of returning
 * null.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.DiagnosticsSender;

/**
 * Provides the DiagnosticsSender; each get creates a new DiagnosticsAdapter through the module.
 */
public final class DiagnosticsSenderProvider implements Factory {
    public final ServiceModule module;

    public DiagnosticsSenderProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static DiagnosticsSenderProvider create(ServiceModule serviceModule) {
        return new DiagnosticsSenderProvider(serviceModule);
    }

    /**
     * Static, so a caller that holds only a module can get a sender without creating this factory;
     * the module is asked again on every call.
     */
    public static DiagnosticsSender provideDiagnosticsSender(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newDiagnosticsSender());
    }

    @Override
    public DiagnosticsSender get() {
        return provideDiagnosticsSender(this.module);
    }
}
