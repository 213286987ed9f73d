/*
 * Stores the supplied MailService in the TextmessagesNewActivity's mailService field; no other
 * state is touched.
 */
package app.injectors;

import app.mail.MailService;

import com.galdavik.txflexapp.activities.TextmessagesNewActivity;

public final class TextmessagesNewActivityInjector {
  public static void injectNewMessageStore(TextmessagesNewActivity instance,
      MailService newMessageStore) {
    instance.mailService = newMessageStore;
  }
}
