/*
 * Writes a login interactor straight into a BaseFragment's field, giving the fragment access to
 * the driver's login state and flows.
 */
package com.galdavik.txflexapp.core.views.fragments;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

public final class BaseFragmentMembersInjector {
    /**
     * Sets the field directly, so the interactor stays null until this runs.
     */
    public static void injectLoginInteractor(BaseFragment fragment, ILoginInteractor iLoginInteractor) {
        fragment.loginInteractor = iLoginInteractor;
    }
}
