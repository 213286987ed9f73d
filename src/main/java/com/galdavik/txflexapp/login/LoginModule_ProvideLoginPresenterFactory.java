/*
 * Dagger Factory for LoginPresenter: get() obtains an interactor from interactorProvider and
 * passes it to LoginModule.provideLoginPresenter, rejecting a null result.
 */
package com.galdavik.txflexapp.login;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.presenter.LoginPresenter;

import javax.inject.Provider;

public final class LoginModule_ProvideLoginPresenterFactory implements Factory<LoginPresenter> {
    private final LoginModule module;
    private final Provider<ILoginInteractor> interactorProvider;

    public LoginModule_ProvideLoginPresenterFactory(LoginModule module, Provider<ILoginInteractor> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }

    @Override
    public LoginPresenter get() {
        // The interactor provider is queried on every call, and each call yields a new presenter
        // because the module method constructs one each time.
        return provideLoginPresenter(module, interactorProvider.get());
    }

    public static LoginModule_ProvideLoginPresenterFactory create(LoginModule module, Provider<ILoginInteractor> interactorProvider) {
        return new LoginModule_ProvideLoginPresenterFactory(module, interactorProvider);
    }

    /**
     * Lets callers skip the Provider and supply an interactor directly.
     */
    public static LoginPresenter provideLoginPresenter(LoginModule instance, ILoginInteractor loginInteractor) {
        return Preconditions.checkNotNullFromProvides(instance.provideLoginPresenter(loginInteractor));
    }
}
