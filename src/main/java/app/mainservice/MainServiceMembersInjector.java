/*
 * Assigns MainService's dependency fields through static setters, each writing one given object
 * into one field with no checks, so a null argument is stored as null. No method calls another or
 * enforces an order. The caller decides when each runs, and each must run before MainService code
 * reads that field.
 */
package app.mainservice;

import activity.ActionHistoryStore;
import app.injection.SensorController;
import app.request.RestControl;
import app.connection.ConnectionControl;
import tracking.TrackingBlockCommunicator;

import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.logging.ILoggingController;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

public final class MainServiceMembersInjector {

  public static void injectNotificationService(MainService instance,
      ActionHistoryStore notificationService) {
    instance.notificationService = notificationService;
  }

  public static void injectLoggingController(MainService instance, ILoggingController loggingController) {
    instance.loggingController = loggingController;
  }

  /**
   * MainService receives the login event handler under the field name syncManager.
   */
  public static void injectSyncManager(MainService instance, MainServiceLoginEventHandler syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectLoginInteractor(MainService instance, ILoginInteractor loginInteractor) {
    instance.loginInteractor = loginInteractor;
  }

  public static void injectPushService(MainService instance, ConnectionControl pushService) {
    instance.pushService = pushService;
  }

  public static void injectRestService(MainService instance, RestControl restService) {
    instance.restService = restService;
  }

  public static void injectAppSpecificSettings(MainService instance,
      SensorController appSpecificSettings) {
    // The argument is stored in the field appSettings, not in a field matching the method name.
    instance.appSettings = appSpecificSettings;
  }

  public static void injectTripTrackingService(MainService instance,
      TrackingBlockCommunicator tripTrackingService) {
    instance.tripTrackingService = tripTrackingService;
  }
}
