package login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.comm.SyncSender;
import app.mail.MailService;

import javax.inject.Provider;

/**
 * Resolves a sender on each get and wraps it in a new mail service.
 */
public final class ProvideMessageHandlerFactory implements Factory {
    public final LoginModule2 module;
    public final Provider<SyncSender> sessionProvider;

    public ProvideMessageHandlerFactory(LoginModule2 loginModule, Provider<SyncSender> provider) {
        this.module = loginModule;
        this.sessionProvider = provider;
    }

    public static ProvideMessageHandlerFactory create(LoginModule2 loginModule, Provider<SyncSender> provider) {
        return new ProvideMessageHandlerFactory(loginModule, provider);
    }

    public static MailService provideMessageHandler(LoginModule2 loginModule, SyncSender syncSender) {
        // Fails at provision time if the module returns a null mail service.
        return Preconditions.checkNotNullFromProvides(loginModule.createMessageHandler(syncSender));
    }

    public MailService get() {
        return provideMessageHandler(module, sessionProvider.get());
    }
}
