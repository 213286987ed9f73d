/*
 * Dagger members injector for JsonParserTextMessageStatus: it keeps a Provider of MailService, and
 * each injectMembers call takes one instance from it and assigns the parser's package-private
 * textMessageController field.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.mail.MailService;

import javax.inject.Provider;

public final class JsonParserTextMessageStatus_MembersInjector implements MembersInjector<JsonParserTextMessageStatus> {
  private final Provider<MailService> textMessageControllerProvider;

  public JsonParserTextMessageStatus_MembersInjector(Provider<MailService> textMessageControllerProvider) {
    this.textMessageControllerProvider = textMessageControllerProvider;
  }

  public static MembersInjector<JsonParserTextMessageStatus> create(
      Provider<MailService> textMessageControllerProvider) {
    return new JsonParserTextMessageStatus_MembersInjector(textMessageControllerProvider);
  }

  /**
   * Static so the field can also be set directly, without building an injector around a provider.
   */
  public static void injectTextMessageController(JsonParserTextMessageStatus instance,
      MailService textMessageController) {
    instance.textMessageController = textMessageController;
  }

  @Override
  public void injectMembers(JsonParserTextMessageStatus instance) {
    injectTextMessageController(instance, textMessageControllerProvider.get());
  }
}
