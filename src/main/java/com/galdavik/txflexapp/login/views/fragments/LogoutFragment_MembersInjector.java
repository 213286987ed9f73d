/*
 * Dagger members injector that fills a LogoutFragment's injected fields from three providers. The
 * Android injector and the login interactor are set through the DaggerFragment and BaseFragment
 * helpers, then restCommunicationControl is set directly. injectMembers calls get on each provider
 * once per injection, in that order, so the superclass fields are set before the fragment's own.
 * The static injectRestCommunicationControl writes a package-private field, which this class can
 * reach because it shares the fragment's package.
 */
package com.galdavik.txflexapp.login.views.fragments;

import app.request.RestControl;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import com.galdavik.txflexapp.core.views.fragments.BaseFragmentMembersInjector;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

public final class LogoutFragment_MembersInjector implements MembersInjector<LogoutFragment> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

    private final Provider<ILoginInteractor> loginInteractorProvider;

    private final Provider<RestControl> restCommunicationControlProvider;

    public LogoutFragment_MembersInjector(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<ILoginInteractor> loginInteractorProvider,
            Provider<RestControl> restCommunicationControlProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.restCommunicationControlProvider = restCommunicationControlProvider;
    }

    public static MembersInjector<LogoutFragment> create(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<ILoginInteractor> loginInteractorProvider,
            Provider<RestControl> restCommunicationControlProvider) {
        return new LogoutFragment_MembersInjector(
                androidInjectorProvider, loginInteractorProvider, restCommunicationControlProvider);
    }

    @Override
    public void injectMembers(LogoutFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        BaseFragmentMembersInjector.injectLoginInteractor(instance, loginInteractorProvider.get());
        injectRestCommunicationControl(instance, restCommunicationControlProvider.get());
    }

    public static void injectRestCommunicationControl(
            LogoutFragment instance, RestControl restCommunicationControl) {
        // Assigns the field directly. LogoutFragment reads it in onCreateView, so injection must
        // complete before the view is created.
        instance.restCommunicationControl = restCommunicationControl;
    }
}
