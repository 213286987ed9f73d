/*
 * Dagger factory that builds a LoginPresenter from an ILoginInteractor. The interactor is taken
 * from a Provider on each call, and get() always constructs a new presenter.
 */
package com.galdavik.txflexapp.login.presenter;

import dagger.internal.Factory;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<ILoginInteractor> loginInteractorProvider;

  public LoginPresenter_Factory(Provider<ILoginInteractor> loginInteractorProvider) {
    this.loginInteractorProvider = loginInteractorProvider;
  }

  @Override
  public LoginPresenter get() {
    return newInstance(loginInteractorProvider.get());
  }

  public static LoginPresenter_Factory create(Provider<ILoginInteractor> loginInteractorProvider) {
    return new LoginPresenter_Factory(loginInteractorProvider);
  }

  /**
   * Builds the presenter straight from an interactor already in hand, without going through any
   * Provider.
   */
  public static LoginPresenter newInstance(ILoginInteractor loginInteractor) {
    return new LoginPresenter(loginInteractor);
  }
}
