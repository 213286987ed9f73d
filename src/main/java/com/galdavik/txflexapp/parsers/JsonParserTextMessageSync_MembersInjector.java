/*
 * Dagger members injector for JsonParserTextMessageSync: it keeps a Provider of MailService, and
 * each injectMembers call takes one instance from it and assigns the parser's package-private
 * textMessageController field.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.mail.MailService;

import javax.inject.Provider;

public final class JsonParserTextMessageSync_MembersInjector implements MembersInjector<JsonParserTextMessageSync> {
  private final Provider<MailService> textMessageControllerProvider;

  public JsonParserTextMessageSync_MembersInjector(Provider<MailService> textMessageControllerProvider) {
    this.textMessageControllerProvider = textMessageControllerProvider;
  }

  public static MembersInjector<JsonParserTextMessageSync> create(
      Provider<MailService> textMessageControllerProvider) {
    return new JsonParserTextMessageSync_MembersInjector(textMessageControllerProvider);
  }

  /**
   * Static so the field can also be set directly, without building an injector around a provider.
   */
  public static void injectTextMessageController(JsonParserTextMessageSync instance,
      MailService textMessageController) {
    instance.textMessageController = textMessageController;
  }

  @Override
  public void injectMembers(JsonParserTextMessageSync instance) {
    injectTextMessageController(instance, textMessageControllerProvider.get());
  }
}
