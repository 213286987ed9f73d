package com.galdavik.txflexapp.parsers;

import app.mail.MailService;

import La.b_2;

import pb.a_2;

/**
 * Sets the mail service on a JsonParserTextMessageDriver from the provider given at creation.
 */
public final class JsonParserTextMessageDriver_MembersInjector implements b_2<JsonParserTextMessageDriver> {
    private final a_2<MailService> textMessageControllerProvider;

    public JsonParserTextMessageDriver_MembersInjector(a_2<MailService> textMessageControllerProvider) {
        this.textMessageControllerProvider = textMessageControllerProvider;
    }

    public static b_2<JsonParserTextMessageDriver> create(a_2<MailService> textMessageControllerProvider) {
        return new JsonParserTextMessageDriver_MembersInjector(textMessageControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserTextMessageDriver instance) {
        injectTextMessageController(instance, textMessageControllerProvider.get());
    }

    /**
     * Writes the package-private field directly, so the field must stay non-private.
     */
    public static void injectTextMessageController(JsonParserTextMessageDriver instance,
            MailService textMessageController) {
        instance.textMessageController = textMessageController;
    }
}
