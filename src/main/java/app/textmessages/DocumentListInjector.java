/*
 * Static setters that fill a DocumentListFragment's public fields; all three must be set before
 * onCreateView, whose refreshList call reads repository and connectivity.
 */
package app.textmessages;

import app.control.DocumentController;
import app.util.DrivingEventToggle;
import app.mail.MailService;

public final class DocumentListInjector {
  public static void injectRepository(DocumentListFragment instance,
      DocumentController repository) {
    instance.repository = repository;
  }

  /**
   * Together with the AtWork access mode, connectivity.isEventIdle() decides whether the list or
   * the empty view is shown.
   */
  public static void injectConnectivity(DocumentListFragment instance,
      DrivingEventToggle connectivity) {
    instance.connectivity = connectivity;
  }

  public static void injectEventBus(DocumentListFragment instance, MailService eventBus) {
    instance.eventBus = eventBus;
  }
}
