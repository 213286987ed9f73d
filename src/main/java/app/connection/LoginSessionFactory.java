/*
 * Dagger-style factory for the CloudRequestFactory that CommModule.provideSessionManager builds
 * from a login interactor and a cloud messenger. Unlike the other factories here, it hands over
 * lazy handles instead of instances. get() itself therefore never pulls from either provider.
 */
package app.connection;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import tracking.CloudMessenger;

/**
 * Supplies a CloudRequestFactory whose two inputs are wrapped through dagger.internal.DoubleCheck.lazy.
 */
public final class LoginSessionFactory implements dagger.internal.Factory {
    public final CommModule module;

    public final javax.inject.Provider<ILoginInteractor> interactorProvider;

    public final javax.inject.Provider<CloudMessenger> authProvider;

    public LoginSessionFactory(
            CommModule module,
            javax.inject.Provider<ILoginInteractor> interactorProvider,
            javax.inject.Provider<CloudMessenger> authProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
        this.authProvider = authProvider;
    }

    public static LoginSessionFactory create(
            CommModule module,
            javax.inject.Provider<ILoginInteractor> interactorProvider,
            javax.inject.Provider<CloudMessenger> authProvider) {
        return new LoginSessionFactory(module, interactorProvider, authProvider);
    }

    public static CloudRequestFactory provideInstance(
            CommModule module, dagger.Lazy<ILoginInteractor> manager, dagger.Lazy<CloudMessenger> notifier) {
        // A null from the module becomes a NullPointerException here instead of being returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                module.provideSessionManager(manager, notifier));
    }

    @Override
    public CloudRequestFactory get() {
        // Both providers are wrapped through dagger.internal.DoubleCheck.lazy before they are handed over.
        return provideInstance(
                module,
                dagger.internal.DoubleCheck.lazy(interactorProvider),
                dagger.internal.DoubleCheck.lazy(authProvider));
    }
}
