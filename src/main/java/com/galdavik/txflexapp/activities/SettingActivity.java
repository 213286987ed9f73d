/*
 * Shows a settings list whose rows are built from the current language name, the color label, an
 * optional event-toggle row and trailing null rows, and routes each tap by matching the tapped
 * row's visible text against string resources. A tap can open a sub-screen, toggle the driving
 * event, start a Bluetooth rescue in the main service, or open a confirmation popup. When that
 * popup returns OK, an app-data clear runs on an io scheduler with a 60-second timeout and
 * delivers its result on the main thread. A timeout triggers at most one retry per confirmed
 * clear. Resume, sensor and planning callbacks all funnel into renderView, which rebuilds the rows
 * and recolors the screen.
 */
package com.galdavik.txflexapp.activities;

import app.util.ComponentHelper;
import app.util.PackageUtility;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;
import app.util.Utility;
import app.util.ViewClickUtility;
import app.util.DrivingEventToggle;
import app.util.ViewUtils;

import androidx.core.os.LocaleListCompat;

import androidx.appcompat.app.AppCompatDelegate;

import app.context.FlexApplication;

import app.adapters.SettingScreenAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.pojo.BaseClearApplicationData;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.receivers.SessionDataCleanReceiver;
import com.galdavik.txflexapp.settings.ShareLogsActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.ui.SettingsRemote;

import control.ClearResult;
import app.control.ColorController;
import app.control.SettingsCache;
import app.control.SettingsStore;

import app.connection.ObcCommunicationControl;

import app.flexconfig.GeneralConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The view fields are filled in onCreate, and updateUi dereferences most of them without null
 * checks, so onCreate must run before any render.
 */
public final class SettingActivity extends BaseActivity {

    public View topBar                          = null;
    public ImageView backButton                 = null;
    public TextView titleView                   = null;
    public TextView logTitleView                = null;
    public TextView logInfoView                 = null;
    public ImageButton logInfoButton            = null;
    public ListView listView;
    public AudioManager audioManager;
    /**
     * Static, so it is shared by every instance and outlives finish; only markExiting sets it, and
     * nothing here clears it.
     */
    public static boolean exiting;
    public RelativeLayout progressOverlay       = null;
    public SettingsRemote progressDialog;

    /**
     * Its clearCache stream yields the ClearResult that chooses between the success dialog and the
     * exit path.
     */
    public SettingsStore cacheClearService;
    /**
     * Its isStateActive result decides whether tapping the event row may toggle the event or only
     * shows the not-connected toast.
     */
    public SettingsCache connectionChecker;

    /**
     * True while the running clear is itself the retry after a timeout; onClearCacheError reads it
     * so a retry that also times out is not retried again.
     */
    private boolean clearRetrying = false;

    private void setupListeners() {
        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(progressDialog);

        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);

        topBar = findViewById(R.id.top_bar);
        backButton = (ImageView) findViewById(R.id.top_bar_back_button);
        titleView = (TextView) findViewById(R.id.texttop);
        logTitleView = (TextView) findViewById(R.id.tv_log_info_title);
        logInfoView = (TextView) findViewById(R.id.tv_log_info);
        logInfoButton = (ImageButton) findViewById(R.id.ib_log_info);
        // Clicks on the log info button reach onClick, which dispatches on the view id to
        // refreshLogInfo.
        logInfoButton.setOnClickListener(this);
        progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
        TextView texAppVersion = (TextView) findViewById(R.id.tv_appversion);
        // The returned Disposable joins compositeDisposable, which also holds the clear
        // subscriptions.
        io.reactivex.disposables.Disposable subscriber = ViewClickUtility.setClickListener(backButton, this);
        compositeDisposable.add(subscriber);

        String versionName = PackageUtility.getVersionName(this);
        texAppVersion.setText(versionName);

        listView = (ListView) findViewById(R.id.listView);
        ArrayList<String> menuItems = new ArrayList<String>();

        // The row order is language, color, an optional event button and picture row, an optional feature
        // row, and two null rows. updateUi builds this same list, so the two must be kept in step.
        menuItems.add(Utility.getLanguageName());
        menuItems.add(ColorController.getInstance().getLabel(this));
        // The event button row appears only when general config value 4 is non-zero. Its value
        // depends on whether the event is idle.
        if (Utility.getConfigInt("general", 4) != 0) {
            if (DrivingEventToggle.getInstance().isEventIdle()) {
                menuItems.add(this.getResources().getString(R.string.set_bt_file));
            } else {
                menuItems.add(this.getResources().getString(R.string.set_bt_ble));
            }
            menuItems.add(null);
        }

        if (GeneralConfig.getInstance().isFeature14Enabled()) {
            menuItems.add(null);
        }
        menuItems.add(null);
        menuItems.add(null);
        SettingScreenAdapter adapter = new SettingScreenAdapter(this, menuItems);
        listView.setAdapter(adapter);
        listView.setScrollbarFadingEnabled(false);

        setupListeners();

        // Re-renders right away only if the event toggle reports a pending change.
        refreshIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any clear-progress dialog so it does not outlive the activity.
        dismissProgress();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {

        // Routes hardware back through the top-bar back button, so both go home when logged in and
        // otherwise finish; super is deliberately skipped, which the SuppressLint covers.
        backButton.performClick();
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Reads the text the adapter placed in text1, which is what the checks below compare
            // against.
            String str = ((TextView) view.findViewById(R.id.text1)).getText().toString();
            String languageText = getResources().getString(R.string.set_language);
            String colorText = getResources().getString(R.string.color_setting);
            String eventText = getResources().getString(R.string.pop_eventbutton);
            String restrictionText = getResources().getString(R.string.user_management_operation);
            String bluetoothRescue = getResources().getString(R.string.bluetooth_change_selection);
            String shareLogsText = getResources().getString(R.string.share_logs);
            // Rows are identified by their displayed text; any other row opens the picture resize settings
            int actionCode;
            // The first match wins, and case is ignored: a row showing the set_language text in
            // any casing gives code 0 and opens the language screen with request 100.
            if (str.equalsIgnoreCase(languageText)) {
                actionCode = 0;
            } else if (str.equalsIgnoreCase(colorText)) {
                actionCode = 1;
            } else if (str.equalsIgnoreCase(eventText)) {
                actionCode = 2;
            } else if (str.equalsIgnoreCase(restrictionText)) {
                actionCode = 3;
            } else if (str.equalsIgnoreCase(bluetoothRescue)) {
                actionCode = 5;
            } else if (str.equalsIgnoreCase(shareLogsText)) {
                actionCode = 6;
            } else {
                // Any unmatched text falls here, including rows whose text matches none of the six
                // resources.
                actionCode = 4;
            }

            android.util.Log.d("SettingActivity", "onItemClick: " + languageText);

            switch (actionCode) {
                case 0: {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SettingActivity language button pressed");
                    Log.d("SettingActivity", "clicked on language setting");
                    Intent myIntent = new Intent(SettingActivity.this, LanguageSettingActivity.class);
                    startActivityForResult(myIntent, 100);
                    break;
                }
                case 1: {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SettingActivity color button pressed");
                    Log.d("SettingActivity", "clicked on color setting");

                    Intent myIntent = new Intent(SettingActivity.this, ColorSettingActivity.class);
                    startActivity(myIntent);
                    break;
                }
                case 2: {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SettingActivity Event settings pressed");
                    Log.d("SettingActivity", "clicked on Event setting");
                    // Checked in order: DRIVING shows an error toast; otherwise, if the state is
                    // not ROLLING and the connection is active, the event toggles; an inactive
                    // connection shows the not-connected toast. For example, ROLLING with an
                    // active connection reaches the final branch and only logs.
                    if (SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING")) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.scr_travelcontrol_error),
                                Toast.LENGTH_SHORT).show();

                    } else if (!SharedPreferencesUtility.getCurrentDriveState().equals("ROLLING") && connectionChecker.isStateActive()) {
                        DrivingEventToggle.getInstance().toggleEvent();
                    }

                    else if (!connectionChecker.isStateActive()) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.event_not_connected),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("SettingActivity", "Other possible condition reached No Message shown");
                    }

                    // Re-rendering rebuilds the rows, so the event row's label switches between
                    // the set_bt_file and set_bt_ble texts after a toggle.
                    renderView();
                    break;
                }

                case 3: {
                    Log.d("SettingActivity", "onItemClick:App data clear Clicked ");
                    launchPopup();
                    break;
                }
                case 4: {

                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SettingActivity picture resize settings pressed");
                    Log.d("SettingActivity", "clicked on picture resize setting");

                    Intent myIntent = new Intent(SettingActivity.this, PictureResizeSettingActivity.class);
                    startActivity(myIntent);
                    break;
                }

                case 5: {
                    SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
                    // Both values default to empty when absent, so the masked pair key logs as
                    // empty rather than stars.
                    String pairKey = preferencesWrapper.getString("DeviceCredentials", "");
                    String obcDeviceMacAddress = preferencesWrapper.getString("ObcDeviceMacAddress", "");
                    // The pair key is a credential and is masked in the log
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Device details before Bluetooth rescue operation start - Pair key - " + (pairKey.isEmpty() ? "" : "***") + ", MAC Address - " + obcDeviceMacAddress);
                    ToastUtility.showToastText(SettingActivity.this, getString(R.string.bluetooth_rescue_start));
                    // The rescue is only handed to the service, so the restart toast follows
                    // immediately without waiting for it to finish.
                    startBluetoothRescue(pairKey);
                    ToastUtility.showToastText(SettingActivity.this, getString(R.string.bl_rescue_restart_service));
                    break;
                }

                case 6: {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Share logs operation start");
                    Intent myIntent = new Intent(SettingActivity.this, ShareLogsActivity.class);
                    startActivity(myIntent);
                    break;
                }

                default: {
                    break;
                }
            }
        }

        public final void launchPopup() {
            Intent myIntent = new Intent(SettingActivity.this, Popup.class);
            myIntent.putExtra("POPUP_TITLE", getResources().getString(R.string.user_management_operation));
            myIntent.putExtra("POPUP_TEXT", getResources().getString(R.string.app_data_clear_Title));
            myIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
            // The request code 788 is matched in onActivityResult, where RESULT_OK starts
            // clearAppData(false).
            startActivityForResult(myIntent, 788);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_log_info:
                refreshLogInfo();
                break;
            case R.id.top_bar_back_button:
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "SettingActivity setting_home pressed");
                // A logged-in driver goes to the home screen rather than back down the stack.
                if (driverController.isLoggedIn()) {
                    startHomeActivity(true);
                } else {
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, so cancelling the language screen or the
        // popup changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    // Recreate activity to display new data
                    restartActivity();
                    break;
                }
                case 788:
                    clearAppData(false);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Finishing and then relaunching the same intent gives a fresh instance whose onCreate
     * rebuilds every view with the newly chosen language.
     */
    public final void restartActivity() {
        finish();
        startActivity(getIntent());

    }


    /**
     * Null checks let this run even when the views were not found; setTopBarColor later repaints
     * the bar.
     */
    public void clearBackgrounds() {
        if (topBar != null)
            topBar.setBackground(null);
        if (backButton != null)
            backButton.setBackground(null);
    }

    @Override
    public void renderView() {
        // The base render runs first, then this screen's own refresh.
        super.renderView();
        updateUi();
    }

    @Override
    public void updateUi() {
        clearBackgrounds();
        updateNotification(Utility.getLanguageCode());
        if (listView != null) {
            // The theme color is given to the adapter before the reload, so the rebuilt rows are
            // drawn with it.
            int bgColor = getThemeColorCompat();
            ColorDrawable drawable = new ColorDrawable(bgColor);
            ((SettingScreenAdapter) listView.getAdapter()).setBackground(drawable, getColor());

            // Must build the same row sequence as onCreate, or taps and positions stop lining up
            // with what the adapter shows.
            ArrayList<String> menuItems = new ArrayList<String>();

            menuItems.add(Utility.getLanguageName());
            menuItems.add(ColorController.getInstance().getLabel(this));

            if (Utility.getConfigInt("general", 4) != 0) {
                if (DrivingEventToggle.getInstance().isEventIdle()) {
                    menuItems.add(this.getResources().getString(R.string.set_bt_file));
                } else {
                    menuItems.add(this.getResources().getString(R.string.set_bt_ble));
                }
                menuItems.add(null);
            }


            if (GeneralConfig.getInstance().isFeature14Enabled()) {
                menuItems.add(null);
            }
            menuItems.add(null);
            menuItems.add(null);

            ((SettingScreenAdapter) listView.getAdapter()).reload(menuItems);

            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            listView.invalidateViews();
        }

        setTopBarColor(topBar);

        titleView.setText(getApplicationContext().getResources().getString(R.string.settings));

        logTitleView.setTextColor(androidx.core.content.ContextCompat.getColor(this, getColor()));
        ViewUtils.setImageButtonBackground(logInfoButton, getColor());

        topBar.invalidate();
        backButton.invalidate();
        logInfoButton.invalidate();

        // Every refresh hides the progress overlay, so a render also clears a stale busy
        // indicator.
        progressOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onPlanningOverviewRefresh() {
        refreshIfNeeded();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 27);
    }

    @Override
    public void onResume() {
        super.onResume();
        renderView();
    }

    @Override
    public void onUpdateSensors() {
        refreshIfNeeded();
    }

    /**
     * Called from onCreate, sensor updates and planning refreshes; a false result from tryToggle
     * skips the render.
     */
    public final void refreshIfNeeded() {
        if(DrivingEventToggle.getInstance().tryToggle()) {
            renderView();
        }
    }

    public final void showClearSuccess(){
        progressDialog.showProgressBarDialog(this);
    }

    public final void dismissProgress(){
        progressDialog.dismissProgressBarDialog();
    }

    /**
     * The language code argument is not read. The current locales are re-applied only when they
     * are non-null and not empty.
     */
    public void updateNotification(String p_LanguageCode) {
        final LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
        if (locales != null && !locales.isEmpty()) {
            AppCompatDelegate.setApplicationLocales(locales);
        }
    }

    public void refreshLogInfo() {
        final ObcCommunicationControl communicationControl = ObcCommunicationControl.getInstance();
        // These stay 0 when there is no communication control instance, so the count then shows 0.
        long linkQuality = 0;
        long linkLatency = 0;
        if(communicationControl != null) {
            linkQuality = communicationControl.getLinkQuality();
            linkLatency = communicationControl.getLinkLatency();
        }

        // The displayed count is quality plus latency, clamped at zero: quality 5 with latency -9
        // gives -4, which shows as 0.
        long logQ = linkQuality+linkLatency;
        final String logTime = SharedPreferencesUtility.getLastLogSync(FlexApplication.getAppContext());
        logQ = (logQ >= 0) ? logQ : 0;

        logTitleView.setText(getString(R.string.debugging));

        // An empty or "0" stored time shows "--". Otherwise, at most the first 9 characters are
        // parsed as seconds since 2000: "1234567890" becomes 123456789 before formatting as
        // day-month-year time.
        final String logSyncText = "Log Q Count: " + logQ + "\n" + "Log Sync Until: " + ((logTime.isEmpty() || logTime.equals("0")) ? "--" : new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(TimeUtility.secondsSince2000ToDate(Long.parseLong(logTime.substring(0, Math.min(logTime.length(), 9))))));

        logInfoView.setText(logSyncText);

    }

    /**
     * Only a TimeoutException on the first attempt retries. The retry passes true, so
     * clearRetrying is then set and a second timeout stops here with only the log.
     */
    public final void onClearCacheError(final Throwable throwable) throws Exception {
        dismissProgress();
        LogUtility.logException("SettingActivity", LogType.FLEX, "Error clearing the cache: ", throwable);
        if (throwable instanceof TimeoutException && !clearRetrying) {
            clearAppData(true);
        }

    }

    public final void clearAppData(final Boolean isOnError) {
        // Boolean.TRUE.equals treats a null argument as false, so a null starts a first attempt,
        // not a retry.
        clearRetrying = Boolean.TRUE.equals(isOnError);
        // The clear runs on an io thread. If no result arrives within 60 seconds, a
        // TimeoutException goes to onClearCacheError, and both callbacks run on the main thread so
        // they can touch views.
        io.reactivex.disposables.Disposable subscription = cacheClearService
                .clearCache(isOnError)
                .timeout(60L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(clearResult -> onClearCacheResult(clearResult), (throwable) -> onClearCacheError(throwable));
        compositeDisposable.add(subscription);
    }

    public final void onClearCacheResult(final ClearResult clearResult) throws Exception {
        // Success shows the progress dialog, and Failure dismisses it and exits with the failure's
        // data; any other ClearResult subtype is ignored.
        if (clearResult instanceof ClearResult.Success) {
            showClearSuccess();

        } else if (clearResult instanceof ClearResult.Failure) {
            ClearResult.Failure failure = (ClearResult.Failure) clearResult;
            dismissProgress();
            exitAfterClear(failure.getData());
        }
    }

    public final void exitAfterClear(final BaseClearApplicationData data) {
        // The session-cleanup receiver is enabled before exiting so it can act once the app
        // leaves.
        ComponentHelper.setComponentEnabled(FlexApplication.getAppContext(), SessionDataCleanReceiver.class, true);
        markExiting();

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, "exit pressed");
        Log.d("SettingActivity", "isUserLogin: " + data.isUserLogin());
        // A logged-in user's exit is left entirely to handleExitFromApp; otherwise every activity
        // in the task is finished first.
        if(data.isUserLogin()) {
            data.handleExitFromApp(this);
        }
        else {
            finishAffinity();
            data.handleExitFromApp(this);
        }
    }

    /**
     * Synchronized on this instance, although the flag it sets is static.
     */
    public final synchronized void markExiting() {
        exiting = true;
    }

    @SuppressLint("MissingPermission")
    public final void startBluetoothRescue(final String barcode){
        final Intent intent = new Intent(this, MainService.class);
        intent.setAction("com.galdavik.txflexapp.mainservice.action.bluetoothRescue");
        intent.putExtra("com.galdavik.txflexapp.mainservice.extra.barcode", barcode);
        intent.putExtra("com.galdavik.txflexapp.mainservice.extra.time.recovery", -1L);
        startForegroundService(intent);
    }

}
