/*
 * Stores the supplied MailService in the TextmessagesActivity's messageRepository field, replacing
 * any earlier value.
 */
package app.injectors;

import app.mail.MailService;

import com.galdavik.txflexapp.activities.TextmessagesActivity;

public final class TextmessagesActivityInjector {
  public static void injectMessageStore(TextmessagesActivity instance,
      MailService messageStore) {
    instance.messageRepository = messageStore;
  }
}
