package app.injection;

import Na.d_2;
import Na.e_2;
import app.comm.RddSender;

/**
 * Provides an RddSender, not a session; each get builds a new RddAdapter.
 */
public final class SessionProvider implements e_2 {
    public final ServiceModule module;

    public SessionProvider(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static SessionProvider create(ServiceModule serviceModule) {
        return new SessionProvider(serviceModule);
    }

    public static RddSender provideSession(ServiceModule serviceModule) {
        // The adapter the module returns is passed through d_2.e before it is returned.
        return d_2.e(serviceModule.newSessionManager());
    }

    @Override
    public RddSender get() {
        return provideSession(this.module);
    }
}
