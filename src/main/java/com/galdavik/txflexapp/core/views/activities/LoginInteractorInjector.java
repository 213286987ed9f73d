/*
 * Static setter that stores the supplied login interactor in a LoggedBaseActivity, which
 * navigateHome later reads.
 */
package com.galdavik.txflexapp.core.views.activities;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

public final class LoginInteractorInjector {

    public static void injectLoginInteractor(LoggedBaseActivity instance, ILoginInteractor loginInteractor) {
        instance.loginInteractor = loginInteractor;
    }
}
