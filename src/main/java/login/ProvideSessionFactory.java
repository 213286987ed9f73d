/*
 * Builds a SyncSender session for dependency injection by handing a REST configuration, an
 * authenticator, a login interactor and a cloud request factory to the module's createSession.
 * Callers make an instance through create or the constructor, then call get, which pulls the four
 * values and delegates to the static provideSession. provideSession can also be called directly
 * with values already resolved. The only state is the final fields set once at construction.
 */
package login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.comm.SyncSender;
import app.connection.CloudRequestFactory;
import app.request.RestControl;

import auth.Authenticator;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

/**
 * All four dependencies are resolved from their providers on every get, so each session gets
 * whatever those providers return at that moment.
 */
public final class ProvideSessionFactory implements Factory {
    /**
     * The module is held once and reused for every session, while the four providers supply fresh
     * values on each call.
     */
    public final SessionModule module;
    public final Provider<RestControl> sessionConfigProvider;
    public final Provider<Authenticator> authenticatorProvider;
    public final Provider<ILoginInteractor> interactorProvider;
    public final Provider<CloudRequestFactory> loginServiceProvider;

    public ProvideSessionFactory(SessionModule loginModule, Provider<RestControl> sessionConfigProvider, Provider<Authenticator> authenticatorProvider, Provider<ILoginInteractor> interactorProvider, Provider<CloudRequestFactory> loginServiceProvider) {
        this.module = loginModule;
        this.sessionConfigProvider = sessionConfigProvider;
        this.authenticatorProvider = authenticatorProvider;
        this.interactorProvider = interactorProvider;
        this.loginServiceProvider = loginServiceProvider;
    }

    /**
     * Does the same as the constructor. Arguments pass by position, so callers must keep this
     * parameter order.
     */
    public static ProvideSessionFactory create(SessionModule loginModule, Provider<RestControl> sessionConfigProvider, Provider<Authenticator> authenticatorProvider, Provider<ILoginInteractor> loginInteractorProvider, Provider<CloudRequestFactory> loginServiceProvider) {
        return new ProvideSessionFactory(loginModule, sessionConfigProvider, authenticatorProvider, loginInteractorProvider, loginServiceProvider);
    }

    public static SyncSender provideSession(SessionModule loginModule, RestControl restConfig, Authenticator authenticator, ILoginInteractor loginInteractor, CloudRequestFactory requestFactory) {
        // The session is exposed only as a SyncSender, and a null result from the module is
        // rejected here.
        return Preconditions.checkNotNullFromProvides(loginModule.createSession(restConfig, authenticator, loginInteractor, requestFactory));
    }

    public SyncSender get() {
        // Argument order follows provideSession's signature: configuration, authenticator,
        // interactor, then request factory.
        return provideSession(this.module, sessionConfigProvider.get(), authenticatorProvider.get(), interactorProvider.get(), loginServiceProvider.get());
    }
}
