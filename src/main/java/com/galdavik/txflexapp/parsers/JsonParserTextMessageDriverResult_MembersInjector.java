package com.galdavik.txflexapp.parsers;

import app.mail.MailService;

import La.b_2;

import pb.a_2;

/**
 * Sets the mail service on a JsonParserTextMessageDriverResult from the provider given at
 * creation.
 */
public final class JsonParserTextMessageDriverResult_MembersInjector implements b_2<JsonParserTextMessageDriverResult> {
    private final a_2<MailService> textMessageControllerProvider;

    public JsonParserTextMessageDriverResult_MembersInjector(a_2<MailService> textMessageControllerProvider) {
        this.textMessageControllerProvider = textMessageControllerProvider;
    }

    public static b_2<JsonParserTextMessageDriverResult> create(a_2<MailService> textMessageControllerProvider) {
        return new JsonParserTextMessageDriverResult_MembersInjector(textMessageControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserTextMessageDriverResult instance) {
        injectTextMessageController(instance, textMessageControllerProvider.get());
    }

    /**
     * Writes the package-private field directly, so the field must stay non-private.
     */
    public static void injectTextMessageController(JsonParserTextMessageDriverResult instance,
            MailService textMessageController) {
        instance.textMessageController = textMessageController;
    }
}
