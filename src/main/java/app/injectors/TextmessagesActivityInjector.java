package app.injectors;

import app.mail.MailService;

import com.galdavik.txflexapp.activities.TextmessagesActivity;

import La.b_2;

public final class TextmessagesActivityInjector implements b_2<TextmessagesActivity> {
  /**
   * The MailService is stored in messageRepository, the same field TextmessagesNewActivity fills.
   */
  public static void injectMessageStore(TextmessagesActivity instance,
      MailService messageStore) {
    instance.messageRepository = messageStore;
  }
}
