/*
 * Exposes BaseAppModule.getHost to the injection graph. get passes the stored module to the static
 * provideHost, which rejects a null host with a NullPointerException.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

/**
 * Hands out the module's host Application.
 */
public final class HostProvider implements Factory {
    public final BaseAppModule component;

    public HostProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static HostProvider create(BaseAppModule baseAppModule) {
        return new HostProvider(baseAppModule);
    }

    public static Application provideHost(BaseAppModule baseAppModule) {
        // The host value is wrapped by Preconditions.checkNotNullFromProvides and returned as an Application.
        return Preconditions.checkNotNullFromProvides(baseAppModule.getHost());
    }

    @Override
    public Application get() {
        // Nothing is cached here, so each call asks the module for the host again.
        return provideHost(this.component);
    }
}
