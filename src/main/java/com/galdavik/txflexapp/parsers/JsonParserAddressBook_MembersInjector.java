/*
 * Sets the mail service dependency on an address book parser. injectMembers asks the provider for
 * a value on each call and passes it to the static helper, which writes the field directly. The
 * helper can assign the field only because it has package-private access and both classes share a
 * package.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.mail.MailService;

import javax.inject.Provider;

public final class JsonParserAddressBook_MembersInjector implements
        MembersInjector<JsonParserAddressBook> {
    private final Provider<MailService> textMessageControllerProvider;

    public JsonParserAddressBook_MembersInjector(
            Provider<MailService> textMessageControllerProvider) {
        this.textMessageControllerProvider = textMessageControllerProvider;
    }

    @Override
    public void injectMembers(JsonParserAddressBook instance) {
        // A separate provider.get() runs on every injection, so whether instances share one
        // service depends on how the provider is bound.
        injectTextMessageController(instance, textMessageControllerProvider.get());
    }

    /**
     * Static factory that gives the same result as calling the constructor with the given
     * provider.
     */
    public static MembersInjector<JsonParserAddressBook> create(
            Provider<MailService> textMessageControllerProvider) {
        return new JsonParserAddressBook_MembersInjector(textMessageControllerProvider);
    }

    public static void injectTextMessageController(
            JsonParserAddressBook instance, MailService textMessageController) {
        instance.textMessageController = textMessageController;
    }
}
