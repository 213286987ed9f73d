/*
 * Builds an ILoginReceiver through AppModule.provideLoginReceiver: get() takes a Gson and an
 * ILoginInteractor from the stored providers, passes them with the module to the static
 * provideLoginReceiver, and fails on a null result.
 */
package app.injection;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.receivers.ILoginReceiver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginReceiverFactory implements Factory<ILoginReceiver> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;
    public final Provider<ILoginInteractor> loginInteractorProvider;

    public LoginReceiverFactory(AppModule module,
                                Provider<Gson> gsonProvider,
                                Provider<ILoginInteractor> loginInteractorProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.loginInteractorProvider = loginInteractorProvider;
    }

    public static LoginReceiverFactory create(AppModule module,
                                              Provider<Gson> gsonProvider,
                                              Provider<ILoginInteractor> loginInteractorProvider) {
        return new LoginReceiverFactory(module, gsonProvider, loginInteractorProvider);
    }

    public static ILoginReceiver provideLoginReceiver(AppModule module, Gson gson, ILoginInteractor loginInteractor) {
        // A null from the module becomes a NullPointerException here instead of reaching the
        // caller.
        return Preconditions.checkNotNullFromProvides(module.provideLoginReceiver(gson, loginInteractor));
    }

    @Override
    public ILoginReceiver get() {
        // Both providers are queried on each call, Gson before the interactor, so instance reuse
        // depends on their scoping.
        return provideLoginReceiver(module, gsonProvider.get(), loginInteractorProvider.get());
    }

}
