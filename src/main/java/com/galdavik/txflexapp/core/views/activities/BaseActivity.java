/*
 * Provides a base activity that runs the login and logout question paths, handles permission
 * results and wires each activity into the app's event buses and communication handlers. onCreate
 * installs a crash handler, stores the application context, builds the UI event subscriber and
 * popup handler, and finally loads the login interactor, so that interactor must already be
 * injected. onResume registers the buses and handlers, replays sticky events, and then flushes
 * queued UI and popup events. A login either launches its question path at once or sets a waiting
 * flag that onInstructionSetUpdated acts on later. Every activity start passes through
 * isStartIntentAllowed, which drops most targets while a logout is busy.
 */
package com.galdavik.txflexapp.core.views.activities;

import tracking.TrackingBlockCommunicator;

import app.util.AlarmUtils;
import app.util.NotificationSoundPlayer;
import app.util.PackageUtility;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;

import app.context.FlexApplication;
import click.ClickTimestamp;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.core.BasePresenter;
import app.core.LoginCrashHandler;
import database.AppDatabaseHelper;
import app.model.enums.ReportItemType;
import app.uievent.ItemList;
import uievent.WriteToStoragePermissionGrantedEvent;
import app.uievent.UiEvent;
import app.uievent.ViewDescriptor;
import app.settings.AppFlags;
import app.form.model.RecordType;
import app.model.BusyQuestionPath;
import app.capture.PopupEventHandler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.PermissionsActivity;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.questionpath.activities.LoginLogoutQuestionPathActivity;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

public abstract class BaseActivity extends BaseBaseActivity implements LoaderManager.LoaderCallbacks<BasePresenter> {
  private static final String TAG = "BaseActivity";

  protected ILoginInteractor loginInteractor;
  protected ILogoutInteractor logoutInteractor;

  protected ClickTimestamp lastClickTime = new ClickTimestamp();

  protected TrackingBlockCommunicator trackingBlockCommunicator;

  /**
   * Starts at -1, and handleBusyQuestionPath assigns it only in some branches, so a value from an
   * earlier call can carry over.
   */
  private int fixedActionId = -1;

  /**
   * Resumes a busy login/logout question path.
   */
  private void showBusyQuestionPath(BusyQuestionPath qp, int actionId) {
    // Posts UI event code 11124 before the launch, as showQuestionPath does.
    UiEventQueue.getInstance().postEventCode(11124);

    Intent intent = new Intent(this, LoginLogoutQuestionPathActivity.class);
    intent.putExtra("busyQuestionPathId", qp.getId());
    intent.putExtra("fixed_action_id", actionId);
    intent.putExtra("actionType", RecordType.REGISTRATION);
    this.startActivityForResult(intent, 1259);
  }

  private void showQuestionPath(int actionId) {
    UiEventQueue.getInstance().postEventCode(11124);

    // The timestamp is taken once so that the sent registration and the launched question path
    // carry the same value.
    long actionTimeStamp = TimeUtility.getSecondsSince2000();
    registrationController.sendRegistration(actionId, actionTimeStamp);
    Intent popupIntent = new Intent(this, LoginLogoutQuestionPathActivity.class);
    popupIntent.putExtra("actionId", actionId);
    popupIntent.putExtra("actionTimestamp", actionTimeStamp);
    this.startActivityForResult(popupIntent, 1259);
  }

  public ViewGroup getRootView() {
    // Returns null when the content view is missing or is not a ViewGroup.
    View view = findViewById(android.R.id.content);
    if (view instanceof ViewGroup)
      return (ViewGroup) view;

    return null;
  }

  /**
   * A REGISTRATION busy path with a positive id takes precedence. An ACTIVITY busy path is used
   * only when the stored login/logout QP value is not -1. The path is resumed only if
   * fixedActionId ends up positive. Example: a REGISTRATION path with id 5, a stored value of -1
   * and an entry count of 0 gives fixedActionId 0, so nothing is resumed and the method returns
   * false.
   */
  public boolean handleBusyQuestionPath() {
    // check for a busy question path for REGISTRATION, else for ACTIVITY
    BusyQuestionPath busyPath = questionPathFeedbackController.getActiveBusyPath(RecordType.REGISTRATION);
    BusyQuestionPath busyactvityPath = questionPathFeedbackController.getActiveBusyPath(RecordType.ACTIVITY);

    if (busyPath != null && busyPath.getId() > 0) {
      // When the stored value is set, a non-zero entry count for the path's action is used;
      // otherwise the method falls back to the stored value.
      if (SharedPreferencesUtility.getLoginLogoutQpActive(getApplicationContext()) != -1) {
        if (instructionsetController.getEntryCount(busyPath.getActionId()) != 0)
          fixedActionId = instructionsetController.getEntryCount(busyPath.getActionId());
        else
          fixedActionId = SharedPreferencesUtility.getLoginLogoutQpActive(getApplicationContext());
      } else
        fixedActionId = instructionsetController.getEntryCount(busyPath.getActionId());
    } else if (SharedPreferencesUtility.getLoginLogoutQpActive(getApplicationContext()) != -1 && busyactvityPath != null && busyactvityPath.getId() > 0) {
      busyPath = busyactvityPath;
      fixedActionId = SharedPreferencesUtility.getLoginLogoutQpActive(getApplicationContext());
    }

    // Both the path id and the chosen action id must be positive before the question path is
    // resumed.
    if (null != busyPath && busyPath.getId() > 0 && fixedActionId > 0) {
      LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Busy question path found for action " + busyPath.getActionId() + " and timestamp " + busyPath.getActionTimestamp() + " for Login/Logout . Resuming busy question path.");

      showBusyQuestionPath(busyPath, fixedActionId);

      return true;
    }

    return false;
  }

  public boolean isInstructionSetAvailable() {
    // onLoginReceived uses this to choose between launching now and waiting for
    // onInstructionSetUpdated.
    return instructionsetController.isSessionOpen();
  }

  public boolean isStartIntentAllowed(Intent intent, String message) {
    // Ignore start activity after logout procedure
    if (logoutInteractor.isLogoutBusy()) {
      // While logout is busy, only intents whose component simple class name equals one of these two
      // strings are started. All others are dropped and logged.
      String className = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
      // lastIndexOf returns -1 when there is no dot, so the whole name is kept;
      // "a.b.LoginActivity" becomes "LoginActivity". An intent without a component yields "" and
      // is dropped while logout is busy.
      className = className.substring(className.lastIndexOf('.') + 1);

      if (!className.equals("LoginActivity") && !className.equals("NoCommunicationActivity")) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, String.format("%s(%s) - Aborted since logout process already busy", message, className));

        return false;
      }
    }

    return true;
  }

  /**
   * The launch goes through the startActivity override, so it is dropped while logout is busy.
   */
  public void launchAtHomeActivity() {

    Log.d(TAG, "atHome pressed");

    Intent intent = new Intent(this, HomeActivity.class);
    intent.putExtra("HOME_SCREEN_LAUNCH", true);
    intent.putExtra("KEY_HOME_SCREEN", "CALL_FOR_AT_HOME");

    startActivity(intent);
  }

  /**
   * A busy path is resumed first when there is one. Otherwise the instruction set supplies the
   * action id, using key 20 for login and 23 for logout. Non-positive ids are only logged. Before
   * a login path starts, the logout-completed flag is cleared.
   */
  public void launchBusyORNewQuestionPathIfRequired(boolean isLogin) {
    if (!handleBusyQuestionPath()) {
      if (isLogin) {
        int actionLogin = instructionsetController.getEntryTime(20);

        if (actionLogin > 0) {
          SharedPreferencesUtility.setLogoutCompleted(this, false);
          showQuestionPath(actionLogin);
        } else
          LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Login QP not launched for Flex solo app as the ActionId is invalid : " + actionLogin);
      } else {
        int actionlogout = instructionsetController.getEntryTime(23);

        if (actionlogout > 0)
          showQuestionPath(actionlogout);
        else
          LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Logout QP not launched for Flex solo app as the ActionId is invalid : " + actionlogout);
      }
    }
  }

  /**
   * Intentionally empty; this class takes no action when a question path ends.
   */
  @Override
  public void launchSetNextViewAtEndOfQP(int eventCode) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request 1270 opens the system location permission popup whatever the result code is.
	if(requestCode == 1270){
		LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Request to allow background location all the time");
		launchLocationSystemPermissionPopup();
	}
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installed before super.onCreate so that exceptions thrown there are covered too; it replaces
    // the default handler for all threads each time an activity is created.
    Thread.setDefaultUncaughtExceptionHandler(new LoginCrashHandler(this, this.getClass().toString()));
    super.onCreate(savedInstanceState);
    // Kept until the first onResume, which uses it to skip stopping the notification sound once
    // after recreation.
    super.bundle = savedInstanceState;
    FlexApplication.setAppContext(this.getApplicationContext());
    PackageUtility.storeAppInfo(FlexApplication.getAppContext());
    SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("IS_CAMERA_OPENED", "false");
    currentOrientation = this.getResources().getConfiguration().orientation;

    flexApplication = (FlexApplication) getApplicationContext();
    returnFromPopup = false;
    popupEventHandler = new PopupEventHandler(this);

    // Registered on MainThreadBus by subscribeUpdateUiEventHandler during onResume; it forwards
    // each UiEvent to handleUpdateUiEvent.
    updateUiEventListener = new Object() {
      @Subscribe
      public void onUpdateUserInterfaceEvent(UiEvent event) {
        handleUpdateUiEvent(event);
      }
    };

    // HomeActivity is excluded; other activities create the database helper only if no instance
    // exists yet.
    if (!(this instanceof HomeActivity)) {
      if (!AppDatabaseHelper.isInstanceCreated()) {
        Log.d(TAG, "onCreate activity - initializing DB, log level, OBC  and server communication" + this.getClass().toString());
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext());
      }
    }

    // Check alarm and reminder permission only for android 12 and above
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
      if (permissionsController.hasAllPermissions()) {
        if (!AlarmUtils.canScheduleExactAlarms(this)) {
          android.util.Log.d(TAG, "onResume: callAlarmOrRemindersSettingsScreen");
          showAlarmandRemindersPopup();
        }
      }
    }

    loginInteractor.load();
  }

  @Override
  public Loader<BasePresenter> onCreateLoader(int id, Bundle args) {
    return null;
  }

  /**
   * Second half of the login handshake: if onLoginReceived set the waiting flag, the login path is
   * launched now and the flag is cleared afterwards.
   */
  @Override
  public void onInstructionSetUpdated() {
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "BaseActivity : Out IS to Parsing completed launching LoginQP");
    if (SharedPreferencesUtility.isWaitingForIs(getApplicationContext())) {
      LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "BaseActivity :  IS to Parsing completed launching LoginQP");
      launchBusyORNewQuestionPathIfRequired(true);
      SharedPreferencesUtility.setWaitingForIs(getApplicationContext(), false);
    }
  }

  @Override
  public void onLoaderReset(Loader<BasePresenter> loader) {
  }

  @Override
  public void onLoadFinished(Loader<BasePresenter> loader, BasePresenter presenter) {
  }

  @Override
  public void onLoginReceived() {
    super.onLoginReceived();
    // Without an open instruction set session, the launch is deferred by storing a flag that
    // onInstructionSetUpdated reads.
    if (!isInstructionSetAvailable()) {
      LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "BaseActivity : Waiting for the IS to get Parse to launch LoginQP");
      SharedPreferencesUtility.setWaitingForIs(getApplicationContext(), true);
    } else
      launchBusyORNewQuestionPathIfRequired(true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    int permissionCount = permissions.length;
    int locationValue = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getInt("BackgroundLocPermission", -1);

    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onRequestPermissionsResult requestCode: " + requestCode + ", locationValue: " + locationValue);
    if (requestCode == 1000 && permissionCount > 0) {
      if (!permissionsController.shouldShowPermissionRationale(this)) {
        Intent mIntent = new Intent(this, PermissionsActivity.class);
        startActivity(mIntent);
      }
    } else if (requestCode == 200 && locationValue == 2) {
      // The counter indexes grantResults in step with permissions, which the platform supplies
      // with the same length.
      int i = 0;
      for (String permission : permissions) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onRequestPermissionsResult: " + permission + ", granted result: " + grantResults[i]);
        i++;
      }

      if (!permissionsController.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onRequestPermissionsResult ACCESS_BACKGROUND_LOCATION not granted");
        // On denial, 0 is stored and the location permission popup is shown again.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putInt("BackgroundLocPermission", 0);
        launchLocationPermissionPopup();
      } else {
        // On grant, the request counter is reset and the tracking communicator is stopped and
        // started again.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putInt("BackgroundLocPermissionRequestCount", 0);
        trackingBlockCommunicator.stop();
        trackingBlockCommunicator.start();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onRequestPermissionsResult ACCESS_BACKGROUND_LOCATION granted");
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // This check runs after every branch, whatever the request code, so the event can be posted on
    // each permission result.
    if (permissionsController.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      EventBus.getDefault().post(new WriteToStoragePermissionGrantedEvent());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    String activity = getClass().toString();
    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Opening activity " + activity);

    renderView();

    if (!permissionsController.hasAllPermissions() && !(this instanceof PermissionsActivity)) {
      permissionsController.requestMissingPermissions(this);
    }

    // Runs on every resume, including right after missing permissions have been requested.
    launchLocationPermissionPopup();
    checkMandatoryBlock();

    SharedPreferencesWrapper.getInstance(this.getApplicationContext()).writeString("IS_INSPECTION_POPUP_SHOWN", "false");

    // Bundle is non-null only on the first resume after recreation; that resume leaves the sound
    // alone, and later resumes stop it.
    if (bundle == null) {
      NotificationSoundPlayer.stopNotificationSound();
    } else {
      bundle = null;
    }

    flexApplication.setCurrentActivity(this);
    AppFlags.setOfflineMode(true);
    Log.d(TAG, "isActivityVisible OnResume:  " + AppFlags.isOfflineMode());
    // First cancels every notification through this activity, then cancels id 1010 through the
    // application context.
    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (nMgr != null)
      nMgr.cancelAll();

    Log.d(TAG, "Notification- onResume : " + AppFlags.isOfflineMode());
    NotificationManager mNotificationManager = (NotificationManager) FlexApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    if (mNotificationManager != null)
      mNotificationManager.cancel(1010);

    subscribeUpdateUiEventHandler();

    // Guards against registering the popup handler twice and logs instead.
    if (!MainThreadBus.getInstance().isRegistered(popupEventHandler)) {
      MainThreadBus.getInstance().register(popupEventHandler);
    } else {
      Log.d(TAG, "wants to register Busprovider but was already registered!");
    }

    LogUtility.logDisplayRotationState(this, activity);

    // Both communication controls now deliver their updates to this activity's handler.
    ObcCommunicationControl.getInstance().setHandler(updater);
    ServerCommunicationControl.getInstance().setUiHandler(updater);

    if (!EventBus.getDefault().isRegistered(BaseActivity.this)) {
      EventBus.getDefault().register(BaseActivity.this);
    } else {
      Log.d(TAG, "wants to register eventbus but was already registered!");
    }

    getBaseActivityLogic().initialize(getApplicationContext());

    // Sticky events are replayed once to the subscribers registered above and then removed, so the
    // next resume does not deliver them again.
    ViewDescriptor viewDescriptor = EventBus.getDefault().getStickyEvent(ViewDescriptor.class);
    if (viewDescriptor != null) {
      EventBus.getDefault().post(viewDescriptor);
      EventBus.getDefault().removeStickyEvent(viewDescriptor);
    }

    ItemList itemList = EventBus.getDefault().getStickyEvent(ItemList.class);
    if (itemList != null) {
      EventBus.getDefault().post(itemList);
      EventBus.getDefault().removeStickyEvent(itemList);
    }

    // The popup-shown state is reset before the highest-priority queued popup is dispatched.
    popupEventHandler.resetPopupShown();

    // Queued events are flushed only after the bus registrations above, so the subscribers receive
    // them.
    UiEventQueue.getInstance().flushQueuedEvents();
    PopupEventQueue.getInstance().dispatchHighestPriority();

    alarmUpdateController.initialize(this);
  }

  @Override
  public Configuration setLocale(String localeName) {
    Configuration configuration = super.setLocale(localeName);

    // Re-applies the current application locale list after super changes the configuration, but
    // only when that list is non-empty.
    LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
    if (!locales.isEmpty())
      AppCompatDelegate.setApplicationLocales(locales);

    return configuration;
  }

  public void showAlarmandRemindersPopup() {
    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Alarms and Reminders request dialog created");

    // Opens an empty-type popup with no feature type under request code 1269.
    Intent alarmIntent = new Intent(this, Popup.class);
    alarmIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.alarm_popup_title));
    alarmIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.alarm_popup_descripton));
    alarmIntent.putExtra("POPUP_TYPE", (Popup.PopupType.POPUP_TYPE_EMPTY.getCode()));
    alarmIntent.putExtra("FeatureType", ReportItemType.NONE.toString());
    alarmIntent.putExtra("NO_EMPTY_COMMENT", 0);
    this.startActivityForResult(alarmIntent, 1269);
  }

  public void showMileagePopup() {
    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "mileage dialog created");

    // Opens a one-comment popup tagged with the INSPECTION feature under request code 1260.
    Intent mileageIntent = new Intent(this, Popup.class);
    mileageIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.mileage_drive_alert));
    mileageIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.mileage_drive_alert_text));
    mileageIntent.putExtra("POPUP_TYPE", (Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode()));
    mileageIntent.putExtra("KEY_DAILOG", 2);
    mileageIntent.putExtra("FeatureType", ReportItemType.INSPECTION.toString());
    this.startActivityForResult(mileageIntent, 1260);
  }

  @Override
  public void startActivity(Intent intent, Bundle options) {
    // Activity.startActivity(Intent) ends up in this overload, so single-argument starts are gated
    // as well; a dropped intent simply returns without starting anything.
    if (isStartIntentAllowed(intent, "startActivity"))
      super.startActivity(intent, options);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestcode, Bundle options) {
    // The gate also applies to startActivityForResult(Intent, int); a dropped request never
    // delivers a result.
    if (isStartIntentAllowed(intent, "startActivityForResult"))
      super.startActivityForResult(intent, requestcode, options);

  }

  @Override
  public void startHomeActivity(boolean finish_old_activity) {
    Log.d(TAG, "startHomeActivity (finish current=" + finish_old_activity + ")");

    Intent miHomeIntent = new Intent(this, HomeActivity.class);
    Bundle extras = new Bundle();
    // The vehicle and the user from the login interactor must both be present, because their
    // fields are read directly.
    extras.putString("vehiclename", loginInteractor.getVehicle().getLicensePlate());
    extras.putString("driverName", loginInteractor.getUser().getName());
    miHomeIntent.putExtras(extras);
    // When finishing, NEW_TASK is added to CLEAR_TOP; addFlags keeps the flags already set.
    miHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    if (finish_old_activity) {
      miHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      startActivity(miHomeIntent);
      // The current activity is finished only after the home activity has been started.
      finish();
    } else {
      startActivity(miHomeIntent);
    }
  }

  public void subscribeUpdateUiEventHandler() {
    // Registers the listener built in onCreate.
    MainThreadBus.getInstance().register(updateUiEventListener);
  }
}
