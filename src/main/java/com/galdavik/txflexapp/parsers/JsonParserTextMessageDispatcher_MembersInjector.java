/*
 * Dagger members injector that sets the mail service field of a dispatcher text-message parser. It
 * resolves its provider once for each instance passed to injectMembers, and the static method
 * assigns a given service directly.
 */
package com.galdavik.txflexapp.parsers;

import app.mail.MailService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserTextMessageDispatcher_MembersInjector implements MembersInjector<JsonParserTextMessageDispatcher> {
    private final Provider<MailService> textMessageControllerProvider;

    public JsonParserTextMessageDispatcher_MembersInjector(Provider<MailService> textMessageControllerProvider) {
        this.textMessageControllerProvider = textMessageControllerProvider;
    }

    public static MembersInjector<JsonParserTextMessageDispatcher> create(Provider<MailService> textMessageControllerProvider) {
        return new JsonParserTextMessageDispatcher_MembersInjector(textMessageControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserTextMessageDispatcher instance) {
        injectTextMessageController(instance, textMessageControllerProvider.get());
    }

    public static void injectTextMessageController(JsonParserTextMessageDispatcher instance,
            MailService textMessageController) {
        // Allowed as a plain field write because the target field is package-private in this
        // package.
        instance.textMessageController = textMessageController;
    }
}
