/*
 * Dagger Factory for EnvironmentRegistry with no dependencies; get() calls
 * LoginModule.provideServiceEnvironments and checks the result for null.
 */
package com.galdavik.txflexapp.login;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import app.core.EnvironmentRegistry;

public final class LoginModule_ProvideServiceEnvironmentsFactory implements Factory<EnvironmentRegistry> {
    private final LoginModule module;

    public LoginModule_ProvideServiceEnvironmentsFactory(LoginModule module) {
        this.module = module;
    }

    @Override
    public EnvironmentRegistry get() {
        // No caching here, so each call returns a new ServiceEnvironmentRegistry created by the
        // module.
        return provideServiceEnvironments(module);
    }

    public static LoginModule_ProvideServiceEnvironmentsFactory create(LoginModule module) {
        return new LoginModule_ProvideServiceEnvironmentsFactory(module);
    }

    public static EnvironmentRegistry provideServiceEnvironments(LoginModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideServiceEnvironments());
    }
}
