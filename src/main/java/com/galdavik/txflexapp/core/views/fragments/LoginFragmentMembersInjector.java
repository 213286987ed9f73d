package com.galdavik.txflexapp.core.views.fragments;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

public final class LoginFragmentMembersInjector {
    /**
     * Sets the field directly, so the interactor stays null until this runs.
     */
    public static void injectLoginInteractor(LoginFragment2 loginFragment2, ILoginInteractor iLoginInteractor) {
        loginFragment2.loginInteractor = iLoginInteractor;
    }
}
