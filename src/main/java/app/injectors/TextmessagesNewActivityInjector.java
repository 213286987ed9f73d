package app.injectors;

import app.mail.MailService;

import com.galdavik.txflexapp.activities.TextmessagesNewActivity;

import La.b_2;

public final class TextmessagesNewActivityInjector implements b_2<TextmessagesNewActivity> {
  /**
   * Same MailService type and field name as TextmessagesActivityInjector.
   */
  public static void injectNewMessageStore(TextmessagesNewActivity instance,
      MailService newMessageStore) {
    instance.messageRepository = newMessageStore;
  }
}
