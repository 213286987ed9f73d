/*
 * Builds a MailService from a SyncSender by calling SessionModule.createMessageHandler. get pulls
 * the sender from its provider on each call and routes through the static provideMessageHandler,
 * which wraps the module's result in a null check.
 */
package login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.comm.SyncSender;
import app.mail.MailService;

import javax.inject.Provider;

public final class ProvideMessageHandlerFactory implements Factory {
    public final SessionModule module;
    public final Provider<SyncSender> sessionProvider;

    public ProvideMessageHandlerFactory(SessionModule loginModule, Provider<SyncSender> sessionProvider) {
        this.module = loginModule;
        this.sessionProvider = sessionProvider;
    }

    public static ProvideMessageHandlerFactory create(SessionModule loginModule, Provider<SyncSender> sessionProvider) {
        return new ProvideMessageHandlerFactory(loginModule, sessionProvider);
    }

    /**
     * Throws through Preconditions if the module returns null instead of a handler.
     */
    public static MailService provideMessageHandler(SessionModule loginModule, SyncSender syncSender) {
        return Preconditions.checkNotNullFromProvides(loginModule.createMessageHandler(syncSender));
    }

    public MailService get() {
        return provideMessageHandler(module, sessionProvider.get());
    }
}
