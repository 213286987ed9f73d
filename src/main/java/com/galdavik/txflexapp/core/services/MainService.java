/*
 * Runs the app's long-lived background service on top of BaseMainService, starting and stopping
 * the database, sync handler, push connection, REST layer and trip tracking together. startService
 * brings them up and ends by resuming the last login session, and stopService takes them down;
 * both use the inherited started flag to ignore repeated calls. Intents with the push start or
 * stop actions toggle only the push connection. Removing the task from recents stops everything
 * unless a valid login session exists.
 */
package com.galdavik.txflexapp.core.services;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;
import static com.galdavik.txflexapp.logging.LogType.FLEX;

import android.content.Intent;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.ILoggingController;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.views.activities.LoginActivity;

import app.connection.ConnectionControl;
import database.AppDatabaseHelper;
import activity.ActionHistoryStore;
import mainservice.BaseMainService;
import app.mainservice.MainServiceLoginEventHandler;
import app.request.RestControl;
import app.injection.SensorController;
import tracking.TrackingBlockCommunicator;

public class MainService extends BaseMainService {
  private static final String TAG = "MainService";

  /**
   * These collaborators are public and are not assigned anywhere in this class, so they must be
   * set before startService, onStartCommand, onTaskRemoved or onDestroy runs.
   */
  public MainServiceLoginEventHandler syncManager;
  public TrackingBlockCommunicator tripTrackingService;
  public RestControl restService;
  public ConnectionControl pushService;
  public ActionHistoryStore notificationService;
  public SensorController appSettings;
  public ILoginInteractor loginInteractor;
  public ILoggingController loggingController;
  //---------------------------------------------------------------------------------------------
  // BaseMainService Methods
  //---------------------------------------------------------------------------------------------

  @Override
  public Intent getNotificationIntent() {
    // Builds the intent opened from the service notification: LoginActivity with KEY_NOTIFICATION
    // set to true. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context,
    // and CLEAR_TOP reuses a running LoginActivity by closing the activities above it.
    Intent notificationIntent = new Intent(getBaseContext(), LoginActivity.class);
    notificationIntent.putExtra("KEY_NOTIFICATION", true);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return notificationIntent;
  }

  @Override
  public void startService() {
    // The flag is read before super.startService() so the check below reflects the state on entry,
    // not the state after the base class has run.
    boolean startedBefore = started;
    super.startService();

    // prevent multiple usage
    if (!startedBefore) {
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "startService() - starting");
      // The database singleton is created first, before the sync handler, push and REST layers
      // start; resumeLastSession comes last, after all of them are running.
      initDatabase();

      syncManager.register();
      pushService.connect();

      // start
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "startService() - start rest");
      restService.start();
      tripTrackingService.start();
      loginInteractor.resumeLastSession();

      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "startService() - finished");
    } else {
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "startService() - Ignored. Reason: MainService already started.");
    }
  }

  @Override
  public void stopService() {
    // prevent multiple usage
    if (started) {
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "stopService() - stopping trip tracking");
      tripTrackingService.stop();

      // push
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "stopService() - stopping push " + threadInfo());
      pushService.stop();
      syncManager.unregister();

      // rest
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "stopService() - stopping rest");
      restService.stop();
      pushService.disconnect();

      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "stopService() - stopping main service");
    } else {
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "stopService() - Ignored. Reason: MainService already stopped.");
    }
    // super.stopService() runs on both branches, so the base class is told to stop even when this
    // class found nothing started.
    super.stopService();
  }

  public final void initDatabase() {
    if (!AppDatabaseHelper.isInstanceCreated()) {
      Log.d(TAG, "onStartService() - initializing DB" + getClass().toString());
      AppDatabaseHelper.getInstance(FlexApplication.getAppContext());
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    LogUtility.log(LOGLEVEL_NORMAL, FLEX, "onCreate()");
  }

  @Override
  public void onDestroy() {
    // push
    pushService.disconnect();
    syncManager.unregister();

    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    int result = super.onStartCommand(intent, flags, startId);
    // A null intent, or one without an action, gets only the base handling, and any unknown action
    // is ignored.
    if (intent != null && intent.getAction() != null) {
      switch (intent.getAction()) {
        case "com.galdavik.txflexapp.mainservice.action.push.start":
          pushService.start();
          break;
        case "com.galdavik.txflexapp.mainservice.action.push.stop":
          pushService.stop();
          break;
        default:
          break;
      }
    }
    return result;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "App removed from recent apps (onTaskRemoved)");
    // The service keeps running while a valid login session remains; with no session or an invalid
    // one, it stops all components before passing the event on.
    if (loginInteractor.getLoginSession() == null || !loginInteractor.getLoginSession().isValid()) {
      LogUtility.log(TAG, LOGLEVEL_NORMAL, FLEX, "onTaskRemoved() - No valid login session found -> Stop MainService.");
      stopService();
    }
    super.onTaskRemoved(rootIntent);
  }

  public static String threadInfo() {
    Thread currentThread = Thread.currentThread();
    long id = currentThread.getId();
    String name = currentThread.getName();
    long priority = currentThread.getPriority();
    String group = currentThread.getThreadGroup().getName();

    // For a thread named main with id 2 and priority 5 in group main, this gives
    // main:(id)2:(priority)5:(group)main.
    return name + ":(id)" + id + ":(priority)" + priority + ":(group)" + group;
  }
}
