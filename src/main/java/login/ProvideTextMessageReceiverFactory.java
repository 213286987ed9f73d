/*
 * Creates a CloudConnectorReceiver through SessionModule.createTextMessageReceiver from a Gson
 * instance and a lazily resolved MailService. get takes Gson from its provider straight away but
 * wraps the handler provider in DoubleCheck.lazy, so no MailService is built until the receiver
 * first asks the Lazy for it.
 */
package login;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.mail.MailService;

import com.google.gson.Gson;

import dagger.Lazy;

import javax.inject.Provider;

import cloudconnector.CloudConnectorReceiver;

public final class ProvideTextMessageReceiverFactory implements Factory {
    public final SessionModule module;
    public final Provider<Gson> gsonProvider;
    public final Provider<MailService> handlerProvider;

    public ProvideTextMessageReceiverFactory(SessionModule loginModule, Provider<Gson> gsonProvider, Provider<MailService> handlerProvider) {
        this.module = loginModule;
        this.gsonProvider = gsonProvider;
        this.handlerProvider = handlerProvider;
    }

    public static ProvideTextMessageReceiverFactory create(SessionModule loginModule, Provider<Gson> gsonProvider, Provider<MailService> handlerProvider) {
        return new ProvideTextMessageReceiverFactory(loginModule, gsonProvider, handlerProvider);
    }

    public static CloudConnectorReceiver provideTextMessageReceiver(SessionModule loginModule, Gson gson, Lazy<MailService> lazy) {
        return Preconditions.checkNotNullFromProvides(loginModule.createTextMessageReceiver(gson, lazy));
    }

    public CloudConnectorReceiver get() {
        // DoubleCheck.lazy keeps the first value it gets from handlerProvider, so later calls on
        // this Lazy return the same MailService, though each get builds a new Lazy.
        return provideTextMessageReceiver(module, gsonProvider.get(), DoubleCheck.lazy(handlerProvider));
    }
}
