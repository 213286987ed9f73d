/*
 * Shows one popup, whose kind comes from the integer POPUP_TYPE extra and whose content and
 * behaviour come from Intent extras: title, text, list options, input rules, source, priority and
 * ids. The user's answer goes back through setResult and, one second later, through
 * ActivityResultBus. onCreate records the activity in the static openPopups map, keyed by type. A
 * new popup with the same key finishes the older one, a new-version popup finishes every other
 * popup, and while a new-version popup is registered any other popup closes itself. onDestroy
 * removes the entry again. Clicks enter onClick, and the OK and neutral paths continue into
 * confirm, which dispatches to list submission, text validation or special handling for download,
 * pairing, permission and inspection popups. MainThreadBus subscriptions let other parts of the
 * app relabel, requeue or close the popup, and they set the shared Utility last-result value that
 * decides whether queued UI events are removed.
 */
package com.galdavik.txflexapp.activities;

import com.galdavik.txflexapp.R;

import app.planning.PlanningRepository;

import app.util.ActivityResultBus;
import app.util.AlarmUtils;
import app.util.NetworkUtility;
import app.util.NotificationSoundPlayer;
import app.util.ToastUtility;
import app.util.Utility;
import app.util.ViewUtils;

import app.planning.PlanningNotificationUtility;

import app.control.ColorController;
import app.control.GeofencePlanning;
import app.control.LanguageRegistry;
import app.control.RepositoryContract;

import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;

import app.di.DeviceConnectionController;

import app.context.FlexApplication;

import app.settings.AppFlags;

import state.ForegroundState;

import app.oblabex.inspection.OblabexInspectionLauncher;

import app.textmessages.DocumentDetailsFragment;

import app.data.DeliveryRecord;

import app.model.enums.ReportItemType;

import app.barcode.BarcodeRecord;

import app.uievent.ScanRecord;
import app.uievent.RemovePopupEvent;
import app.uievent.UiEvent;

import app.adapters.OptionListAdapter;

import androidx.appcompat.app.AppCompatDelegate;

import inspection.InspectionController;

import item.store.ItemRepository;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import app.document.PictureInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavik.txflexapp.core.ui.CustomTextView;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public final class Popup extends Activity
        implements View.OnClickListener,
        TextToSpeech.OnInitListener {
    private static final String PREFIX = "Popup";

    /**
     * Each constant's code is the integer carried in the POPUP_TYPE extra. confirm also reads
     * INTENT_POPUP_POPUPTYPE, cast from long, to detect REQUEST_PAIRING (code 9). In this class
     * EMPTY_SUB_OK and EMPTY_SUB_OK_CANCEL are used only as openPopups keys, so that cancellable
     * and non-cancellable empty popups do not replace each other.
     */
    public enum PopupType {
        POPUP_TYPE_EMPTY(0),
        POPUP_TYPE_COMMENT_ONE(1),
        POPUP_TYPE_COMMENT_MULTIPLE(2),
        POPUP_TYPE_LIST(3),
        POPUP_TYPE_COMMENT(4),
        POPUP_TYPE_DOWNLOAD_NEW_VERSION(5),
        POPUP_TYPE_EMPTY_SUB_OK(6),
        POPUP_TYPE_EMPTY_SUB_OK_CANCEL(7),

        POPUP_TYPE_REQUEST_APP_PERMISSIONS(8),
        POPUP_TYPE_REQUEST_PAIRING(9);

        /**
         * Scans values() in declaration order and returns the first constant whose code matches.
         * It returns null for an unknown code such as 42, so callers that compare the result with
         * == simply see no match.
         */
        public static PopupType fromCode(final int code) {
            for (PopupType type : values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }

        private final int code;

        PopupType(final int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    // Popups currently shown, by type, so a new popup can replace or close earlier ones.
    private static Map<PopupType, WeakReference<Activity>> openPopups =
            new HashMap<PopupType, WeakReference<Activity>>();

    /**
     * The text-to-speech buttons are looked up only for POPUP_TYPE_EMPTY and stay null for every
     * other type. The primary button opens the text messages screen, and the alternative one reads
     * the popup text aloud.
     */
    private ImageButton textToSpeechButton = null;

    private ImageButton textToSpeechAltButton = null;
    /**
     * The list view and its adapter are only created by setupList for POPUP_TYPE_LIST. An adapter
     * selected index of -1 means nothing is selected yet.
     */
    private ListView listView = null;
    private OptionListAdapter listAdapter = null;
    /**
     * Set to false in onCreate when NO_EMPTY_COMMENT is above zero. A non-cancellable popup then
     * shows only the neutral button, answers the cancel button with a toast, ignores back presses
     * and requires text or a list selection before submitting.
     */
    private boolean allowCancel = true;
    /**
     * Parsed once in onCreate from POPUP_TYPE and used for the layout choice, the openPopups key
     * and validation. It is null when the code is unknown.
     */
    private PopupType popupType;
    /**
     * Only present when the chosen layout contains popup_edit_text, so every use has to tolerate
     * null.
     */
    private EditText editText;
    /**
     * The visible UI is this Dialog hosted by the activity, not the activity's own window. It is
     * built in onCreate and dismissed in onDestroy.
     */
    private Dialog dialog;
    /**
     * Created in onCreate only when a text-to-speech button exists, the configuration allows it
     * and the popup qualifies. onDestroy stops and shuts it down.
     */
    private TextToSpeech textToSpeech = null;

    /**
     * Guards onPopupEvent so this popup requeues itself and finishes at most once, even if several
     * higher-priority events arrive.
     */
    private boolean alertShown = false;

    /**
     * Set in onPause. UI event 11111 shows the optional planning popup only while this is false.
     */
    private boolean paused = false;

    /**
     * Both values are copied from extras in onCreate. The dialog's back handler reads versionFlag
     * through getVersionFlag, and applyTheme and copyExtras read featureType.
     */
    protected String versionFlag;
    protected String featureType;
    /**
     * Holds the UI event subscription opened in onResume. It is disposed in onPause, so at most
     * one subscription is live per resumed period.
     */
    private Disposable pendingSubscription;
    /**
     * These three buttons are looked up from the dialog layout in onCreate. The code below assumes
     * every layout provides all three, since they are dereferenced without null checks.
     */
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * True when the For_Planning extra is set. It changes how UI events update the last result,
     * and it keeps this popup open when event 11117 clears other popups.
     */
    private boolean forPlanning;

    /**
     * The injected dependencies are filled by the inject call at the start of onCreate, so they
     * must not be used before that call.
     */
    @Inject
    public PlanningRepository planningRepository;

    @Inject
    public InspectionController inspectionController;

    @Inject
    public ItemRepository itemRepository;

    @Inject
    public DeviceConnectionController connectionController;

    @Inject
    public GeofencePlanning geofencePlanning;

    @Inject
    public RepositoryContract documentRepository;

    /**
     * Final step of postResult: publishes the event on the ActivityResultBus singleton after the
     * delay has elapsed.
     */
    private static void deliverResult(final ActivityResultBus.ActivityResultEvent result) {
        ActivityResultBus.getInstance().post(result);
    }

    /**
     * Handles results of activities started from this popup. Request codes 793 and 800 both open
     * the planning overview on RESULT_OK, but 800 first clears the planning tables whatever the
     * result code. Request code 1258 turns the returned PopupValue into an inspection request.
     */
    @Override
    public void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(PREFIX,
                "onActivityResult" + " requestCode " + requestCode + " resultCode " + resultCode);

        if (requestCode == 793 || requestCode == 800){
            if (requestCode == 800){
                Utility.clearPlanningTables();
            }
            if (resultCode == RESULT_OK) {
                openPlanningOverview();

            }
        }else if (requestCode == 1258) {
            if (resultCode == RESULT_OK) {

                final String inspectionNameStr = data.getStringExtra("PopupValue");

                // An empty value or the literal "0" means no inspection was chosen, so only a
                // toast is shown.
                if (!TextUtils.isEmpty(inspectionNameStr) && !"0".equals(inspectionNameStr)) {
                    String inspectionName = "";
                    // The inspection name is capped at 25 characters. For example, a 30-character
                    // value keeps its first 25 characters, and a 10-character value is used
                    // unchanged.
                    if (inspectionNameStr.length() > 25) {
                        inspectionName = inspectionNameStr.substring(0, 25);
                    } else {
                        inspectionName = inspectionNameStr;
                    }
                    inspectionController.onInspectionRequested(itemRepository, this, inspectionName);
                } else {
                    ToastUtility.showToastText(getApplicationContext(), getString(R.string.inspection_not_available));
                }

            }
        }
    }

    /**
     * Lets the activity handle back normally and then silences any beep that onCreate started.
     * Back presses while the dialog is showing go to the dialog's own onBackPressed instead.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NotificationSoundPlayer.stopNotificationSound();
    }

    /**
     * Reads the launch flags again on every click. popupsource defaults to 255 when the extra is
     * absent. The cancel branch always returns. The OK branch either returns or breaks into
     * confirm, the neutral button always goes to confirm, and the two speech buttons return after
     * their own action.
     */
    @Override
    public void onClick(final View v) {
        boolean playSound = getIntent().getBooleanExtra("EXTRA_BEEP", false);
        boolean bgFgStatus = getIntent().getBooleanExtra("EXTRA_BG_FG_STATUS", false);
        boolean okNavigation = getIntent().getBooleanExtra("EXTRA_OK_NAVIGATION", false);
        int popupsource = getIntent()
                .getIntExtra("INTENT_POPUP_POPUPSOURCE", 255);

        // Stops the notification sound before any button is handled, but only when onCreate
        // started it because EXTRA_BEEP was set.
        if (playSound) {
            NotificationSoundPlayer.stopNotificationSound();
        }
        switch (v.getId()) {
            // cancel button
            case R.id.ButtonLoggingActivityClose:
                // If the app is not in the foreground and the popup asked for EXTRA_BG_FG_STATUS
                // handling, the task is sent to the back and offline mode is switched off before
                // cancelling.
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Popup cancel_button clicked");
                if (!ForegroundState.isActive() && bgFgStatus) {
                    moveTaskToBack(true);

                    AppFlags.setOfflineMode(false);
                }
                // Source 17 sends cancel feedback through OblabexInspectionLauncher before the
                // usual cancel handling.
                if (popupsource == 17) {
                    OblabexInspectionLauncher.sendCancelFeedback(getApplicationContext());
                }
                // Stops the alarm for popups that isInspectionSource matches. The source is read
                // here with default 0 instead of 255, which does not change the result because
                // only source 1 can match.
                if (isInspectionSource(
                        getIntent().getIntExtra("INTENT_POPUP_POPUPSOURCE", 0),
                        getIntent().getLongExtra("INTENT_POPUP_POPUPTYPE", 0))) {
                    geofencePlanning.stopAlarm(this.getApplicationContext());
                }

                // A new-version popup finishes as soon as it is cancelled. Execution still
                // continues into the allowCancel branch below.
                if ( PopupType.fromCode(
                        getIntent().getIntExtra("POPUP_TYPE", 0)
                    ) ==  PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION)
                    finish();
                // The keyboard is hidden before finishing so it does not stay on screen over the
                // activity below.
                if (allowCancel) {
                    if (editText != null) {
                        final InputMethodManager inputManager =
                                (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(
                                    editText.getWindowToken(),
                                    0);
                        }
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The cancel result is delivered twice: through setResult for a caller that
                    // used startActivityForResult, and through postResult with result code 0,
                    // which equals RESULT_CANCELED, for listeners on ActivityResultBus.
                    setResult(RESULT_CANCELED);
                    finish();
                    postResult(new ActivityResultBus.ActivityResultEvent(
                            getIntent().getIntExtra("POPUP_REQ_CODE", 0),
                            0, null));
                } else {
                    // A non-cancellable popup stays open and tells the user what is still
                    // required: a list selection for POPUP_TYPE_LIST and text for every other
                    // type.
                    Toast.makeText(
                            this,
                            (PopupType.fromCode(
                                            getIntent().getIntExtra("POPUP_TYPE", 0)
                                    ) == PopupType.POPUP_TYPE_LIST)
                                    ? R.string.popup_select_item
                                    : R.string.popup_enter_text,
                            Toast.LENGTH_LONG).show();
                }

                // The exit popup closes on cancel even when allowCancel is false. This comparison
                // assumes the POPUP_TITLE extra is present, as do the other title checks in this
                // class.
                if (getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(R.string.popup_exit_title))) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    setResult(RESULT_CANCELED);
                    finish();
                }
                return;

            // ok button
            case R.id.popup_positive_button:
                // Sources 16 and 17 skip all type-specific handling below and go straight to the
                // inspection request, without calling confirm.
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "popup ok pressed");

                if ((popupsource != 16) && (popupsource != 17)) {
                    if (PopupType.fromCode(
                            getIntent().getIntExtra("POPUP_TYPE", 0)
                    ) == PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION) {
                        // The positive button of a new-version popup only appears in the offline
                        // two-button variant, and here it opens the system settings screen in a
                        // new task instead of downloading.
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingsIntent);
                        return;
                    }

                    // An empty popup first runs its title- or feature-specific action. Because the
                    // code falls through to break, confirm still runs afterwards.
                    if (PopupType.fromCode(
                        getIntent().getIntExtra("POPUP_TYPE", 0)
                        ) == PopupType.POPUP_TYPE_EMPTY) {
                        handleEmptyPopupOk();
                    }

                    // An inspection comment with a single line returns the raw, untrimmed text
                    // immediately and skips confirm, so the KEY_DAILOG length checks in
                    // submitResult do not apply to it.
                    if (PopupType.fromCode(
                                    getIntent().getIntExtra("POPUP_TYPE", 0)
                            ) == PopupType.POPUP_TYPE_COMMENT_ONE
                            && (ReportItemType.INSPECTION.toString().equals(getIntent().getStringExtra("FeatureType")))) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("PopupValue", editText.getText().toString());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        postResult(new ActivityResultBus.ActivityResultEvent(
                                getIntent().getIntExtra("POPUP_REQ_CODE", 0),
                                RESULT_OK, resultIntent));
                        return;
                    }
                    // After the sign-in or license popup is confirmed, the planning app is brought
                    // up for license or sign-in and the popup finishes.
                    if (PopupType.fromCode(
                            getIntent().getIntExtra("POPUP_TYPE", 0)
                    ) == PopupType.POPUP_TYPE_EMPTY
                            && getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(
                            R.string.license_sign_in_title))) {
                        AlarmUtils.showPlanningAppForLicenseOrSignIn(this);
                        finish();
                    }
                    // Break continues into confirm after the switch, which submits the result for
                    // the ordinary cases.
                    break;
                }

                inspectionController.onInspectionRequested(itemRepository, this, "");
                return;

            // single ok button
            case R.id.popup_neutral_button:
                // The single neutral OK button has no handling of its own and always goes through
                // confirm.
                break;

            // text to speech button
            case R.id.text_to_speech_button:
                // The primary speech button does not speak. It returns a TextmessagesActivity
                // intent as the result through openTextMessages.
                openTextMessages();
                return;

            // alternative text to speech button
            case R.id.text_to_speech_button_alternative:
                // The alternative speech button reads the popup text aloud through speakText.
                speakText();
                return;

            default:
                Log.e(PREFIX,
                        "clicked on something we don't handle: " + v.getId());
                return;
        }

       // The code only reaches this line through the OK branch's break or the neutral button.
       confirm(popupsource,bgFgStatus,okNavigation);
    }

    /**
     * Checks run in a fixed order, and the first match that returns wins: the background move
     * (skipped when EXTRA_OK_NAVIGATION is set), inspection sources 16 and 17, pairing,
     * new-version download, then the list or text submission, and finally the permission
     * bookkeeping.
     */
    private void confirm(int popupsource, boolean bgFgStatus, boolean okNavigation) {

        if (!ForegroundState.isActive() && bgFgStatus
                && !okNavigation) {
            moveTaskToBack(true);

            AppFlags.setOfflineMode(false);
        }
        if ((popupsource == 16) || (popupsource == 17)) {
            inspectionController.onInspectionRequested(itemRepository, this, "");
            return;
        }
        // The pairing type is taken from INTENT_POPUP_POPUPTYPE, a long cast to int, not from
        // POPUP_TYPE. For example, a value of 9 maps to REQUEST_PAIRING. Pairing starts only when
        // there is no active OBC connection, and the popup finishes either way.
        if ( PopupType.fromCode(
                (int) getIntent().getLongExtra("INTENT_POPUP_POPUPTYPE", 0)
        ) == PopupType.POPUP_TYPE_REQUEST_PAIRING) {
            if(!(ObcCommunicationControl.getInstance().isActivelyConnected()))
                startPairing();
            finish();
            return;
        }
        // For the download popup, being offline with a versionFlag other than "0" or "1" only
        // shows a toast. Otherwise a valid URL is opened with ACTION_VIEW. When the current
        // version is lower than the required one, the device is disconnected, planning data is
        // cleared and the whole task is finished. Otherwise both communication channels are
        // stopped. This branch always returns before any result is submitted.
        if (PopupType.fromCode(
                getIntent().getIntExtra("POPUP_TYPE", 0)
        ) == PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION) {

            String downloadURL = getIntent().getStringExtra("downloadURL");
            String required_version = getIntent().getStringExtra("POPUP_TEXT");
            String current_version = getIntent().getStringExtra("POPUP_CURRENT_VERSION");
            String flag = getIntent().getStringExtra("versionFlag");

            // Because the second condition is evaluated only when the device is offline, the flag
            // is dereferenced only then. For example, offline with flag "2" gives the toast, while
            // offline with flag "0" falls through to the URL check.
            if (!NetworkUtility.isNetworkAvailableQuiet(getApplicationContext())
                    && !flag.equalsIgnoreCase("0") && !flag.equalsIgnoreCase("1")) {
                Toast.makeText(this, R.string.new_version_no_network, Toast.LENGTH_LONG).show();

            } else if (URLUtil.isValidUrl(downloadURL)) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setData(Uri.parse(downloadURL));
                startActivity(installIntent);

                // A current version lower than the required one forces a clean start: the device
                // connection is closed, every planning record is deleted and finishAffinity closes
                // all activities of this task.
                if (Utility.isVersionLower(current_version, required_version)) {

                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "popupTypeDownloadNewVersion" + " - isRequiredVersionLower - going to delete the database...");

                    connectionController.disconnectWithOptions(false, true);

                    planningRepository.clearAll();
                    finishAffinity();
                } else {
                    ObcCommunicationControl.getInstance().stopConnection(false, true);
                    ServerCommunicationControl.getInstance().stopCommunication(false, true, true);

                }
            } else {
                Toast.makeText(this, R.string.new_version_url_invalid, Toast.LENGTH_LONG).show();
            }

            return;
        }

        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Popup ok_button clicked");
        // A list popup submits the selected index, and every other type submits its trimmed text
        // after validation.
        if (PopupType.fromCode(
                getIntent().getIntExtra("POPUP_TYPE", 0)
        ) == PopupType.POPUP_TYPE_LIST) {
            submitListSelection();
        } else {
            validateAndSubmit();
        }

        // A permission popup with the app permissions title counts how often the user has
        // confirmed it. This runs after the result has already been submitted above.
        if (PopupType.fromCode(
                getIntent().getIntExtra("POPUP_TYPE", 0)
        ) == PopupType.POPUP_TYPE_REQUEST_APP_PERMISSIONS) {
            if (getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(R.string.app_permissions_title))) {
                SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(
                        FlexApplication.getAppContext());
                int locationRequestCount = sharedPreferences
                        .getInt("BackgroundLocPermissionRequestCount", 0);
                ++locationRequestCount;
                sharedPreferences.putInt("BackgroundLocPermissionRequestCount",
                        locationRequestCount);
                // The settings screen opens once the count passes 2 on an API level above Q. For
                // example, the third confirmation stores 3 and opens the location permission
                // settings, while the first and second store 2 under BackgroundLocPermission.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && locationRequestCount > 2) {
                    LogUtility.log(PREFIX, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "Calling AndroidUpdatesUtility.callLocationPermissionSettingsScreen, user denied background location");
                    AlarmUtils.openLocationPermissionSettings(this);
                }else {
                    sharedPreferences.putInt("BackgroundLocPermission", 2);
                }
                finish();
            }
        }
    }

    /**
     * Chooses the empty popup's OK action from the feature type, then the inspection source, then
     * an exact match of the title against localized strings. The first match wins. When nothing
     * matches, nothing happens here and onClick continues into confirm.
     */
    private void handleEmptyPopupOk() {
        if (ReportItemType.DOCUMENT.toString().equals(getIntent().getStringExtra("FeatureType"))) {

            Intent docDetailInt = new Intent(Popup.this, DocumentMasterActivity.class);
            docDetailInt.putExtra("loadFragment", DocumentDetailsFragment.class.getSimpleName());
            // For document popups the PopupValue extra carries a parcelable DeliveryRecord, which
            // is passed on to the document details fragment.
            docDetailInt.putExtra("document", (DeliveryRecord) getIntent().getParcelableExtra("PopupValue"));
            startActivity(docDetailInt);
            finish();
        } else if (isInspectionSource(getIntent().getIntExtra("INTENT_POPUP_POPUPSOURCE", 0), getIntent().getLongExtra("INTENT_POPUP_POPUPTYPE", 0))) {
            startActivity(geofencePlanning.createPlanningOverviewIntent());
            finish();
        } else if (getIntent().getStringExtra("POPUP_TITLE").equals(getResources()
                .getString(R.string.picture_remove_title))) {
            finishWithOk();
        } else if (getIntent().getStringExtra("POPUP_TITLE").equals(getResources()
                .getString(R.string.at_work_document_session_title))) {

            // A session id of 0 means there is no document session, so no pictures are deleted. In
            // both cases the document type selection is reset to -1 and a new scan is flagged.
            final long documentSessionId = getIntent().getLongExtra("SESSION_ID_FOR_DOCUMENTS", 0);
            if (documentSessionId != 0) {

                final List<PictureInfo> docPicturesObsmList = documentRepository.getPictures(documentSessionId);
                documentRepository.deletePictures(docPicturesObsmList);

            }

            SharedPreferencesWrapper.getInstance(getApplicationContext()).writeLong("docTYpeSelectionIndexAtWork", -1);
            SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("scan_new_doc", "true");
            LogUtility.log(PREFIX, LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Cancel by the Driver ");
            finishWithOk();
        } else if (getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(R.string.popup_exit_title))) {
            finishWithOk();
        } else if (getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(R.string.info_popup_title))) {
            finishWithOk();
        }
    }

    /**
     * Only list popups react here. Their text line limit depends on screen height, which changes
     * when the device rotates.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PopupType.POPUP_TYPE_LIST == popupType) {
            updateListMaxLines();
        }
    }

    /**
     * Runs setup in a fixed order: injection first, because later steps use injected fields; then
     * sound and flags; then bus registration; then the openPopups bookkeeping, which can finish
     * this popup early; and only then the dialog layout, texts, buttons and input filters.
     */
    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        FlexApplication.getInstance().getAppComponent()
                .inject(this);
        ForegroundState.setActive(false);
        Log.d(PREFIX, "onCreate");
        int popupsource = getIntent()
                .getIntExtra("INTENT_POPUP_POPUPSOURCE", 255);
        // Sources 16 and 17 record in shared preferences that an inspection popup has been shown.
        if (popupsource == 16 ||
                popupsource == 17) {
            SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("IS_INSPECTION_POPUP_SHOWN", "true");
        }
        // Any positive NO_EMPTY_COMMENT, for example 1, makes the popup non-cancellable. 0 or an
        // absent extra keeps it cancellable.
        int noEmptyComment = getIntent().getIntExtra("NO_EMPTY_COMMENT", 0);
        if (noEmptyComment > 0) {
            allowCancel = false;
        }
        // EXTRA_SOUND_PRIORITY is passed on to the sound player unchanged and defaults to 0.
        boolean playSound = getIntent().getBooleanExtra("EXTRA_BEEP", false);
        int priority = getIntent().getIntExtra("EXTRA_SOUND_PRIORITY", 0);
        if (playSound) {
            NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(),priority);

        }
        SharedPreferencesWrapper.getInstance(getApplicationContext()).writeString("IS_CAMERA_OPENED", "false");

        popupType = PopupType.fromCode(
                getIntent().getIntExtra("POPUP_TYPE", 0)
        );
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "Received popup type " + popupType);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Popup launched");

        if (isInspectionSource(getIntent().getIntExtra("INTENT_POPUP_POPUPSOURCE", 0),
                getIntent().getLongExtra("INTENT_POPUP_POPUPTYPE", 0))) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Popup : Geofence start planning");

        }

        // Registration is guarded because registering the same subscriber twice on the bus is not
        // allowed. The popup must be registered before the UI event queue is flushed below.
        if (!MainThreadBus.getInstance().isRegistered(this)) {
            MainThreadBus.getInstance().register(this);
        } else {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                    "wants to register BusProvider but was already registered!");
        }

        UiEventQueue.getInstance().flushQueuedEvents();

        // The last result is reset to 0 for each new popup. onUpdateUiEvent only removes handled
        // events from the queue while it is still 0.
        Utility.setLastResult(0);

        // A new-version popup finishes every other registered popup that is still alive and prunes
        // entries whose activity has been collected. Live entries stay in the map until their own
        // onDestroy removes them.
        if (popupType == PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "Remote update popup"
                            + " : So, Initiate removing prev popup process"
                            + " started.. ");
            Iterator<PopupType> entries = openPopups.keySet().iterator();
            while (entries.hasNext()) {
                PopupType openType = entries.next();
                WeakReference<Activity> weak = openPopups.get(openType);
                if (weak != null && weak.get() != null) {
                    Activity popup = weak.get();
                    popup.finish();
                } else {
                    entries.remove();
                }
            }
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "Initiate removing prev popup process" + " ended.. ");
        } else {
            // Every other popup gives way while a new-version entry exists. The check looks only
            // at the key, not at whether the referenced activity is still alive. It returns before
            // anything is registered or shown.
            if (openPopups.containsKey(PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION)) {
                finish();
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Remote update popup" + " exists in stack.."
                                + " so skipping popup " + popupType);
                return;
            }
        }

        // Example: an empty popup with allowCancel true is stored under EMPTY_SUB_OK_CANCEL, while
        // one launched with NO_EMPTY_COMMENT 1 is stored under EMPTY_SUB_OK, so the two kinds can
        // be open at the same time.
        PopupType popupKey = popupType;
        if (popupType == PopupType.POPUP_TYPE_EMPTY) {
            if (allowCancel) {
                popupKey = PopupType.POPUP_TYPE_EMPTY_SUB_OK_CANCEL;
            } else {
                popupKey = PopupType.POPUP_TYPE_EMPTY_SUB_OK;
            }
        }
        // A live, unfinished popup with the same key is finished and replaced by this one. A stale
        // or finishing entry is just dropped. The older popup's onDestroy then sees that the entry
        // no longer points to it and leaves this popup's entry in place.
        WeakReference<Activity> weak = openPopups.get(popupKey);
        if (weak != null && weak.get() != null && !weak.get().isFinishing()) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "Received popup already exists" + " so removing existing popup: " + popupKey);
            Activity popup = weak.get();
            popup.finish();
        } else {
            openPopups.remove(popupKey);
        }

        openPopups.put(popupKey, new WeakReference<Activity>(this));

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "Popup up shows: " + popupKey);

        featureType = getIntent().getStringExtra("FeatureType");
        versionFlag = getIntent().getStringExtra("versionFlag");
        // The theme is applied before the Dialog is constructed, so the dialog picks up the chosen
        // style.
        int theme = getThemeId();

        super.setTheme(ViewUtils.getStyleRes(theme));

        // Back in a new-version popup closes it only when versionFlag is "2" or "3" and the device
        // is offline; otherwise back is ignored. Other cancellable popups dismiss, stop the sound,
        // hide the keyboard and finish with RESULT_CANCELED. Unlike the cancel button, this path
        // posts no ActivityResultBus event. Non-cancellable popups ignore back.
        dialog = new Dialog(this) {
            @Override
            public void onBackPressed() {
                if (getPopupType(Popup.this) == PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION) {
                    if ((getVersionFlag(Popup.this).equalsIgnoreCase("2") || getVersionFlag(Popup.this).equalsIgnoreCase("3")) && !NetworkUtility.isNetworkAvailableQuiet(Popup.this.getApplicationContext())) {
                        Popup.this.finish();
                    }

                } else if (getAllowCancel(Popup.this)) {
                    if (getDialog(Popup.this) != null) {
                        if (getDialog(Popup.this).isShowing()) {
                            getDialog(Popup.this).dismiss();
                            NotificationSoundPlayer.stopNotificationSound();
                        }
                    }

                    final InputMethodManager inputManager =
                            (InputMethodManager) Popup.this.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null && getEditText(Popup.this) != null) {
                        inputManager.hideSoftInputFromWindow(
                                getEditText(Popup.this).getWindowToken(),
                                0);
                    }
                    Popup.this.setResult(RESULT_CANCELED);
                    Popup.this.finish();
                }
            }
        };

        // Touching outside the dialog never closes it. Back presses still reach the overridden
        // handler because setCancelable(true) is set below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is chosen by type. The new-version popup reuses the comment layout, a list
        // popup needs its views before setupList can bind them, the permission popup fills the
        // screen, and all remaining types, including EMPTY, use the default layout.
        switch (popupType) {
            case POPUP_TYPE_DOWNLOAD_NEW_VERSION:
                dialog.setContentView(R.layout.popup_comment);
                break;
            case POPUP_TYPE_COMMENT_MULTIPLE:
                dialog.setContentView(R.layout.popup_comment_multiple);
                break;
            case POPUP_TYPE_COMMENT_ONE:
                dialog.setContentView(R.layout.popup_comment_one);
                break;
            case POPUP_TYPE_LIST:
                dialog.setContentView(R.layout.popup_list);
                setupList(state);
                break;
            case POPUP_TYPE_COMMENT:
                dialog.setContentView(R.layout.popup_comment);
                break;
            case POPUP_TYPE_REQUEST_APP_PERMISSIONS: {
                dialog.setContentView(R.layout.popup_app_permissions);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
            default:
                dialog.setContentView(R.layout.popup_default);
                break;
        }

       // When DISALLOWROTATE is 0 or absent, the orientation follows the user's setting. Any other
       // value leaves the manifest orientation in place.
       if (getIntent().getIntExtra("DISALLOWROTATE", 0) == 0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        dialog.setCancelable(true);

        // The title also becomes the session id through Utility.setSessionId.
        String title = getIntent().getStringExtra("POPUP_TITLE");
        TextView titlebar = dialog.findViewById(R.id.popup_title);
        titlebar.setText(title);
        Utility.setSessionId(title);

        String text = getIntent().getStringExtra("POPUP_TEXT");
        TextView textView = dialog.findViewById(R.id.popup_text);
        // Fast full hyphenation is only available from API 33 (TIRAMISU), so older devices keep
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL_FAST);
        }
        positiveButton = dialog.findViewById(R.id.popup_positive_button);
        neutralButton = dialog.findViewById(R.id.popup_neutral_button);
        negativeButton = dialog.findViewById(R.id.ButtonLoggingActivityClose);
        // The speech buttons are bound only for empty popups. For every other type they stay null,
        // and the null checks further down rely on that.
        if (popupType == PopupType.POPUP_TYPE_EMPTY) {
            textToSpeechButton = dialog.findViewById(R.id.text_to_speech_button);
            textToSpeechAltButton = dialog.findViewById(R.id.text_to_speech_button_alternative);
            textToSpeechButton.setOnClickListener(this);
            textToSpeechAltButton.setOnClickListener(this);
        }

        editText = dialog.findViewById(R.id.popup_edit_text);

        if (editText != null) {
            // Input typed before a recreation is restored from the saved state. showKeyboard is
            // posted so it runs once the field is attached to a window.
            if (state != null) {
                editText.setText(state.getString("input"));
            }

            editText.post(this::showKeyboard);
        }

        // The new-version popup builds its own button set and returns early. showSingleButton or
        // showTwoButtons attach their own listeners, so the listener setup at the end of onCreate
        // is skipped. Example: online, or offline with flag "0" or "1", shows one download button;
        // offline with flag "2" or "3" shows the offline text with a later button and a close
        // button.
        if ( PopupType.fromCode(
                getIntent().getIntExtra("POPUP_TYPE", 0)
        ) == PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION) {
            String flag = getIntent().getStringExtra("versionFlag");
            if(negativeButton != null)
                negativeButton.setText(getText(R.string.popup_close));

            if (NetworkUtility.isNetworkAvailableQuiet(getApplicationContext())) {
                textView.setText(String.format(getString(R.string.new_version_available), text));
                showSingleButton(R.string.download_new_version);
                dialog.show();

            } else {

                if (flag.equalsIgnoreCase("0") || flag.equalsIgnoreCase("1")) {
                    textView.setText(String.format(getString(R.string.new_version_available), text));
                    showSingleButton(R.string.download_new_version);
                } else if (flag.equalsIgnoreCase("2") || flag.equalsIgnoreCase("3")) {
                    textView.setText(String.format(getString(R.string.new_version_offline), text));
                    showTwoButtons(R.string.download_new_version_later);
                }

                dialog.show();
            }
            return;
        } else if ( PopupType.fromCode(
                getIntent().getIntExtra("POPUP_TYPE", 0)
        ) == PopupType.POPUP_TYPE_EMPTY
                && ((getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(
                R.string.picture_remove_title)))
                || getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(
                R.string.at_work_document_session_title)) || getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(
                R.string.popup_exit_title)))) {
            // Confirmation popups for removing a picture, ending a document session or exiting use
            // Yes and No labels instead of OK and Close.
            textView.setText(text);
            if(positiveButton != null)
                positiveButton.setText(getText(R.string.popup_yes));
            if(negativeButton != null)
                negativeButton.setText(getText(R.string.popup_no));
            if(neutralButton != null)
                neutralButton.setText(getText(R.string.popup_yes));

        } else  if ( PopupType.fromCode(
                getIntent().getIntExtra("POPUP_TYPE", 0)
        ) == PopupType.POPUP_TYPE_EMPTY
                && getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(
                R.string.bluetooth_off_message))) {
            // The Bluetooth-off info popup shows only the neutral button and returns early.
            // showInfoOnly hides both speech buttons, which exist here because this branch
            // requires POPUP_TYPE_EMPTY.
            textView.setText(text);
            showInfoOnly();
            dialog.show();
            return;

        } else {
            textView.setText(text);
            if(positiveButton != null)
                positiveButton.setText(getText(R.string.popup_ok));
            if(negativeButton != null)
                negativeButton.setText(getText(R.string.popup_close));
            if(neutralButton != null)
                neutralButton.setText(getText(R.string.popup_ok));

        }

        // The text view is hidden when there is no text, so an empty popup shows only its title
        // and buttons.
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textView.getText());
        } else {
            textView.setVisibility(View.GONE);
        }

        // forPlanning is read here because TTS and button setup below run before the second read
        // further down.
        forPlanning = getIntent().getBooleanExtra("For_Planning", false);

        // The speech engine is only started when a speech button exists, the "general"
        // configuration value at index 5 is at least 1, and the popup qualifies: the TTS extra is
        // set, the title is the text message title, or the source is 4 or 12. onInit is called
        // back once the engine is ready.
        if ((textToSpeechButton != null) || (textToSpeechAltButton != null)) {
            int ttsConfigValue = Utility.getConfigInt(
                    "general", 5);
            boolean ttsAllowed = (getIntent().getBooleanExtra(
                    "INTENT_POPUP_TEXTMESSAGING_TTS_BUTTON_ALLOWED", false))
                    || (title.equals(FlexApplication.getAppContext().
                    getString(R.string.popup_text_message_title)))
                    || popupsource == 4
                    || popupsource == 12;
            if ((ttsConfigValue >= 1) && (ttsAllowed)) {
                this.textToSpeech = new TextToSpeech(this, this);
            }
        }

        // A non-cancellable popup shows only the neutral button, together with the alternative
        // (speak) button when an engine exists. A cancellable popup shows OK and Close, together
        // with the primary (open messages) button when an engine exists. Without an engine both
        // speech buttons are hidden.
        if (!allowCancel) {

            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            neutralButton.setVisibility(View.VISIBLE);
            if(this.textToSpeech!=null && this.textToSpeechAltButton!=null && this.textToSpeechButton != null) {
                textToSpeechButton.setVisibility(View.GONE);
                textToSpeechAltButton.setVisibility(View.VISIBLE);
            } else if(this.textToSpeechAltButton != null && this.textToSpeechButton != null){
                textToSpeechButton.setVisibility(View.GONE);
                textToSpeechAltButton.setVisibility(View.GONE);
            }
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.GONE);

            if(this.textToSpeech!=null && this.textToSpeechAltButton!=null && this.textToSpeechButton != null){
                textToSpeechButton.setVisibility(View.VISIBLE);
                textToSpeechAltButton.setVisibility(View.GONE);
            } else if(this.textToSpeechAltButton != null && this.textToSpeechButton != null){
                textToSpeechButton.setVisibility(View.GONE);
                textToSpeechAltButton.setVisibility(View.GONE);
            }
        }
        // The permission popup overrides the choice above: whatever allowCancel is, only the
        // neutral button remains, and an action icon matching the theme is shown.
        if (popupType == PopupType.POPUP_TYPE_REQUEST_APP_PERMISSIONS){
            if (getIntent().getStringExtra("POPUP_TITLE").equals(getResources().getString(R.string.app_permissions_title))) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Popup up shows popupType : " + popupType);
                textView.setText(text);
                negativeButton.setVisibility(View.GONE);
                positiveButton.setVisibility(View.GONE);
                neutralButton.setVisibility(View.VISIBLE);

                ImageView imageView = dialog.findViewById(R.id.popup_image);
                ViewUtils.setActionIcon(imageView,theme);
            }

        }

        // KEY_DAILOG selects the input rules. 1 allows letters and digits up to 16 characters, 0
        // allows digits up to 16, and 2 allows digits up to 8. validateDialogInput later enforces
        // the minimum lengths. This block assumes the layout has an edit text whenever the extra
        // is present.
        if (getIntent().hasExtra("KEY_DAILOG")) {
            if (getIntent().getIntExtra("KEY_DAILOG", 0) == 1) {
                InputFilter filter = (source, start, end, dest, dstart, dend) ->
                        alphanumericFilter(source, start, end, dest, dstart, dend);
                editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(16)});
            } else if (getIntent().getIntExtra("KEY_DAILOG", 0) == 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (getIntent().getIntExtra("KEY_DAILOG", 0) == 2) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
        // All three buttons share this activity as their click listener, and onClick tells them
        // apart by view id.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.UI,
                "Popup making popup type: " + popupType.name() + " - empty text: "
                        + noEmptyComment + " - title: " + title + " - text: " + text);
        forPlanning = getIntent().getBooleanExtra(
                "For_Planning", false);
        // onCreate runs on the main thread, so runOnUiThread calls showDialog right away instead
        // of queueing it.
        this.runOnUiThread(this::showDialog);

    }

    /**
     * An empty source, as on deletion, always passes. Any other inserted chunk is kept only when
     * every character is an ASCII letter or digit, and otherwise the whole chunk is dropped. For
     * example, typing "A" is kept, while pasting "AB-12" inserts nothing.
     */
    private static CharSequence alphanumericFilter(final CharSequence source, final int start,
                                                   final int end, final Spanned dest,
                                                   final int dstart, final int dend) {
        if (source.equals("")) {
            return source;
        }
        if (source.toString().matches("[a-zA-Z0-9]+")) {
            return source;
        }
        return "";
    }

    private void showDialog() {
        dialog.show();
    }

    /**
     * Starts PairingActivity with task_id 1001. The popup itself is finished by confirm straight
     * after this call.
     */
    private void startPairing(){
        Intent scanIntent = new Intent(this, PairingActivity.class);
        scanIntent.putExtra("task_id", 1001);
        startActivity(scanIntent);
    }

    /**
     * Builds the OK result from the trimmed text, which is omitted when blank, plus the extras
     * copied from the launch intent, then validates KEY_DAILOG input, dismisses, finishes and
     * posts the delayed bus event. For example, "  AB12  " is returned as "AB12".
     */
    private void submitResult() {
        if (editText != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        Intent result = new Intent();
        if (editText != null && editText.getText().toString().trim().length() > 0) {
            result.putExtra(
                    "PopupValue",
                    editText.getText().toString().trim());
        }

        copyExtras(result);

        // A selected picture given to the popup is passed back so the caller can tell which
        // picture the answer refers to.
        if (getIntent().getSerializableExtra("POPUP_SELECTED_PICTURE") != null) {
            result.putExtra("POPUP_SELECTED_PICTURE", getIntent().getSerializableExtra("POPUP_SELECTED_PICTURE"));
        }

        // Validation runs only when KEY_DAILOG was given. If it fails, the toast has already been
        // shown and the popup stays open with the text untouched.
        boolean hasSkipConditionValidation = getIntent().hasExtra("KEY_DAILOG");
        if(hasSkipConditionValidation)
            if(!validateDialogInput(result.getStringExtra("PopupValue"))){
                return;
            }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        setResult(RESULT_OK, result);
        finish();
        postResult(new ActivityResultBus.ActivityResultEvent(
                getIntent().getIntExtra("POPUP_REQ_CODE", 0),
                RESULT_OK, result));
        // Confirming a planning popup posts event 11117, which every registered popup receives in
        // onUpdateUiEvent and which closes those not marked for planning.
        if (forPlanning) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                    "Ok has been pressed for a planning popup "
                            + "so clearing existing popups");
            UiEventQueue.getInstance().postEventCode(11117);

        }
    }

    /**
     * Non-cancellable popups other than POPUP_TYPE_EMPTY must have non-blank text. Empty popups
     * have no text to check and always submit.
     */
    private void validateAndSubmit() {
        Log.v(PREFIX, "TWO");
        if (!allowCancel && PopupType.POPUP_TYPE_EMPTY != popupType) {
            if (editText == null || editText.getText().toString().trim().length() == 0) {
                Toast.makeText(this, R.string.popup_enter_text, Toast.LENGTH_LONG).show();
                return;
            }
        }
        submitResult();
    }

    /**
     * Called from onResume so that language and colours follow any change made while the popup was
     * in the background.
     */
    public void refreshUi() {
        setLocale(LanguageRegistry.getInstance().getLanguageCode());
        applyTheme();
    }

    /**
     * Starts at 4 lines and lowers the limit for short screens: below 481 gives 2, below 901 gives
     * 3. For example, a height of 800 gives 3 lines and 1200 keeps 4.
     */
    private void updateListMaxLines() {
        int screenHeight = ViewUtils.getScreenHeight(this);
        CustomTextView tv =  dialog.findViewById(R.id.popup_text);
        tv.setMaxLines(4);
        if (screenHeight < 481) {
            tv.setMaxLines(2);
        } else if (screenHeight < 901) {
            tv.setMaxLines(3);
        }
    }

    /**
     * Sets the JVM default Locale from the language code and reapplies AppCompatDelegate's current
     * list of application locales.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);

        AppCompatDelegate.setApplicationLocales(AppCompatDelegate.getApplicationLocales());
    }

    /**
     * Finishes with RESULT_OK but without data and without an ActivityResultBus event, unlike
     * submitResult.
     */
    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows the neutral button alone with the given label and hides OK and Close.
     */
    private void showSingleButton(int resourceId) {
        neutralButton.setText(resourceId);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(this);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }
    /**
     * Leaves only the neutral button visible and assumes both speech buttons are non-null.
     */
    private void showInfoOnly() {

        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(this);
        textToSpeechAltButton.setVisibility(View.GONE);
        textToSpeechButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }
    /**
     * Shows OK, labelled with the given text, and Close side by side and hides the neutral button.
     */
    private void showTwoButtons(int resourceId) {
        positiveButton.setText(resourceId);
        positiveButton.setVisibility(View.VISIBLE);

        positiveButton.setOnClickListener(this);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(this);

        neutralButton.setVisibility(View.GONE);

    }

    /**
     * Besides changing the look, disabling removes the click listener, so a disabled OK button
     * does nothing when tapped. onListItemClick and updateOkEnabled restore the listener.
     */
    private void setOkEnabled(final boolean enabled) {
        ViewUtils.setButtonState(positiveButton, this.getThemeId(), enabled);
        positiveButton.setOnClickListener(enabled ? this : null);
    }

    public  void openPlanningOverview() {
        openPlanningOverview(false);
    }

    /**
     * Finishes this popup only when finishPopup is false; the no-argument overload passes false.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing PlanningOverview and clears activities above it.
     */
    public void openPlanningOverview(final boolean finishPopup) {
        Log.d(PREFIX, "startPlanningOverview");
        if (!finishPopup)
            this.finish();

        Intent cancelIntent = new Intent(this, PlanningOverview.class);
        cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(cancelIntent);
    }

    /**
     * Posts the event to the main looper one second after finishing, so bus listeners receive it
     * only after this popup has gone.
     */
    private void postResult(final ActivityResultBus.ActivityResultEvent result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> deliverResult(result), 1000);
    }

    /**
     * Reapplies theme colours to the title and buttons and re-evaluates whether OK may be enabled.
     * It runs from onResume and on every emission of the OBC UI event stream through
     * refreshObserve.
     */
    private void applyTheme() {
        TextView popupTitle = dialog.findViewById(R.id.popup_title);
        final ColorController colorController = ColorController.getInstance();
        popupTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), colorController.getThemeResId()));
        ViewUtils.setButtonBackground(positiveButton,this.getThemeId());
        ViewUtils.setButtonBackground(negativeButton,this.getThemeId());
        ViewUtils.setButtonBackground(neutralButton,this.getThemeId());
        ViewUtils.setImageButtonBackground(textToSpeechButton,this.getThemeId());
        ViewUtils.setImageButtonBackground(textToSpeechAltButton,this.getThemeId());
        if (listAdapter != null) {
            // A list with KEY_MUST_CHOICE and no selection starts with OK disabled, and
            // onListItemClick enables it again.
            if (this.getIntent().hasExtra("KEY_MUST_CHOICE") && this.getIntent().getBooleanExtra("KEY_MUST_CHOICE", false) && listAdapter.getSelectedIndex() == -1) {
                setOkEnabled(false);
            }
            listAdapter.notifyDataSetChanged();
        }
        // An inspection comment with a single line starts with OK disabled while the field is
        // blank, and the TextWatcher added in onPostCreate then tracks the text.
        if (ReportItemType.INSPECTION.name().equals(featureType) &&
                PopupType.POPUP_TYPE_COMMENT_ONE == popupType &&
                TextUtils.isEmpty(editText.getText().toString().trim())) {
            setOkEnabled(false);
        }
    }

    // Checks the entered value against the minimum length for the requested input kind.
    private boolean validateDialogInput(String pinCode){
        // The default of 1 does not matter in practice, because submitResult calls this only when
        // KEY_DAILOG exists.
        int inputType = getIntent().getIntExtra("KEY_DAILOG", 1);
        if(inputType == 2){
            return true;
        }else if(inputType == 1){
            // Type 1 requires at least 14 characters and type 0 at least 6. For example, "12345"
            // under type 0 shows the too-short toast and returns false, while "123456" passes.
            // Type 2 has no minimum.
            if(TextUtils.isEmpty(pinCode) || pinCode.length() < 14){
                Toast.makeText(this, R.string.pin_code_too_short_14, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            return true;
        }else if(inputType == 0){
            if(TextUtils.isEmpty(pinCode) || pinCode.length() < 6){
                Toast.makeText(this, R.string.pin_code_too_short_6, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            return true;
        }
        // Any other KEY_DAILOG value, for example 3, fails without a toast, so the popup simply
        // stays open.
        return false;
    }

    /**
     * Passes the barcode, extra info and option list back to the caller when they were supplied.
     * The list extra is copied unchanged, and the selected index travels separately in PopupValue.
     */
    private void copyExtras(Intent result) {
        if (getIntent().getStringExtra("BarcodeValue") != null) {
            result.putExtra("BarcodeValue",
                    getIntent().getStringExtra("BarcodeValue"));
        }
        if (getIntent().getStringExtra("ExtraInfo") != null) {
            result.putExtra("ExtraInfo",
                    getIntent().getStringExtra("ExtraInfo"));
        }
        if ((getIntent().getStringArrayListExtra("POPUP_LIST") != null)) {
            result.putStringArrayListExtra("POPUP_LIST",
                    getIntent().getStringArrayListExtra("POPUP_LIST"));

            // The signature identifiers are copied only for signature popups that also carry a
            // POPUP_LIST.
            if (featureType !=null && featureType.equals(ReportItemType.SIGNATURE.toString())) {
                result.putExtra("placeId",
                        getIntent().getStringExtra("placeId"));
                result.putExtra("JobId",
                        getIntent().getStringExtra("JobId"));
                result.putExtra("prodId",
                        getIntent().getStringExtra("prodId"));
                result.putExtra("FeatureType",
                        getIntent().getStringExtra("FeatureType"));
                result.putExtra("PLANNING_LEVEL",
                        getIntent().getStringExtra("PLANNING_LEVEL"));
            }
        }
    }

    /**
     * Caps the window height at the screen height minus the status bar and keeps the current decor
     * width. For example, with a screen of 1920, a status bar of 72 and a decor height of 2000,
     * the height becomes 1848.
     */
    private void resizeDialog() {
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        int screenHeight = ViewUtils.getScreenHeight(this);
        int statusBarHeight = getResources()
                .getDimensionPixelSize(R.dimen.status_bar_height);
        int maxDialogHeight = screenHeight - statusBarHeight;

        View decorView = window.getDecorView();
        int desiredHeight = decorView.getHeight();

        int width = decorView.getWidth();

        int height = Math.min(desiredHeight, maxDialogHeight);
        window.setLayout(width, height);
    }

    /**
     * Does not start TextmessagesActivity itself. It hands back an intent targeting it as the
     * RESULT_OK data and finishes, so the caller decides what to do. start_tts is set only when a
     * speech engine was created.
     */
    public void openTextMessages() {
        Log.d(PREFIX, "R.id.text_to_speech_button ");
        Intent intent = new Intent(Popup.this, TextmessagesActivity.class);
        if(Popup.this.textToSpeech != null) {
            intent.putExtra("start_tts", true);
        }

        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Speaks the POPUP_TEXT extra in the registry's language and flushes anything already queued.
     * When the language data is missing or unsupported, the popup stays open with a toast. Closing
     * after speech is left to the listener registered in onInit. Without an engine, the popup
     * returns RESULT_OK at once and posts the bus event.
     */
    private void speakText() {
        Log.d(PREFIX, "R.id.text_to_speech_button_alternative ");
        if (this.textToSpeech != null) {
            try {
                Log.d(PREFIX, "R.id.text_to_speech_button_alternative ");

                String textToRead =
                        getIntent().getStringExtra("POPUP_TEXT");
                Locale locale = new Locale(LanguageRegistry.getInstance().getLanguageCode());
                int resultIntent = this.textToSpeech.setLanguage(locale);
                if (resultIntent == TextToSpeech.LANG_MISSING_DATA
                        || resultIntent == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(this,
                            locale.getDisplayLanguage()
                                    + " "
                                    + getResources().getString(
                                    R.string.popup_tts_language_missing),
                            Toast.LENGTH_LONG).show();
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL,
                            LogType.UI,
                            locale.getDisplayLanguage()
                                    + " language is not available for text to speech");
                } else {

                    HashMap<String, String> myHashAlarm = new HashMap<>();
                    myHashAlarm.put(
                            TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                            "MessageId");
                    this.textToSpeech.speak(textToRead,
                            TextToSpeech.QUEUE_FLUSH, null, null);
                }
            } catch(Exception e) {
                // After an exception the OK result is set, but the popup stays open.
                Log.e(PREFIX, "Exception during text_to_speech_button_alternative", e);
                Intent result =
                        new Intent();
                setResult(RESULT_OK, result);
            }

        } else {
            Intent result =
                    new Intent();
            setResult(RESULT_OK, result);
            finish();
            postResult(new ActivityResultBus.ActivityResultEvent(
                    getIntent().getIntExtra("POPUP_REQ_CODE", 0),
                    RESULT_OK, result));

        }
    }

/**
 * The progress listener is attached only after the engine reports SUCCESS. Until then, speakText
 * can still be called but nothing closes the popup after speaking.
 */
@Override
public void onInit(final int status) {
    if (this.textToSpeech != null && status == TextToSpeech.SUCCESS) {
        this.textToSpeech
                .setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onDone(final String utteranceId) {
                        // Utterance callbacks may arrive on a thread other than the main thread,
                        // so finishing is moved to the UI thread.
                        Popup.this.runOnUiThread(this::finishSpeech);
                    }

                    @Override
                    public void onStart(final String utteranceId) {
                    }

                    @Override
                    public void onError(final String utteranceId) {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                                "Text to speech had an error.");
                    }

                    @Override
                    public void onError(final String utteranceId,
                                        final int errorCode) {
                        super.onError(utteranceId, errorCode);
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                                "Text to speech had an error." + errorCode);
                    }

                   // Closes the popup with an empty RESULT_OK once speech is done. Errors are only
                   // logged and leave the popup open.
                   private void finishSpeech() {
                        Intent result = new Intent();
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
    } else {
        LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.UI,
                "Text to speech could not be initialized.");
    }
}

    /**
     * setIntent is not called here, so getIntent() still returns the launching intent and
     * forPlanning is re-read from that intent, not from the new one. NFC NDEF intents skip even
     * that re-read.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            forPlanning = getIntent().getBooleanExtra(
                    "For_Planning", false);
        }
    }

    /**
     * Stopping speech here prevents the popup from talking while in the background. Disposing the
     * subscription pairs with the one opened in onResume, so a later resume does not add a second
     * one.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            this.textToSpeech.stop();
        }

        if (this.pendingSubscription != null && !this.pendingSubscription.isDisposed()){
            this.pendingSubscription.dispose();
        }
     }

    @Subscribe
    public void onPopupEvent(final ScanRecord event) {
        // Since && binds tighter than ||, this matches either a start time equal to
        // INTENT_POPUP_POPUPID or a timestamp equal to INTENT_POPUP_GENERICALARMID. A -1 on the
        // event side never matches. When it matches, the popup text is replaced with the event's
        // label and the event is removed from the queue.
        if (event.getStartTime() != -1 && event.getStartTime() == getIntent().getLongExtra("INTENT_POPUP_POPUPID", -1)
                || event.getTimestamp() != -1
                && event.getTimestamp() == getIntent().getLongExtra("INTENT_POPUP_GENERICALARMID", -1)) {
            ((TextView) dialog.findViewById(R.id.popup_text)).setText(event.getLabel());
            PopupEventQueue.getInstance().remove(event);
        } else {
            // Without an INTENT_POPUP_PRIORITY extra the popup counts as priority 9000. For
            // example, with its own priority at 500, an event whose count is 700 triggers the
            // requeue, while a count of 300 is ignored.
            int currentPriority = getIntent().getIntExtra("INTENT_POPUP_PRIORITY", 9000);
            // A popup with higher priority arrived: queue this one again and make room.
            if (event.getCount() > currentPriority && !alertShown) {
                alertShown = true;
                // The requeued event is rebuilt from this popup's own extras (title, text,
                // priority, popup id, popup type, alarm id and source), so the popup can be shown
                // again later from the queue.
                ScanRecord requeued = new ScanRecord(new BarcodeRecord(getIntent().getStringExtra("POPUP_TITLE"),
                        getIntent().getStringExtra("POPUP_TEXT"),
                        getIntent().getIntExtra("INTENT_POPUP_PRIORITY", 0),
                        getIntent().getLongExtra("INTENT_POPUP_POPUPID", -1),
                        getIntent().getLongExtra("INTENT_POPUP_POPUPTYPE", -1)),
                        getIntent().getLongExtra("INTENT_POPUP_GENERICALARMID", -1),
                        getIntent().getIntExtra("INTENT_POPUP_POPUPSOURCE", 255));
                PopupEventQueue.getInstance().enqueueEvent(requeued);
                finish();
            }
        }
    }

    /**
     * Attached in onPostCreate, after onCreate has bound editText. OK then follows the trimmed
     * text, so typing only spaces keeps it disabled.
     */
    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (ReportItemType.INSPECTION.name().equals(featureType) &&
                PopupType.POPUP_TYPE_COMMENT_ONE == popupType) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    boolean validText = !TextUtils.isEmpty(s.toString().trim());
                    updateOkEnabled(Popup.this, validText);
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start,
                                              final int count, final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start,
                                          final int before, final int count) {
                }
            });
        }
    }

    /**
     * Finishes when any of the three identifiers matches the launch extras. A -1 on the event side
     * is ignored, so an event carrying only a popup type closes every popup launched with that
     * type.
     */
    @Subscribe
    public void onRemovePopupEvent(final RemovePopupEvent event) {
        if (event.getPopupId() != -1 && event.getPopupId() == getIntent().getLongExtra("INTENT_POPUP_POPUPID", -1)
                || event.getPopupType() != -1
                && event.getPopupType() == getIntent().getLongExtra("INTENT_POPUP_POPUPTYPE", -1)
                || event.getGenericAlarmId() != -1
                && event.getGenericAlarmId() == getIntent().getLongExtra("INTENT_POPUP_GENERICALARMID", -1)) {
            finish();
        }
    }

    /**
     * Only logs. Typed text and the list selection are restored in onCreate and setupList from the
     * same bundle.
     */
    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(PREFIX, "onRestoreInstanceState");
    }

    /**
     * refreshUi runs before subscribing, so the first emission finds the theme already applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
        this.pendingSubscription = ObcCommunicationControl.getInstance().observeUiEvents(refreshObserve);
     }

    /**
     * Saves the list selection, which is -1 when nothing is chosen, and the trimmed input, so that
     * onCreate can restore them after a configuration change.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (listAdapter != null) {
            outState.putLong("selection", listAdapter.getSelectedIndex());
        }
        if (editText != null) {
            outState.putString("input", editText.getText().toString().trim());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Recomputes the same openPopups key as onCreate and removes the entry only when it still
     * points to this activity, so a newer popup that replaced it keeps its registration.
     */
    @Override
    public void onDestroy() {
        PopupType openKey = popupType;
        if (popupType == PopupType.POPUP_TYPE_EMPTY) {
            openKey = allowCancel ? PopupType.POPUP_TYPE_EMPTY_SUB_OK_CANCEL
                    : PopupType.POPUP_TYPE_EMPTY_SUB_OK;
        }
        WeakReference<Activity> openRef = openPopups.get(openKey);
        if (openRef != null && openRef.get() == this) {
            openPopups.remove(openKey);
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "Popup removed from onDestroy... " + popupType);
        // Unregisters from the bus so that destroyed popups stop receiving events. Dismissing the
        // dialog and shutting down the speech engine release the window and the engine held by
        // this activity.
        MainThreadBus.getInstance().unregister(this);
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Each listed event code leads to a side effect or a state update. 11111 shows the optional
     * planning popup when both stored versions are equal and the popup is neither for planning nor
     * paused. 11113 clears planning data. 11116 parses technical configuration 36 and then, like
     * 11119, updates state without processing. 11117 closes popups not meant for planning. 11124
     * removes new-version popups.
     */
    @Subscribe
    public void onUpdateUiEvent(final UiEvent event) {
        int type = event.getType();

        // isUiEvent: the popup state is updated; otherwise the queue may move on.
        boolean isUiEvent = true;
        boolean doProcessEvent = true;
        switch (type) {
            case 11111: {
                SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(
                        FlexApplication.getAppContext());
                String currentVersion =
                        sharedPreferences.readString("current_version","");
                String requiredVersion =
                        sharedPreferences.readString("required_version","");
                if (currentVersion.equals(requiredVersion) && !forPlanning &&
                        !paused ) {
                    PlanningNotificationUtility.showOptionalPopup(this);
                    isUiEvent = false;
                }
                break;
            }
            case 11113:
                Log.d(PREFIX, "GO_TO_PLANNINGOVERVIEW clearPlanningAfterCleanDb");
                Utility.clearPlanningData();
                break;
            case 11116:
                Utility.parseTechnicalConfig(this, 36);
                // falls through
            case 11119:
                doProcessEvent = false;
                break;
            case 11117:
                finishIfNotFor();
                isUiEvent = false;
                break;
            case 11124:
                removeDownloadPopups();
                isUiEvent = false;
                break;
            case 11112:
            case 11114:
            case 11115:
            case 11118:
            case 11120:
            case 11121:
            case 11125:
            case 11126:
            case 11127:
            case 11135:
            case 11136:
            case 11138:
                break;
            default:
                // An event the popup does not handle (a login) stays queued for the screen below.
                return;
        }
        // A handled side-effect event is removed from the queue only while the last result is
        // still 0. Example: event 11117 arriving after the result was set to 1 is neither removed
        // nor passed on, so it stays queued. Ordinary events go to updatePopupState.
        if (!isUiEvent && (Utility.getLastResult() == 0)) {
            UiEventQueue.getInstance().remove(event);
        } else if (isUiEvent) {
            updatePopupState(event, doProcessEvent);
        }
    }

    /**
     * A planning popup sets the last result to 2 when cancellable. When it is not cancellable, it
     * removes the event from the queue unless doProcessEvent is false, as for 11116 and 11119, in
     * which case nothing changes. Any other popup sets the last result to 1.
     */
    private void updatePopupState(UiEvent event, boolean doProcessEvent) {
        if (forPlanning) {
            if (allowCancel) {
                Utility.setLastResult(2);
            } else {
                if (doProcessEvent) {
                    UiEventQueue.getInstance().remove(event);
                    return;
                }
            }
        } else {
            Utility.setLastResult(1);
        }

    }

    /**
     * Popups marked For_Planning ignore event 11117, so confirming one planning popup does not
     * close another.
     */
    private void finishIfNotFor() {
        if (!forPlanning) {
            LogUtility
                    .log(LogLevel.LOGLEVEL_NORMAL, LogType.UI,
                            "CLEAR_POPUP has been received"
                                    + " so finishing the current popup");
            finish();
        }
    }

    /**
     * Acts only when a new-version popup is registered or this popup is one. It finishes every
     * live registered popup, prunes dead references and then finishes this popup too, even if it
     * is not in the map.
     */
    private void removeDownloadPopups() {

        if (openPopups
                .containsKey(PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION)
                || popupType == PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "Removing remote update popup");
            Iterator<PopupType> entries = openPopups.keySet().iterator();
            while (entries.hasNext()) {
                PopupType openType = entries.next();
                WeakReference<Activity> weak =
                        openPopups.get(openType);
                if (weak != null && weak.get() != null) {
                    Activity popup = weak.get();
                    popup.finish();
                } else {
                    entries.remove();
                }
            }
            finish();
        }
    }

    /**
     * The starting selection comes from POPUP_LIST_PREVIOUSSELECTION, defaulting to -1 for none. A
     * saved state overrides it and defaults to 0 when the key is absent. The layout change
     * listener keeps the dialog height within the screen as the list grows.
     */
    private void setupList(Bundle state) {
        ArrayList<String> options = getIntent().getStringArrayListExtra("POPUP_LIST");
        listAdapter = new OptionListAdapter(this, options);
        listView = dialog.findViewById(R.id.popup_list_view);

        listView.setAdapter(listAdapter);
        listView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
            onListLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        );
        updateListMaxLines();

        listView.setOnItemClickListener(this::onListItemClick);
        listView.setScrollbarFadingEnabled(true);

        long selection = getIntent().getLongExtra("POPUP_LIST_PREVIOUSSELECTION", -1);
        if (state != null) {
            selection = state.getLong("selection", 0);
        }

        if (selection != -1) {
            listAdapter.setSelectedIndex((int) selection);
        }
        // For must-choice lists the neutral button starts with the disabled look until a row is
        // tapped.
        if (this.getIntent().hasExtra("KEY_MUST_CHOICE") && this.getIntent().getBooleanExtra("KEY_MUST_CHOICE", false)) {
            ViewUtils.setButtonState(neutralButton, getThemeId(), false);
        }
    }

    /**
     * Reads the current theme resource id from ColorController each time, so the buttons follow a
     * theme change made while the popup is open.
     */
    public int getThemeId() {
        final ColorController colorController = ColorController.getInstance();
        return colorController.getThemeResId();

    }

    /**
     * A non-cancellable list needs a selection, otherwise a toast is shown. A must-choice list
     * with no selection returns silently. Otherwise PopupValue is the selected index as text: for
     * example, the third row gives "2", and a cancellable list with nothing chosen gives "-1".
     */
    private void submitListSelection() {
        Log.v(PREFIX, "ONE");
        if (!allowCancel && (listAdapter == null || listAdapter.getSelectedIndex() == -1)) {
            Toast.makeText(this, R.string.popup_select_item, Toast.LENGTH_LONG).show();
            return;
        }
        Intent result = new Intent();
        if (this.getIntent().hasExtra("KEY_MUST_CHOICE") && this.getIntent().getBooleanExtra("KEY_MUST_CHOICE", false) && listAdapter.getSelectedIndex() == -1) {
            return;
        }

        result.putExtra("PopupValue", String.valueOf(listAdapter.getSelectedIndex()));

        copyExtras(result);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        setResult(RESULT_OK, result);
        finish();
        postResult(new ActivityResultBus.ActivityResultEvent(
                getIntent().getIntExtra("POPUP_REQ_CODE", 0),
                RESULT_OK, result));
    }

    /**
     * Every layout change of the list resizes the dialog so it never grows past the screen height
     * minus the status bar.
     */
    private void onListLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        resizeDialog();
    }

    /**
     * Must-choice lists restore the button look and reattach the OK listener that
     * setOkEnabled(false) removed.
     */
    private void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
        listAdapter.setSelectedIndex(position);
        if (this.getIntent().hasExtra("KEY_MUST_CHOICE") && this.getIntent().getBooleanExtra("KEY_MUST_CHOICE", false)) {
            ViewUtils.setButtonBackground(neutralButton,this.getThemeId());
            ViewUtils.setButtonBackground(positiveButton,this.getThemeId());
            positiveButton.setOnClickListener(this);
        }
    }

    /**
     * Static accessors used by the anonymous Dialog subclass in onCreate to read this popup's
     * fields.
     */
    private static EditText getEditText(final Popup popup) {
        return popup.editText;
    }

    private static Dialog getDialog(final Popup popup) {
        return popup.dialog;
    }

    private static PopupType getPopupType(Popup popup) {
        return popup.popupType;
    }

    private static String getVersionFlag(Popup popup) {
        return popup.versionFlag;
    }

    /**
     * Used by the TextWatcher in onPostCreate to enable or disable OK as the text changes.
     */
    public static void updateOkEnabled(Popup popup, boolean valid) {
        popup.setOkEnabled(valid);
    }
    /**
     * True only for source 1 combined with popup type 89. For example, (1, 89) is true, while (1,
     * 90) and (2, 89) are false.
     */
    public static boolean isInspectionSource(final int popupSource, final long popupType) {
        return (popupSource == 1)
                && (popupType == 89);
    }

    /**
     * Passed to ObcCommunicationControl.observeUiEvents in onResume. Each emitted value, whatever
     * it is, reapplies the theme.
     */
    protected Consumer<Integer> refreshObserve;

    /**
     * The consumer is created in the constructor and captures this instance, so every subscription
     * refreshes this popup.
     */
    public Popup() {
        this.refreshObserve = i -> onRefresh(this, i);
    }

    private static boolean getAllowCancel(final Popup popup) {
        return popup.allowCancel;
    }

    /**
     * The emitted value is ignored, and only the theme and OK-enabled state are refreshed.
     */
    private void onRefresh(final Popup popup, Integer event) throws Exception {
        popup.applyTheme();
    }

    /**
     * Puts the cursor after any restored text before asking for the soft keyboard. SHOW_IMPLICIT
     * lets the system decline to show it.
     */
    private void showKeyboard() {
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
