/*
 * Dagger Factory for ILogoutInteractor that needs no providers, only the module; each get()
 * delegates to LoginModule.provideLogoutInteractor.
 */
package com.galdavik.txflexapp.login;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.galdavik.txflexapp.login.models.ILogoutInteractor;

public final class LoginModule_ProvideLogoutInteractorFactory implements Factory<ILogoutInteractor> {
    private final LoginModule module;

    public LoginModule_ProvideLogoutInteractorFactory(LoginModule module) {
        this.module = module;
    }

    @Override
    public ILogoutInteractor get() {
        return provideLogoutInteractor(module);
    }

    public static LoginModule_ProvideLogoutInteractorFactory create(LoginModule module) {
        return new LoginModule_ProvideLogoutInteractorFactory(module);
    }

    public static ILogoutInteractor provideLogoutInteractor(LoginModule instance) {
        // A null from the module would throw here; the shown module method always returns a new
        // LogoutInteractor, so each call yields a fresh one.
        return Preconditions.checkNotNullFromProvides(instance.provideLogoutInteractor());
    }
}
