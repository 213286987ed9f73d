package com.galdavik.txflexapp.parsers;

import app.mail.MailService;

import La.b_2;

import pb.a_2;

/**
 * Sets the mail service on a JsonParserTextMessageDispatcher from the provider given at creation.
 */
public final class JsonParserTextMessageDispatcher_MembersInjector implements b_2<JsonParserTextMessageDispatcher> {
    private final a_2<MailService> textMessageControllerProvider;

    public JsonParserTextMessageDispatcher_MembersInjector(a_2<MailService> textMessageControllerProvider) {
        this.textMessageControllerProvider = textMessageControllerProvider;
    }

    public static b_2<JsonParserTextMessageDispatcher> create(a_2<MailService> textMessageControllerProvider) {
        return new JsonParserTextMessageDispatcher_MembersInjector(textMessageControllerProvider);
    }

    @Override
    public void injectMembers(JsonParserTextMessageDispatcher instance) {
        injectTextMessageController(instance, textMessageControllerProvider.get());
    }

    /**
     * Writes the package-private field directly, so the field must stay non-private.
     */
    public static void injectTextMessageController(JsonParserTextMessageDispatcher instance,
            MailService textMessageController) {
        instance.textMessageController = textMessageController;
    }
}
