/*
 * Dagger members injector that sets the mail service field of a driver-result parser. It calls its
 * provider once for every instance passed to injectMembers, and the static method assigns a
 * supplied service directly.
 */
package com.galdavik.txflexapp.parsers;

import app.mail.MailService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JsonParserTextMessageDriverResult_MembersInjector implements MembersInjector<JsonParserTextMessageDriverResult> {
    private final Provider<MailService> textMessageControllerProvider;

    public JsonParserTextMessageDriverResult_MembersInjector(Provider<MailService> textMessageControllerProvider) {
        this.textMessageControllerProvider = textMessageControllerProvider;
    }

    public static MembersInjector<JsonParserTextMessageDriverResult> create(Provider<MailService> textMessageControllerProvider) {
        return new JsonParserTextMessageDriverResult_MembersInjector(textMessageControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserTextMessageDriverResult instance) {
        injectTextMessageController(instance, textMessageControllerProvider.get());
    }

    public static void injectTextMessageController(JsonParserTextMessageDriverResult instance,
            MailService textMessageController) {
        // A plain field write, allowed because the target field is package-private and shares this
        // package.
        instance.textMessageController = textMessageController;
    }
}
