/*
 * Supplies an Authenticator by handing an interactor from its provider to
 * SessionModule.createAuthenticator. The instance method get and the static provideAuthenticator
 * take the same path, and a null result from the module fails the Preconditions check instead of
 * being returned.
 */
package login;

import auth.Authenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

public final class ProvideAuthenticatorFactory implements Factory {
    public final SessionModule module;
    public final Provider<ILoginInteractor> interactorProvider;

    public ProvideAuthenticatorFactory(SessionModule loginModule, Provider<ILoginInteractor> interactorProvider) {
        this.module = loginModule;
        this.interactorProvider = interactorProvider;
    }

    public static ProvideAuthenticatorFactory create(SessionModule loginModule, Provider<ILoginInteractor> interactorProvider) {
        return new ProvideAuthenticatorFactory(loginModule, interactorProvider);
    }

    public static Authenticator provideAuthenticator(SessionModule loginModule, ILoginInteractor loginInteractor) {
        return Preconditions.checkNotNullFromProvides(loginModule.createAuthenticator(loginInteractor));
    }

    /**
     * Nothing is cached, so each call fetches an interactor and asks the module again.
     */
    public Authenticator get() {
        return provideAuthenticator(module, interactorProvider.get());
    }
}
