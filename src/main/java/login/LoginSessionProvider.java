package login;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

import app.comm.AuthenticationHandler;

/**
 * Creates LoginSession instances; each get() wraps the provider in DoubleCheck.lazy so the
 * handler is created at most once per session.
 */
public final class LoginSessionProvider implements Factory<LoginSession> {
    public final Provider<AuthenticationHandler> sessionHolderProvider;

    public LoginSessionProvider(Provider<AuthenticationHandler> sessionHolderProvider) {
        this.sessionHolderProvider = sessionHolderProvider;
    }

    public static LoginSessionProvider create(Provider<AuthenticationHandler> sessionHolderProvider) {
        return new LoginSessionProvider(sessionHolderProvider);
    }

    public static LoginSession createSession(Lazy<AuthenticationHandler> sessionHolderProvider) {
        return new LoginSession(sessionHolderProvider);
    }

    @Override
    public LoginSession get() {
        return createSession(DoubleCheck.lazy(this.sessionHolderProvider));
    }
}
