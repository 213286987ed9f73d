/*
 * Abstract base for the app's screens. On creation it wraps the context in the saved language,
 * holds back queued UI events while a login/logout question path is active, and checks storage by
 * writing, reading back and deleting a timestamp file. Popups are opened as Popup activities with
 * request codes, and onActivityResult sends each code to its handler; card ID, country and share
 * module choices end in an authentication request or a third-party launch. A main-looper
 * UpdateHandler maps message codes to the update hooks. The presenter attaches in onStart and
 * detaches in onStop, and onPause unregisters the activity and its listeners from both event
 * buses.
 */
package com.galdavik.txflexapp.core.views.activities;

import app.capture.PopupEventHandler;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.control.AlarmUpdateController;
import app.control.AnalyticsService;
import app.control.ColorController;
import app.control.DocumentController;
import app.control.DriverController;
import app.control.PermissionChecker;
import app.control.WhatHappensScheduler;
import app.model.enums.ActionKind;
import app.model.enums.ReportItemType;
import app.questionpath.QuestionPathFeedbackRepository;
import app.files.AppDirectories;
import app.form.model.RecordType;
import app.helpers.ThirdPartyIntentHelper;
import app.instructionset.InstructionSetApi;
import app.intent.ActivityResultStarter;
import app.model.JsonRecord;
import app.planning.PlanningNotificationUtility;
import app.planning.AtHomePlanningApi;
import app.protocol.model.ActivityRecord;
import app.request.RequestError;
import app.uievent.ItemList;
import app.uievent.UiEvent;
import app.uievent.UiEventDispatcher;
import app.uievent.UiEventListener;
import app.uievent.ViewDescriptor;
import app.util.LocaleHelper;
import app.util.NotificationHelper;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;
import app.util.Utility;
import app.util.ViewUtils;

import config.flags.FeedbackStore;
import config.flags.Lifecycle;

import login.LoginSessionHandler;

import questionpath.QuestionPathView;

import util.AppInitializer;

import app.ui.KeyboardHost;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.BluetoothOffActivity;
import com.galdavik.txflexapp.activities.MandatoryBlockActivity;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.activities.TextmessagesActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.questionpath.activities.LoginLogoutQuestionPathActivity;
import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.os.LocaleListCompat;

import dagger.android.support.DaggerAppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement startHomeActivity(boolean). They can override the empty callbacks,
 * postHandleEvent, updateUi and the update hooks. The controller fields are used without null
 * checks, so they must be assigned before the lifecycle callbacks that use them run.
 */
public abstract class BaseBaseActivity extends DaggerAppCompatActivity implements ActivityResultStarter, View.OnClickListener, UiEventListener, KeyboardHost {

    /**
     * Handler for handling update message. Each handleMessage execute in MainThread
     */
    public static class UpdateHandler extends Handler {
        private final static String TAG = "BaseBaseActivity";
        /**
         * Weak references let a queued message outlive the activity without keeping it reachable.
         * handleMessage checks for a cleared reference before doing anything.
         */
        public final WeakReference<BaseBaseActivity> activityRef;
        public final WeakReference<Lifecycle> driveStateRef;

        /**
         * Built with the main looper (see updater), so every handleMessage call runs on the main
         * thread and may touch views.
         */
        public UpdateHandler(BaseBaseActivity activity, Lifecycle ctrl, Looper mainThreadLoop) {
            super(mainThreadLoop);
            activityRef = new WeakReference<>(activity);
            driveStateRef = new WeakReference<>(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseBaseActivity activity = activityRef.get();
            // Prefers the controller captured at construction. If that reference is empty, it
            // falls back to the activity's current driveStateController field. The field is
            // declared after updater, so it is still null when updater is created.
            Lifecycle ctrl = driveStateRef.get() != null ? driveStateRef.get() : (activity != null ? activity.driveStateController : null);
            if (activity != null) {
                Log.d(TAG, "handleMessage " + msg.what);
                // Each known code calls one activity hook: 9871 connection, 9872 settings, 9874
                // Bluetooth on, 9873 Bluetooth off, 9875 sync. Any other code is only logged.
                if (msg.what == 9871) {
                    Log.d(TAG, "Connectionmessage received");
                    activity.updateConnectionState();
                } else if (msg.what == 9872) {
                    Log.d(TAG, "Settingsmessage received");
                    activity.updateSettings();
                    // After the settings refresh, the controller is stopped only when one could be
                    // resolved. A null ctrl skips this step.
                    if (ctrl != null) {
                        ctrl.stop();
                    }
                } else if (msg.what == 9874) {
                    Log.d(TAG, "Bluetooth is turned on");
                    activity.updateBluetoothState(true); //true is enabled
                } else if (msg.what == 9873) {
                    Log.d(TAG, "Bluetooth is turned off");
                    activity.updateBluetoothState(false);
                } else if (msg.what == 9875) {
                    Log.d(TAG, "Syncmessage received");
                    activity.updateSync();
                }
            } else {
                Log.d(TAG, "Connectionmessage received");
            }
        }
    }

    private static final String TAG = "BaseBaseActivity";

    /**
     * Set to true by every popup result handler, before the cancel check, so a cancelled popup
     * also counts. It is read through isNotReturnFromPopup and cleared through
     * resetReturnFromPopup.
     */
    protected boolean returnFromPopup;
    protected int currentOrientation;
    /**
     * onUserAuthenticated sends code 9871 here after a successful login.
     */
    protected final Handler updater = new UpdateHandler(this, this.driveStateController, Looper.getMainLooper());
    protected String driver;

    /**
     * Created on first use by getBaseActivityLogic and reused after that.
     */
    protected AppInitializer baseActivityLogic;
    protected PopupEventHandler popupEventHandler;
    /**
     * Created in onCreate. It is disposed and set to null in onDestroy, so anything added after
     * onDestroy would hit null.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    //this is needed to unregister the receiver
    protected Object updateUiEventListener;

    /**
     * Returning true marks every touch as consumed, so a view with this listener never gets its
     * own touch handling.
     */
    protected View.OnTouchListener editTextTouchListener = (view, event) -> true;

    //list of country codes shown in the country popup
    ArrayList<String> countryList = new ArrayList<>();
    protected DocumentController documentController;

    /**
     * None of these fields is assigned in this class. permissionsController is used in onCreate,
     * baseActivityPresenter in onStart and onStop, and flexApplication in onPause and onDestroy,
     * all without null checks.
     */
    protected FeedbackStore activityController;
    protected PermissionChecker permissionsController;
    protected LoginSessionHandler authenticationController;
    protected AnalyticsService registrationController;
    protected WhatHappensScheduler whatHappensController;
    protected AlarmUpdateController alarmUpdateController;
    protected FlexApplication flexApplication;
    protected InstructionSetApi instructionsetController;
    protected AtHomePlanningApi planningAtHomeController;
    protected QuestionPathFeedbackRepository questionPathFeedbackController;
    protected DriverController driverController;
    protected Lifecycle driveStateController;
    protected QuestionPathView baseActivityPresenter;
    /**
     * Set by processIntentCall. filterIntentCall indexes into it with the position chosen in the
     * share module popup.
     */
    protected JSONArray jsonArray;
    protected Bundle bundle;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping here makes resources resolve in the saved language from the first inflation,
        // before onCreate runs.
        super.attachBaseContext(LocaleHelper.wrapWithSavedLanguage(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // Any value other than -1 means a login/logout question path is marked active. In that
        // case every queued UI event is held back.
        if (SharedPreferencesUtility.getLoginLogoutQpActive(this) != -1) {
            UiEventQueue.getInstance().delayAllEvents();
        }
        // The only IOException that checkStorageAccess lets out comes from closing the reader in
        // its finally block. It is logged and rethrown as a RuntimeException, which ends onCreate.
        try {
            checkStorageAccess();
        } catch (IOException e) {
            String message = "Exception during check storage access: " + e.getMessage();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, message, true);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs only when a storage permission is granted and external storage is mounted. It appends
     * the current millisecond timestamp to a probe file, reads the file back and compares the
     * text. A mismatch opens a storage-access popup with request code 1014. That code has no case
     * in onActivityResult, so its result is only logged.
     */
    private void checkStorageAccess() throws IOException {
        String state = Environment.getExternalStorageState();
        // Either permission is enough.
        boolean hasStoragePermissions = permissionsController.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissionsController.isPermissionGranted(Manifest.permission.READ_MEDIA_IMAGES);
        boolean isStorageAccessible = hasStoragePermissions && (Environment.MEDIA_MOUNTED.equals(state));
        if (isStorageAccessible) {
            long timestamp = System.currentTimeMillis();
            String fileName = "flexStorageAccess.txt";
            File flexDir = AppDirectories.getAppFilesDir(null);
            // The result of mkdirs is ignored. If the directory is missing, opening the stream
            // throws, and the error is caught and logged below.
            flexDir.mkdirs();
            File storageAccessFile = new File(flexDir, fileName);
            LogLevel level = LogLevel.LOGLEVEL_NORMAL;
            LogType type = LogType.FLEX;
            LogUtility.log(level, type, fileName + " file created", true);

            // Write timestamp to storageAccessFile
            try (FileOutputStream fos = new FileOutputStream(storageAccessFile.toString(), true)) {
                fos.write(String.valueOf(timestamp).getBytes());
                String message = "Write time to file " + fileName + " done. Timestamp - " + timestamp;
                LogUtility.log(level, type, message, true);
            } catch (IOException e) {
                String nameTag = "BaseBaseActivity";
                String exceptionMessage = "Exception - " + fileName + " file write failed";
                LogUtility.logException(nameTag, type, exceptionMessage, e);
            }

            // Read timestamp from storageAccessFile
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = null;
            File file = new File(flexDir, fileName);
            try (FileInputStream fis = new FileInputStream(file)) {
                reader = new BufferedReader(new InputStreamReader(fis));
                String line;
                // readLine drops line terminators and the lines are joined with nothing between
                // them. A file holding only "12345" reads back as "12345".
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String message = "Read time from file " + fileName + " done, Timestamp - " + stringBuilder;
                LogUtility.log(level, type, message, true);

                // Passes only when the file holds exactly the value written in this call, for
                // example "12345" against 12345.
                if (!String.valueOf(stringBuilder).equals(String.valueOf(timestamp))) {
                    Intent intent = new Intent(this, Popup.class);
                    intent.putExtra("POPUP_TITLE", getResources().getString(R.string.storageAccess));
                    intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
                    // Copies the calling intent's extras into the popup intent, so the popup
                    // receives the same extras this activity was started with.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    intent.putExtra("POPUP_TEXT",
                            getResources().getString(R.string.storageAccessError));
                    startActivityForResult(intent, 1014);
                }
            } catch (IOException e) {
                String nameTag = "BaseBaseActivity";
                String exceptionMessage = "Exception - " + fileName + " file read failed";
                LogUtility.logException(nameTag, type, exceptionMessage, e);
            } finally {
                if (reader != null) {
                    reader.close();
                }
                // Runs in finally, so the probe file is deleted whether the read succeeded or
                // failed. The deletion is logged even if delete returned false.
                file.delete();
                LogUtility.log(level, type, fileName + " file deleted.", true);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // attachView and detachView are paired with onStart and onStop, so the presenter holds
        // this view only while the activity is visible.
        baseActivityPresenter.attachView(this);
    }

    @Override
    public void onStop() {
        baseActivityPresenter.detachView();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // clearReferences runs first, so the application stops pointing at this activity before
        // disposal and super.onDestroy.
        clearReferences();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        super.onDestroy();
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "OnDestroy activity " + getClass().toString());
        // Cancels the notification with id 1010 each time an activity of this type is destroyed.
        NotificationHelper.cancelNotification(1010);
    }

    @Override
    public void launchObtaLiaApp() {

    }

    @Override
    public void launchSetNextViewAtEndOfQP(int questionPathClosed) {

    }

    /**
     * Acts only on API 29 and above. It reads the stored grant type, defaulting to -1. Types 0 and
     * 1 show the popup when fine or coarse location is granted and background location is not. Any
     * other value, such as -1 or 2, does nothing. For type 0,
     * showBackgroundLocationPermissionPopup stores 2, so that prompt appears once until the
     * preference changes.
     */
    @Override
    public void launchLocationPermissionPopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            int bgLocGrantType = shrdWrapper.getInt("BackgroundLocPermission", -1);
            if (bgLocGrantType == 0 && isLocationPermissionGranted() && !permissionsController.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "launchLocationPermissionPopup ALLOW_ALL_TIME");
                showBackgroundLocationPermissionPopup(bgLocGrantType);
            } else if (bgLocGrantType == 1 && isLocationPermissionGranted()) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "launchLocationPermissionPopup ALLOW_ONLY_WHILE_USING_APP");

                // Dont ask for background location if permission already granted
                if (!permissionsController.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    showBackgroundLocationPermissionPopup(bgLocGrantType);
                }
            }
        }
    }

    /**
     * True if either fine or coarse location is granted.
     */
    private boolean isLocationPermissionGranted() {
        return permissionsController.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) || permissionsController.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void launchLocationSystemPermissionPopup() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "launchLocationSystemPermissionPopup CheckBackgroundLocationPermissions");
        // Hands the background-location request to permissionsController with this activity as the
        // host.
        permissionsController.checkBackgroundLocationPermission(this);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "launchLocationSystemPermissionPopup, shrdWrapper.putInt(AppConstants.SET_BACKGROUND_LOC_PERMISSION, AppConstants.LocationValue.ALLOW_ALL_TIME);");
    }

    /**
     * Pairs with isNotReturnFromPopup. Callers clear the flag once they have acted on a popup
     * return.
     */
    public void resetReturnFromPopup() {
        returnFromPopup = false;
    }

    public boolean isNotReturnFromPopup() {
        return !returnFromPopup;
    }

    /**
     * Opens the mandatory block screen only when all of these hold: the driver id is non-zero,
     * nothing is pending, the preference is exactly the string "true", and this is not already
     * MandatoryBlockActivity. The last check stops that screen from restarting itself.
     */
    public void checkMandatoryBlock() {
        long driverId = driverController.getDriverId();
        String mandatoryBlockScreen = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("MANDATORY_BLOCK_SCREEN", null);
        if (driverId != 0L && !Utility.isPending() && mandatoryBlockScreen != null && mandatoryBlockScreen.equals("true") && !(this instanceof MandatoryBlockActivity)) {
            startActivity(new Intent(this, MandatoryBlockActivity.class));
        }
    }

    public AppInitializer getBaseActivityLogic() {
        if (baseActivityLogic == null) {
            baseActivityLogic = new AppInitializer();
        }
        return baseActivityLogic;
    }

    /**
     * Clears the application's current activity only if it is this one. If another activity
     * registered itself first, its entry is left alone. Called from onPause and onDestroy.
     */
    private void clearReferences() {
        if (this.equals(flexApplication.getActivity()))
            flexApplication.setCurrentActivity(null);
    }

    /**
     * The empty overrides from here down are no-op defaults. A subclass that needs one of these
     * events must override it.
     */
    @Override
    public void onRddUpdate() {//empty
    }

    @Override
    public void onServiceTimesUpdate() {//empty
    }

    @Override
    public void onPlanningOverviewRefresh() {//empty
    }

    @Override
    public void onCoDriverLogoutReceived() {//empty
    }

    @Override
    public void onLoginReceived() {//empty
    }

    @Override
    public void onUpdateSensors() {//empty
    }

    @Override
    public void onEcoAssistantThresholdUpdate() {//empty
    }

    @Override
    public void onEcoAssistantWeekUpdate() {//empty
    }

    @Override
    public void onEcoAssistantDayUpdate() {//empty
    }

    /**
     * Deleting, updating the overview and updating the planning all lead to the same optional
     * planning popup.
     */
    @Override
    public void onDeletePlanning() {
        PlanningNotificationUtility.showOptionalPopup(this);

    }

    @Override
    public void onUpdatePlanningOverview() {
        PlanningNotificationUtility.showOptionalPopup(this);
    }

    @Override
    public void onUpdatePlanning() {
        PlanningNotificationUtility.showOptionalPopup(this);
    }

    @Override
    public void onUpdateRoutes() {//empty
    }

    @Override
    public void onGoToPlanningOverview() {
        // Passes fixed flags false and true to the planning popup helper.
        PlanningNotificationUtility.showPopupIfAllowed(this, false, true);
    }

    /**
     * Clears the planning tables only when asked. It starts no activity.
     */
    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean clearPlanningFeedback) {

        if (clearPlanningFeedback)
            Utility.clearPlanningTables();

    }

    @Override
    public void onGoToHomeClearFb() {
        // Clears the planning tables unconditionally.
        Utility.clearPlanningTables();
    }

    @Override
    public void onPlaceStartConfirmationFailed() {//empty
    }

    @Override
    public void onClearRemoteUpdatePopup() {//empty
    }

    @Override
    public void onClearPopup() {//empty
    }

    @Override
    public void onUpdateTrailerList() {//empty
    }

    /**
     * The plural callback uses showPopupForActivity, and the singular onNewMessageArrived uses
     * showPopupIfAllowed. Both pass the event subtype.
     */
    @Override
    public void onNewMessagesArrived(UiEvent uiEvent) {
        Utility.showPopupForActivity(this, uiEvent.getSubtype());
    }

    @Override
    public void onUnplannedActivityStatusChange() {//empty

    }

    @Override
    public void onInstructionSetUpdated() {//empty
    }

    @Override
    public void onNewMessageArrived(UiEvent uiEvent) {
        Utility.showPopupIfAllowed(this, uiEvent.getSubtype());
    }

    @Override
    public void onMessageUpdate() {//empty
    }

    @Override
    public void onUpdateAlarm() {//empty
    }

    @Override
    public void onDocumentsUpdated() {//empty
    }

    @Override
    public void onRegistrationHistoryRefresh() {//empty
    }

    @Override
    public void onActivityRefresh() {//empty
    }

    @Override
    public void onQuestionPathClosedChanged() {//empty
    }

    /**
     * EventBus delivers this on the main thread. The sticky event is removed in both branches, so
     * the same document list is not delivered again when a subscriber registers later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDocumentReceived(ItemList itemList) {
        if (documentController.isDocumentsSupported()) {
            Utility.showNewDocumentPopups(this, itemList);
        } else {
            String message = "Received new document, but the document feature is disabled in the AtWork settings";
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, message);
        }

        EventBus.getDefault().removeStickyEvent(itemList);
    }

    /**
     * After this runs, no EventBus or MainThreadBus events reach this activity or its listeners
     * until they are registered again.
     */
    @Override
    public void onPause() {
        clearReferences();

        super.onPause();
        this.unSubscribeUpdateUiEventHandler();

        MainThreadBus.getInstance().unregister(popupEventHandler);

        EventBus.getDefault().unregister(this);
    }

    /**
     * The pending state is reset whatever the result. Only RESULT_OK opens the planning overview,
     * with isCallForPendingFeedback set to true so this activity is not finished.
     */
    private void onPlanningOverviewRequest(int resultCode) {
        Utility.resetPending();
        if (resultCode == Activity.RESULT_OK) {
            startPlanningOverview(true);

        }
    }

    /**
     * PopupValue carries the chosen list position as text. For example, "2" launches the third
     * entry of jsonArray.
     */
    private void selectedShareModuleResult(Intent data, int resultCode) {
        returnFromPopup = true;
        if (resultCode == RESULT_CANCELED)
            return;
        String resultPopupValue = data.getStringExtra("PopupValue");
        int selectedItem = Integer.parseInt(resultPopupValue);
        filterIntentCall(selectedItem);

    }

    /**
     * The chosen position is parsed as a long and cast to an index into the list that
     * showCountryPopup stored. With ["NL","DE"] and PopupValue "1", it toasts and authenticates
     * with "DE", using the stored driver, login type "tacho" and termsChecked true.
     */
    public void selectedCountryResult(Intent data, int resultCode) {
        returnFromPopup = true;
        if (resultCode == RESULT_CANCELED)
            return;
        String resultPopupValue = data.getStringExtra("PopupValue");
        long selectedItem = Long.parseLong(resultPopupValue);

        String selectedCountryCode = countryList.get((int) selectedItem);
        ToastUtility.showToastText(this, getResources().getString(R.string.countryCodeSelected) + selectedCountryCode);
        initAuthenticationRequest("tacho", driver, selectedCountryCode, true);
    }

    public void popupCardIDTachoResult(Intent data, int resultCode) {
        returnFromPopup = true;
        if (resultCode == RESULT_CANCELED)
            return;
        String resultPopupValue = data.getStringExtra("PopupValue");
        boolean callFrom = data.getBooleanExtra("CALL_FROM", true);

        // Keeps at most the first 14 characters. "ABCDEFGHIJKLMNOP" becomes "ABCDEFGHIJKLMN", and
        // a shorter value is kept whole.
        String driverCardId = resultPopupValue.substring(0, Math.min(resultPopupValue.length(), 14));

        // CALL_FROM defaults to true when missing and is passed on as termsChecked.
        initAuthenticationRequest("tacho", driverCardId, "", callFrom);
    }

    public void popupCardIDAnyCodeResult(Intent data, int resultCode) {
        returnFromPopup = true;
        if (resultCode == RESULT_CANCELED)
            return;
        String resultPopupValue = data.getStringExtra("PopupValue");
        boolean callFrom = data.getBooleanExtra("CALL_FROM", true);
        // Unlike the tacho path, the entered value is passed through without truncation and with
        // no country code.
        initAuthenticationRequest("anycode", resultPopupValue, "", callFrom);
    }

    /**
     * A missing index or a non-object entry raises JSONException, which is only logged. In that
     * case nothing is launched.
     */
    private void filterIntentCall(int selectedItem) {
        try {
            JSONObject selectedObject = jsonArray.getJSONObject(selectedItem);
            ThirdPartyIntentHelper.launch(this, selectedObject);
        } catch (JSONException e) {
            Log.e(TAG, "filterIntentCall", e);
        }
    }

    /**
     * Stores the array for filterIntentCall. With one name, entry 0 launches at once. With more,
     * the user picks from a list popup (request code 1251). A null or empty list does nothing.
     */
    public void processIntentCall(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        ArrayList<String> nameList = Utility.getNames(jsonArray, this);

        if ((nameList != null) && (nameList.size() == 1)) {
            filterIntentCall(0);
        } else if ((nameList != null) && (nameList.size() > 1)) {
            showShareModuleListPopup(nameList);
        }

    }

    /**
     * KEY_MUST_CHOICE and a previous selection of -1 open the list with nothing preselected. The
     * REQ_CODE extra matches the request code, so the popup can report which request it answers.
     */
    private void showShareModuleListPopup(ArrayList<String> popupList) {
        Intent intent = new Intent(this, Popup.class);
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
        intent.putStringArrayListExtra("POPUP_LIST", popupList);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.share_module_title));
        intent.putExtra("POPUP_TEXT", getResources().getString(R.string.LBL_SELECT_GROUP));
        intent.putExtra("POPUP_LIST_PREVIOUSSELECTION", -1L);
        intent.putExtra("KEY_MUST_CHOICE", true);
        intent.putExtra("NO_EMPTY_COMMENT", 0);
        intent.putExtra("REQ_CODE", 1251);
        intent.putExtra("KEY_DAILOG", 4);
        startActivityForResult(intent, 1251);

    }

    /**
     * dialogType 1 asks for a tacho card ID (code 1248), and 0 asks for any code (code 1249). Any
     * other value leaves reqCode at 0 and sets no title, text or type, and the result of code 0
     * falls to the default branch of onActivityResult.
     */
    public void showPopupCardID(int dialogType, boolean callFrom) {
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "landingcardid pressed");
        Intent intent = new Intent(this, Popup.class);
        intent.putExtra("CALL_FROM", callFrom);
        int reqCode = 0;
        if (dialogType == 1) {
            intent.putExtra("POPUP_TITLE", getResources().getString(R.string.CHOICE));
            intent.putExtra("POPUP_TEXT", getResources().getString(R.string.LBL_ENTER_TACHO));
            intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode());
            intent.putExtra("KEY_DAILOG", 1);
            reqCode = 1248;
        } else if (dialogType == 0) {
            intent.putExtra("POPUP_TITLE", getResources().getString(R.string.popupCodeNotFound));
            intent.putExtra("POPUP_TEXT", getResources().getString(R.string.LBL_ENTER_ANYCODE));
            intent.putExtra("KEY_DAILOG", 0);
            intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode());
            reqCode = 1249;
        }
        startActivityForResult(intent, reqCode);
    }

    /**
     * Replaces the stored list, so selectedCountryResult maps the returned position against
     * exactly the entries shown here.
     */
    public void showCountryPopup(ArrayList<String> countryList) {
        this.countryList = countryList;
        Intent intent = new Intent(this, Popup.class);
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
        intent.putStringArrayListExtra("POPUP_LIST", countryList);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.CHOICE));
        intent.putExtra("POPUP_TEXT", getResources().getString(R.string.LBL_SELECT_COUNTRY));
        intent.putExtra("POPUP_LIST_PREVIOUSSELECTION", -1L);
        intent.putExtra("KEY_MUST_CHOICE", true);
        intent.putExtra("NO_EMPTY_COMMENT", 0);
        intent.putExtra("REQ_CODE", 1250);
        intent.putExtra("KEY_DAILOG", 3);
        startActivityForResult(intent, 1250);
    }

    /**
     * Type 0 stores 2 before the popup even opens, so launchLocationPermissionPopup stops offering
     * the type 0 prompt. Type 1 changes no preference. Any other type gets no popup text. The
     * result code 1270 has no case in onActivityResult.
     */
    public void showBackgroundLocationPermissionPopup(int bgLocGrantType) {
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Alarms and Reminders request dialog created");
        Intent intent = new Intent(this, Popup.class);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.IMPORTANT));
        if (bgLocGrantType == 0) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "showBackgroundLocationPermissionPopup ALLOW_ALL_TIME");
            intent.putExtra("POPUP_TEXT", FlexApplication.getAppContext().getString(R.string.TXT_PERMISSION_NEEDED_ALL_TIME));
            SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "showBackgroundLocationPermissionPopup, shrdWrapper.putInt(AppConstants.SET_BACKGROUND_LOC_PERMISSION, AppConstants.LocationValue.ACCESS_BACKGROUND_LOCATION_GRANTED);");
            shrdWrapper.putInt("BackgroundLocPermission", 2);
        } else if (bgLocGrantType == 1) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "showBackgroundLocationPermissionPopup ALLOW_ONLY_WHILE_USING_APP");
            intent.putExtra("POPUP_TEXT", getResources().getString(R.string.TXT_PERMISSION_NEEDED_ALLOW_ONLY_WHILE_USING_APP));
        }

        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_REQUEST_APP_PERMISSIONS.getCode());
        intent.putExtra("FeatureType", ReportItemType.NONE.toString());
        intent.putExtra("NO_EMPTY_COMMENT", 0);
        startActivityForResult(intent, 1270);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The application locales are reapplied before handling, but only when some are set. An
        // empty list keeps the system default.
        super.onActivityResult(requestCode, resultCode, data);
        LocaleListCompat applicationLocales = AppCompatDelegate.getApplicationLocales();
        if (!applicationLocales.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(applicationLocales);
        }
        // The card, country and share module handlers check for RESULT_CANCELED themselves. Codes
        // 1011 and 1007 act whatever the result code, while 1005 and 1008 act only on RESULT_OK.
        // Codes 1014, 1259 and 1270, used elsewhere in this class, reach the default branch.
        switch (requestCode) {
            case 800:
                Utility.clearPlanningTables();
                onPlanningOverviewRequest(resultCode);
                break;
            case 793:
                onPlanningOverviewRequest(resultCode);
                break;
            case 1248:
                popupCardIDTachoResult(data, resultCode);
                break;
            case 1249:
                popupCardIDAnyCodeResult(data, resultCode);
                break;
            case 1250:
                selectedCountryResult(data, resultCode);
                break;
            case 1251:
                selectedShareModuleResult(data, resultCode);
                break;
            case 1011:
                baseActivityPresenter.openQuestionPath(this);
                break;
            case 1005:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intentTextMessage = new Intent(this, TextmessagesActivity.class);
                    startActivity(intentTextMessage);
                }
                break;
            case 1013:
                handleTransactionStatus(data, resultCode);
                break;
            case 1008:
                if (resultCode == RESULT_OK) {
                    Intent intentTextMessage = new Intent(this, TextmessagesActivity.class);
                    intentTextMessage.putExtra("loadFragment", "TextmessagesDetailFragment");
                    // data is read only inside the RESULT_OK branch. start_tts is forwarded only
                    // when it is true.
                    if(data.getBooleanExtra("start_tts", false)) {
                        intentTextMessage.putExtra("start_tts", true);
                    }
                    startActivity(intentTextMessage);
                }
                break;
            case 1007:
                whatHappensController.startAlarm(this);
                break;
            default:
                Log.e(TAG, "Activity Request code we don't handle: " + requestCode);
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * EventBus delivers this on the main thread. A "tacho" status gives tacho 1, and any other
     * status gives 0, which picks the error popup title. A non-null session means a failure.
     * "CountryCodeNeeded" splits its message on ';', so "NL;DE;BE" offers three countries. The
     * sticky event is removed only on success, after which code 9871 refreshes the connection
     * state through updater.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAuthenticated(ViewDescriptor viewDescriptor) {
        JsonRecord screen = viewDescriptor.getScreen();
        driver = screen.getReference();
        int tacho = 0;
        if (screen.getStatus().equals("tacho"))
            tacho = 1;

        if (viewDescriptor.getSession() != null) {
            RequestError errorBody = viewDescriptor.getSession();
            if (errorBody.getBody().equals("LoginFailed")) {
                showErrorPopup(tacho, getString(R.string.popupLoginFailed));
            } else if (errorBody.getBody().equals("CountryCodeNeeded")) {
                String message = errorBody.getMessage();
                String[] messageArr = message.split(";");
                showCountryPopup((new ArrayList<>(Arrays.asList(messageArr))));
            } else {
                showErrorPopup(tacho, errorBody.getBody() + ":" + errorBody.getMessage());
            }
        } else {
            ToastUtility.showToastText(this, getString(R.string.popupLoginSuccess));
            String callData = getIntent().getStringExtra("KEY_HOME_SCREEN");
            // Reads the KEY_HOME_SCREEN extra. At-home calls refresh the history and request the
            // at-home planning. Otherwise the inspection question path starts only when server
            // communication is allowed.
            if (callData.equals("CALL_FOR_AT_HOME")) {
                onRegistrationHistoryRefresh();
                initGetPlanningAtHomeRequest(viewDescriptor.getScreen());
            } else {
                if (ServerCommunicationControl.getInstance().isCommunicationAllowed()) {
                    startInspectionQP();
                }
            }
            EventBus.getDefault().removeStickyEvent(viewDescriptor);
            updater.sendEmptyMessage(9871);
        }
    }

    public void setLocalizedText(TextView view, int id) {
        if (view != null)
            view.setText(getText(id));
    }

    /**
     * setSelected(true) is what makes a single-line marquee TextView scroll without focus. A
     * repeat limit of -1 scrolls forever.
     */
    public void setMarqueeText(String msg, TextView view) {
        view.setText(msg);
        view.setSelected(true);
        view.setHorizontalFadingEdgeEnabled(true);
        view.setMarqueeRepeatLimit(-1);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setSingleLine(true);
    }

    public void setTextColor(TextView view, int color) {
        if (view != null)
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), color));
    }

    /**
     * getColor() returns a theme resource id, not a color value, and ViewUtils receives that id.
     */
    public void setButtonColor(Button button) {
        ViewUtils.setButtonBackground(button, getColor());
    }

    public void setButtonColor(ImageButton button) {
        ViewUtils.setImageButtonBackground(button, getColor());
    }

    public void setTopBarColor(View topBar) {
        ViewUtils.setThemedBackground(topBar, getColor());
    }

    /**
     * Resolves the theme resource id to a color int before applying it.
     */
    public void setTextColor(TextView view) {
        if (view != null)
            view.setTextColor(getThemeColorCompat());
    }

    public void setButtonState(Button button, boolean toogle) {
        ViewUtils.setButtonState(button, getColor(), toogle);
    }

    public void setButtonState(ImageButton button, boolean flag) {
        ViewUtils.setImageButtonState(button, getColor(), flag);
    }

    public void setProgressBarColor(ProgressBar progressBar) {
        ViewUtils.tintProgressBar(progressBar, getColor());
    }

    /**
     * Uses the resolved theme color. Call layerViewColor directly to pass a different color int.
     */
    public void layerView(View v, int vectorId) {
        layerViewColor(v, vectorId, getThemeColorCompat());
    }

    public void layerViewColor(View v, int vectorId, int colorValue) {

        ViewUtils.applyLayeredBackground(getApplicationContext(), v, vectorId, colorValue);
    }

    @Override
    public int getThemeColorCompat() {

        return ContextCompat.getColor(getApplicationContext(), getColor());
    }

    public int getColorCompat(int color) {

        return ContextCompat.getColor(getApplicationContext(), color);
    }

    public Drawable getDrawableCompat(int drawable) {

        return ContextCompat.getDrawable(getApplicationContext(), drawable);
    }

    /**
     * This no-argument getColor returns ColorController's theme resource id. getThemeColorCompat
     * turns it into a color int.
     */
    public int getColor() {

        return ColorController.getInstance().getThemeResId();
    }

    /**
     * The driver id is stored and the planning overview refreshed before the customer id is
     * checked. An empty CustomerID starts no session. A non-numeric one throws
     * NumberFormatException, which is logged, and no session starts. On success CURRENT_USER is
     * reset to an empty string and a progress toast is shown.
     */
    private void initAuthenticationRequest(String loginType, String driverId, String countryCode, boolean termsChecked) {

        driver = driverId; // Set the used driver id

        planningAtHomeController.refreshPlanningOverview();

        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String customerId = shrdWrapper.readString("CustomerID", "");
        try {
            if (!customerId.isEmpty()) {
                Long longCustomerId = Long.valueOf(customerId);
                authenticationController.startSession(longCustomerId, loginType, driverId, countryCode, termsChecked);
                shrdWrapper.writeString("CURRENT_USER", "");
                ToastUtility.showToastText(this, getString(R.string.popupLoginProgress));
                Log.d(TAG, "starting toast in progress");
            }
        } catch (NumberFormatException e) {
            LogUtility.logException(TAG, LogType.FLEX, "Error while converting customer id", e);
        }
    }

    /**
     * Only NumberFormatException is caught. It is logged and no planning request goes out.
     */
    private void initGetPlanningAtHomeRequest(JsonRecord jsonViewObject) {
        try {
            planningAtHomeController.submitPlanningRequest(jsonViewObject);
        } catch (NumberFormatException e) {
            LogUtility.logException(TAG, LogType.UI, "Could not init get planning at home request", e);
        }
    }

    public void startPlanningOverview() {
        startPlanningOverview(false);
    }

    /**
     * Unless called for pending feedback, this activity finishes first. FLAG_ACTIVITY_CLEAR_TOP
     * reuses an existing PlanningOverview in the task and closes the activities above it.
     */
    public void startPlanningOverview(boolean isCallForPendingFeedback) {
        Log.d(TAG, "startPlanningOverview");

        if (!isCallForPendingFeedback)
            finish();

        Intent intent = new Intent(this, PlanningOverview.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    public abstract void startHomeActivity(boolean isCallFromDeviceLogin);

    /**
     * The no-argument form always passes true.
     */
    public void startHomeActivity() {
        android.util.Log.d(TAG, "Pairing: ");
        startHomeActivity(true);
    }

    /**
     * Only registration actions are scanned. The name is looked up from the record's own id. When
     * that id is not -1, the record is replaced by the one findActionWithPath returns. The first
     * record named "Inspection" (in any case) that has children gets one registration and a
     * question path, both with the same synced seconds since 2000, and the method returns. If none
     * matches, a toast says so.
     */
    public void startInspectionQP() {
        for (ActivityRecord actionRecord : instructionsetController.getActionsByFilter(RecordType.REGISTRATION))
        {
            String activityName = instructionsetController.getActivityName(ActionKind.ACTION, actionRecord.getRecordId(), true);

            if (actionRecord.getRecordId() != -1) {
                actionRecord = instructionsetController.findActionWithPath(actionRecord.getRecordId(), QuestionPathActivity.applicationType);
            }

            if (activityName.equalsIgnoreCase("Inspection") && actionRecord.hasChildren()) {
                long secondsSinceY2K = TimeUtility.getSecondsSince2000Synced();
                registrationController.sendRegistration(actionRecord.getRecordId(), secondsSinceY2K);

                showQuestionPath(actionRecord.getRecordId(), secondsSinceY2K);

                return;
            }
        }
        ToastUtility.showToastText(getApplicationContext(), getString(R.string.textNoInspectionQuestionPath));
    }

    /**
     * Request code 1259 has no case in onActivityResult, so the question path's result is only
     * logged.
     */
    private void showQuestionPath(int actionId, long timestamp) {
        Intent intent = new Intent(this, LoginLogoutQuestionPathActivity.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionTimestamp", timestamp);
        startActivityForResult(intent, 1259);
    }

    /**
     * Null data is ignored. A status code of 0 shows the cancel toast, and any other code shows
     * the received toast. No transaction extra is stored or passed on.
     */
    private void handleTransactionStatus(Intent data, int statusCode) {
        if (data != null) {
            String id = data.getStringExtra("id");
            String status = data.getStringExtra("state");
            String amount = data.getStringExtra("amount");

            if (statusCode == 0) {
                ToastUtility.showToastText(this, getString(R.string.trans_cancel));
            } else {
                String callFrom = data.getStringExtra("CALL_FROM");
                String dateTime = data.getStringExtra("datetime");
                String ref = data.getStringExtra("reference");

                String transId = data.getStringExtra("transactionId");
                String tid = data.getStringExtra("terminalId");
                String cardType = data.getStringExtra("cardType");
                String aid = data.getStringExtra("AID");
                String pan = data.getStringExtra("truncatedPan");
                String auth = data.getStringExtra("authCode");
                String error = data.getStringExtra("errorCode");

                ToastUtility.showToastText(this, getString(R.string.trans_recieved));
            }
        }
    }

    /**
     * This hook and updateConnectionState only log here. Subclasses override them for handler
     * codes 9875 and 9871.
     */
    public void updateSync() {
        Log.v(TAG, "updateSync");
    }

    public void updateBluetoothState(boolean enabled) {
        Log.v(TAG, "updateBluetoothState to " + enabled);
        // Bluetooth switched off: the Bluetooth-off screen shows until it is on again.
        if (!enabled && !(this instanceof BluetoothOffActivity)) {
            startActivity(new Intent(this, BluetoothOffActivity.class));
        }
    }

    public void updateConnectionState() {
        Log.v(TAG, "updateConnectionState");
    }

    /**
     * The document type selection is reset before rendering, so updateUi sees the cleared
     * selection.
     */
    public void updateSettings() {
        Log.v(TAG, "updateSettings");
        SharedPreferencesUtility.resetDocTypeSelection(getApplicationContext());


        this.renderView();
    }

    /**
     * UiEventDispatcher calls the matching callback on this activity. postHandleEvent then runs
     * after every dispatched event.
     */
    public void handleUpdateUiEvent(UiEvent uiEvent) {
        Log.v(TAG, ": entered updateUI");

        UiEventDispatcher.dispatch(uiEvent, this);

        // Custom handling if needed by derived classes
        postHandleEvent();
    }

    public void postHandleEvent() {
        //Nothing to do, intentionally left blank for derived classes
    }

    public void unSubscribeUpdateUiEventHandler() {
        MainThreadBus.getInstance().unregister(updateUiEventListener);
    }

    /**
     * Reapplies any set application locales before updateUi fills the fields, the same pattern
     * used in onActivityResult and setLocale.
     */
    public void renderView() {
        LocaleListCompat applicationLocales = AppCompatDelegate.getApplicationLocales();
        if (!applicationLocales.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(applicationLocales);
        }
        updateUi();
    }

    /**
     * Hook for derived classes to set the screen data in all the fields.
     */
    public void updateUi() {
        // do nothing
    }

    /**
     * tacho 0 gives the code-not-found title and 1 gives the choice title. Any other value leaves
     * the popup without a title. The popup is started without a request code, so no result comes
     * back.
     */
    public void showErrorPopup(int tacho, String message) {
        Intent intent = new Intent(this, Popup.class);
        if (tacho == 0) {
            intent.putExtra("POPUP_TITLE", getResources().getString(R.string.popupCodeNotFound));
        } else if (tacho == 1) {
            intent.putExtra("POPUP_TITLE", getResources().getString(R.string.CHOICE));
        }
        intent.putExtra("POPUP_TEXT", message);
        intent.putExtra("NO_EMPTY_COMMENT", 1);
        intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
        this.startActivity(intent);
    }

    /*
     * Sets the default locale to the given language and returns a configuration using it.
     */
    public Configuration setLocale(String language) {
        // Changes the JVM-wide default locale. The Configuration is only returned, so the caller
        // must apply it.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        // Application locales set through AppCompatDelegate are reapplied after the default
        // changes.
        LocaleListCompat applicationLocales = AppCompatDelegate.getApplicationLocales();
        if (!applicationLocales.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(applicationLocales);
        }
        return config;
    }
}
