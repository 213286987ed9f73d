/*
 * Shows a diagnostic screen. One text view lists device, package, login, vehicle, push-channel and
 * queue details, and buttons open battery settings, force a crash, freeze the app, reset the push
 * session or clear the message queue. onCreate binds the views, replays the latest retained Holder
 * and Wrapper events from the default EventBus, reads the pending message count and renders once.
 * Later events arrive on the main thread, update fields and call updateDebugInfo, which rebuilds
 * the whole text from those fields each time. Click listeners are attached in onResume and
 * detached in onDestroy.
 */
package debug;

import app.connection.ConnectionControl;
import app.context.FlexApplication;
import app.cloudpush.PushConnectedEvent;
import app.cloudpush.PushDisconnectedEvent;
import app.dispatch.model.Holder;
import app.dispatch.model.Wrapper;
import app.push.PushCommunicationControl;
import app.request.RestControl;
import app.settings.TextEncoding;
import app.uievent.ConnectionStatus;
import app.util.SignatureHelper;
import app.util.NetworkUtility;
import app.util.PackageUtility;
import app.util.ToastUtility;
import app.util.Utility;

import activity.DrivingState;

import value.holder.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.text.SimpleDateFormat;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the one click listener for the home image and all buttons; onClick picks the action by
 * view id.
 */
public final class DebugActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DebugActivity";

    /**
     * Written by updateDebugInfo and assigned in bindViews, so no handler that calls
     * updateDebugInfo may run before bindViews.
     */
    public TextView infoText;
    public View topBar;

    /**
     * Data of the last started activity and the drive state, set by the event handlers and read
     * only by updateDebugInfo; before any event the screen shows id 0 with an empty name and start
     * time.
     */
    public int activityId = 0;
    public String activityName = "";
    public String activityStartTime = "";
    public String driveState = "";
    /**
     * Used only for the LoginTime line, formatted down to milliseconds.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Last known number of pending messages, read from messageQueue in onCreate and replaced by
     * ValueHolder events afterwards.
     */
    public int queuedMessageCount;

    /**
     * Injected fields that DebugActivityInjector can also set; messageQueue gives the pending
     * count and is cleared by the reset button, channelManager describes both channel states.
     */
    @Inject public RestControl messageQueue;
    @Inject public ConnectionControl channelManager;

    public Button batteryButton, crashButton, unsubscribeButton, resetButton, anrButton;
    public ImageView homeImage;

    /**
     * Passing true makes this activity the listener of the home image and all five buttons;
     * passing false sets null, so the views no longer hold the activity.
     */
    private void setButtonListeners(boolean hasListeners) {

        homeImage.setOnClickListener(hasListeners ? this : null);

        batteryButton.setOnClickListener(hasListeners ? this : null);
        crashButton.setOnClickListener(hasListeners ? this : null);
        unsubscribeButton.setOnClickListener(hasListeners ? this : null);
        resetButton.setOnClickListener(hasListeners ? this : null);
        anrButton.setOnClickListener(hasListeners ? this : null);
    }

    /**
     * Redraws only when asked, so onCreate can store the count without an extra render before its
     * own final updateDebugInfo.
     */
    public final void setQueuedMessageCount(int amount, boolean updateInfo) {
        queuedMessageCount = amount;
        if (updateInfo)
            updateDebugInfo();
    }

    /**
     * Reads the count from messageQueue directly; later changes arrive as ValueHolder events.
     */
    public final void refreshQueueCount(boolean updateInfo) {
        setQueuedMessageCount(messageQueue.getPendingCount(), updateInfo);
    }

    /**
     * Sticky: EventBus keeps the last Holder event and hands it to new subscribers. Runs on the
     * main thread because it writes to the text view; the start time is kept as its raw
     * String.valueOf form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onActivityStartedEvent(final Holder activityStartedEvent) {
        // Set public vars, so updateDebugInfo() will set the new Activity data.
        activityName = activityStartedEvent.getItem().getName();
        activityStartTime = String.valueOf(activityStartedEvent.getItem().getStartTime());

        Log.d(TAG, String.format("ActivityStartedEvent received on %s, activity(time: %s, name: %s)",
                Thread.currentThread().getName(), activityStartTime, activityName));

        activityId = activityStartedEvent.getItem().getId();

        updateDebugInfo();
    }

    /**
     * The base class handles the click first; ids without a case do nothing here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_image:
                startHomeActivity();
                break;
            case R.id.button_request_battery_optimization:
                requestBatteryOptimizationSettings();
                break;
            case R.id.button_0:
                // Thrown on the main thread and not caught, so the app process ends; no break is
                // needed because throw leaves the switch.
                throw new RuntimeException(); // Force a crash
            case R.id.button_unsubscribe:
                unsubscribeChannels();
                break;
            case R.id.button_reset:
                flushQueue();
                break;
            case R.id.button_anr: // Simulate App Not Responding (ANR)
                simulateAppNotResponding();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_debug);
        bindViews();

        // Reads the retained events directly and passes them to the same handlers, so the fields
        // are set by one code path. bindViews must already have run because the handlers write to
        // infoText.
        Holder mostRecentActivityStartedEvent = EventBus.getDefault().getStickyEvent(Holder.class);
        if (mostRecentActivityStartedEvent != null) {
            // Display the most recent activity start data.
            onActivityStartedEvent(mostRecentActivityStartedEvent);
        }

        Wrapper mostRecentDriveState = EventBus.getDefault().getStickyEvent(Wrapper.class);
        if (mostRecentDriveState != null) {
            onDrivestateEvent(mostRecentDriveState);
        } else {
            // No drive state known yet.
            driveState = DrivingState.UNKNOWN.name();
        }

        // false stores the count without rendering; the single updateDebugInfo below then draws
        // everything once, even when neither retained event exists.
        refreshQueueCount(false);

        updateDebugInfo();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the base teardown and set again only in onResume.
        setButtonListeners(false);
        super.onDestroy();
    }

    /**
     * Stores getInner().name(), the same form as the DrivingState.UNKNOWN.name() fallback in
     * onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDrivestateEvent(Wrapper event) {
        Log.d(TAG, "DriveStateEvent received on "+Thread.currentThread().getName() + " state: "+event.getInner().toString());
        driveState = event.getInner().name();

        updateDebugInfo();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 11);
    }

    /**
     * Not sticky, so only changes after registration arrive here, which is why onCreate reads the
     * count from messageQueue itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCountChanged(ValueHolder value) {
        setQueuedMessageCount(value.getValue(), true);
    }

    /**
     * The event's flag is only logged; the Online line is recomputed through NetworkUtility during
     * the redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkAvailableChanged(final ConnectionStatus value) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, String.format("onNetworkAvailableChanged(available = %b)", value.isConnectedOrSearching()));
        updateDebugInfo();
    }

    /**
     * EventBus routes by parameter type, so this overload handles connects and the one taking
     * PushDisconnectedEvent handles disconnects; both only redraw so the channel lines are
     * described again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushConnectedEvent(PushConnectedEvent x) {
        Log.d(TAG, "PushConnectedEvent received on " + Thread.currentThread().getName());
        updateDebugInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme colors are reapplied on every return to the foreground, before the listeners are
        // attached.
        renderView();
        setButtonListeners(true);
    }

    @Override
    public void renderView() {
        // Recolors the top bar, all five buttons and the info text; the home image is left as it
        // is.
        super.renderView();
        setTopBarColor(topBar);

        setButtonColor(batteryButton);
        setButtonColor(crashButton);
        setButtonColor(resetButton);
        setButtonColor(anrButton);
        setButtonColor(unsubscribeButton);

        infoText.setTextColor(getThemeColorCompat());
    }

    public final void flushQueue() {
        // The shown count is not updated here; it changes only when a ValueHolder event follows.
        messageQueue.clearAll().subscribe();
    }

    /**
     * Rebuilds the entire text on each call, so handlers only change fields and call it. Every
     * line ends with TextEncoding's separator except the queue count, so the optional company line
     * puts its separator in front and the text never ends with one. An empty instance id is shown
     * as n/a.
     */
    public final void updateDebugInfo() {
        String instanceId = Utility.getOrCreateUniqueId();
        if (instanceId.isEmpty())
            instanceId = "n/a";

        StringBuilder sb = new StringBuilder()
                .append("Android version: ").append(Build.VERSION.RELEASE).append(TextEncoding.getLineSeparator())
                .append("API level: ").append(Build.VERSION.SDK_INT).append(TextEncoding.getLineSeparator())
                .append("Device: ").append(Build.DEVICE).append(TextEncoding.getLineSeparator())
                .append("Model: ").append(Build.MODEL).append(TextEncoding.getLineSeparator())
                .append("Product: ").append(Build.PRODUCT).append(TextEncoding.getLineSeparator())
                .append("Manufacturer: ").append(Build.MANUFACTURER).append(TextEncoding.getLineSeparator())
                .append("Instance id: ").append(instanceId).append(TextEncoding.getLineSeparator())
                .append("Package name: ").append(FlexApplication.getInstance().getPackageName()).append(TextEncoding.getLineSeparator())
                .append("Package version: ").append(PackageUtility.getVersionName(this)).append(TextEncoding.getLineSeparator())
                .append("Current activity: " +
                        "id: ").append(Integer.toString(activityId)).append(" name: ").append(activityName).append(TextEncoding.getLineSeparator())
                .append("starttime current activity: ").append(activityStartTime).append(TextEncoding.getLineSeparator())
                .append("Current drive state: ").append(driveState).append(TextEncoding.getLineSeparator())
                .append("Environment: ").append(loginInteractor.getLoginSession().getEnvironmentName()).append(TextEncoding.getLineSeparator())
                .append("Token: ").append(loginInteractor.getLoginSession().getToken()).append(TextEncoding.getLineSeparator())
                .append("UserName: ").append(loginInteractor.getUser().getUsername()).append(TextEncoding.getLineSeparator())
                .append("DriverId: ").append(loginInteractor.getUser().getDriverId()).append(TextEncoding.getLineSeparator())
                .append("VehicleCode: ").append(loginInteractor.getVehicle().getVehicleCode()).append(TextEncoding.getLineSeparator())
                .append("VehicleId: ").append(loginInteractor.getVehicle().getVehicleId()).append(TextEncoding.getLineSeparator())
                .append("SessionId: ").append(loginInteractor.getLoginSession().getSessionId()).append(TextEncoding.getLineSeparator())
                .append("LoginTime: ").append(dateFormat.format(loginInteractor.getLoginSession().getLoginTime())).append(TextEncoding.getLineSeparator())
                .append("DefaultChannel: ").append(channelManager.describeState(false)).append(TextEncoding.getLineSeparator())
                .append("PersistentChannel: ").append(channelManager.describeState(true)).append(TextEncoding.getLineSeparator())
                .append("MD5: ").append(SignatureHelper.getSignatureMd5(FlexApplication.getAppContext()
                        .getPackageName(), FlexApplication.getAppContext())).append(TextEncoding.getLineSeparator())
                .append("Online: ").append(NetworkUtility.isNetworkAvailableQuiet(FlexApplication.getAppContext()) ? "yes" : "no").append(TextEncoding.getLineSeparator())
                .append("#msg in queue(s): ").append(String.valueOf(queuedMessageCount));

        // The CompanyCode line appears only when getCompany().isEmtpy() returns false.
        if (!loginInteractor.getCompany().isEmtpy()) {
            sb.append(TextEncoding.getLineSeparator()).append("CompanyCode: ").append(loginInteractor.getCompany().getCompanyCode());
        }

        infoText.setText(sb.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushConnectedEvent(PushDisconnectedEvent x) {
        Log.d(TAG, "PushDisconnectedEvent received on " + Thread.currentThread().getName());
        updateDebugInfo();
    }

    /**
     * Must run before any updateDebugInfo call because it assigns infoText. The layout's username
     * field and clickBtn are hidden because this screen never uses them.
     */
    public final void bindViews() {
        topBar = findViewById(R.id.top_bar);

        homeImage = findViewById(R.id.home_image);

        ((TextView)findViewById(R.id.text_header_app_info)).setText(getString(R.string.app_info));
        infoText = findViewById(R.id.dynamicInfo);

        EditText userText = findViewById(R.id.edit_text_username);
        userText.setVisibility(View.GONE);

        Button clickBtn = findViewById(R.id.clickBtn);
        clickBtn.setVisibility(View.GONE);


        batteryButton = findViewById(R.id.button_request_battery_optimization);
        crashButton = findViewById(R.id.button_0);
        unsubscribeButton = findViewById(R.id.button_unsubscribe);
        resetButton = findViewById(R.id.button_reset); // Empty queue
        anrButton = findViewById(R.id.button_anr);
    }

    /**
     * Opens the system list of battery optimization exemptions rather than asking for an exemption
     * for this package.
     */
    public final void requestBatteryOptimizationSettings() {
        Intent batteryIntent = new Intent();
        batteryIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // Started from the application context, not from this activity, so it needs a new task.
        batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(batteryIntent);
    }

    // Simulate App Not Responding (ANR)
    public final void simulateAppNotResponding() {
        // Log first, because nothing after the endless loop runs; blocking the main thread leaves
        // input unanswered until the system reports the app as not responding.
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Simulate App Not Responding");
        //noinspection StatementWithEmptyBody
        while (true) {}
    }

    /**
     * The screen changes only when a push connected or disconnected event follows the reset.
     */
    public final void unsubscribeChannels() {
        ToastUtility.showToastText(FlexApplication.getAppContext(),"Unsubscribe channels called");
        PushCommunicationControl.current().resetDefaultSession();
    }

}
