/*
 * Dagger members injector that sets the mail service field of a driver text-message parser. It
 * draws one value from its provider per instance passed to injectMembers, and the static method
 * sets a given service directly.
 */
package com.galdavik.txflexapp.parsers;

import app.mail.MailService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserTextMessageDriver_MembersInjector implements MembersInjector<JsonParserTextMessageDriver> {
    private final Provider<MailService> textMessageControllerProvider;

    public JsonParserTextMessageDriver_MembersInjector(Provider<MailService> textMessageControllerProvider) {
        this.textMessageControllerProvider = textMessageControllerProvider;
    }

    public static MembersInjector<JsonParserTextMessageDriver> create(Provider<MailService> textMessageControllerProvider) {
        return new JsonParserTextMessageDriver_MembersInjector(textMessageControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserTextMessageDriver instance) {
        injectTextMessageController(instance, textMessageControllerProvider.get());
    }

    public static void injectTextMessageController(JsonParserTextMessageDriver instance,
            MailService textMessageController) {
        // Assigned directly because the target field is package-private in this same package.
        instance.textMessageController = textMessageController;
    }
}
