/*
 * Static setters that fill a DocumentDetailsFragment's repository and eventBus fields; repository
 * must be set before onCreate, which saves a note through it.
 */
package app.textmessages;

import app.control.DocumentController;
import app.mail.MailService;

public final class DocumentDetailsInjector {
  public static void injectRepository(DocumentDetailsFragment instance,
      DocumentController repository) {
    instance.repository = repository;
  }

  public static void injectEventBus(DocumentDetailsFragment instance, MailService eventBus) {
    instance.eventBus = eventBus;
  }
}
