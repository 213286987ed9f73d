package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.comm.RddSender;

/**
 * Provides an RddSender, not a session; each get builds a new RddAdapter.
 */
public final class SessionProvider implements Factory {
    public final ServiceModule module;

    public SessionProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static SessionProvider create(ServiceModule serviceModule) {
        return new SessionProvider(serviceModule);
    }

    public static RddSender provideSession(ServiceModule serviceModule) {
        // The adapter the module returns is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(serviceModule.newSessionManager());
    }

    @Override
    public RddSender get() {
        return provideSession(this.module);
    }
}
