/*
 * Lets the user view, start and stop unplanned activities and pick registrations, and keeps the
 * screen in step with drive state, access settings and any unfinished question path. Lifecycle and
 * event callbacks all funnel into renderView: it reloads the activity list, restyles the views,
 * recomputes which buttons are greyed, and refreshes the list adapter. Button clicks first try to
 * resume a busy question path. Otherwise they open a list popup or a small play/stop dialog placed
 * next to the activity button. Popup results come back in onActivityResult by request code. The
 * chosen list index is stored as a string, resolved against activityList or registrationList, and
 * handed to the presenter. Both lists and both selections survive recreation through the saved
 * instance state, and each button's tag carries its greyed flag between updateButtonStates and the
 * click handlers.
 */
package com.galdavik.txflexapp.activitymanagement.views;

import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;

import app.util.ViewClickUtility;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;
import app.util.ViewUtils;
import app.util.Utility;

import app.protocol.model.TokenRecord;

import activity.DrivingStateHistory;
import activity.BaseActionHistory;
import activity.ActionHistoryFactory;
import activity.SimpleActionHistory;

import app.dispatch.model.Wrapper;

import app.questionpath.QuestionPathFeedbackRepositoryImpl;
import app.questionpath.QuestionPathFeedbackRepository;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.LabelAdapter;

import app.activities.injection.MileagePopupListener;

import app.model.BusyQuestionPath;
import app.model.enums.ActionKind;
import app.form.model.RecordType;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.planning.Place;
import app.instructionset.InstructionSetApi;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;
import app.context.FlexApplication;
import unplanned.presenter.BaseUnplannedActivitiesPresenter;
import app.util.DrivingEventToggle;
import app.control.LanguageRegistry;

import androidx.core.graphics.drawable.DrawableCompat;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.core.ui.CustomTextView;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.questionpath.activities.PlanningQuestionPathActivity;
import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;

public final class UnplannedActivitiesActivity extends BaseActivity implements MileagePopupListener {

    public View topBarView = null;
    public ImageView logoView = null;
    public TextView noActivityText = null;
    public TextView titleText = null;
    public TextView activityLabel = null;
    public TextView activityNameText = null;
    public TextView statusLabel = null;
    public TextView elapsedTimeText = null;
    public TextView registrationLabel = null;
    public TextView registrationNameText = null;
    public RelativeLayout activityContainer = null;
    public ImageButton activityButton = null;
    public ImageButton registrationButton = null;
    public Handler timerHandler = null;
    public CustomRecyclerView activityRecyclerView = null;

    /**
     * Single play/stop dialog built by showActionDialog; dismissPopup(true) nulls it, and updateUi
     * restyles it only while it is non-null.
     */
    public Dialog dialog = null;
    /**
     * Set from the dialog bundle; updateUi uses these two flags to choose the enabled or
     * see-through drawable for the play and stop views.
     */
    public boolean playEnabled = false;
    public boolean stopEnabled = false;

    /**
     * Popup width in dp, shared by the position maths in showActivityDialog and the image width
     * set in showActionDialog.
     */
    public final int dialogWidthDp = 220;
    /**
     * Id of the first unplanned activity as last shown by updateActivityText;
     * onActivityButtonClick uses it to pick the list popup or the play/stop dialog.
     */
    public int selectedActionId = 0;
    public List<DrivingStateHistory> unplannedActivities = new ArrayList<>();
    /**
     * Filled when a popup list is shown; the popup's returned "PopupValue" is an index into this
     * list, so the list must not change between showing the popup and reading its result.
     */
    public List<TokenRecord> activityList;
    public List<TokenRecord> registrationList;
    /**
     * Decimal string index into activityList, or null when nothing is selected; the getters below
     * parse it with Integer.parseInt, so it must be set before they are called.
     */
    public String selectedActivityValue = null;
    public String selectedRegistrationValue = null;
    /**
     * Both flags are recomputed from scratch by updateRestrictionState before every visibility
     * update.
     */
    public boolean readOnly = false;
    public boolean fullyRestricted = false;

    /**
     * Refreshes the restriction flags first, so the visibility choice below always reflects the
     * current access mode and event-idle state rather than stale values.
     */
    private void updateVisibility() {
        updateRestrictionState();
        if (readOnly || Utility.isTestBuild()) {
            noActivityText.setVisibility(View.GONE);
            activityContainer.setVisibility(View.VISIBLE);
        } else {
            activityContainer.setVisibility(View.GONE);
            noActivityText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-guarded because it can be reached before the views have been looked up.
     */
    private void clearBackgrounds() {
        if(topBarView != null) {
            topBarView.setBackground(null);
        }
        if(logoView != null) {
            logoView.setBackground(null);
        }
    }

    /**
     * Resets both flags, then decides in priority order. A disabled access mode wins outright and
     * skips the permission refresh. Next, an event-idle state sets both flags. Otherwise enabled
     * clears both flags and view_only sets only readOnly; any other mode keeps the reset false
     * values. For example, view_only while not idle gives readOnly true and fullyRestricted false.
     */
    private void updateRestrictionState() {
        readOnly = false;
        fullyRestricted = false;
        AtWorkConfig.AccessMode accessMode = AtWorkConfig.getInstance().getAccessMode();
        if (accessMode == AtWorkConfig.AccessMode.disabled) {
            readOnly = true;
            fullyRestricted = true;
            return;
        }
        // Refresh must run before isEventIdle so the idle check reads current state;
        // isActivityButtonDisabled later reads isEventIdle without refreshing, relying on this
        // call.
        permissionChecker.refresh();
        if (permissionChecker.isEventIdle()) {
            readOnly = true;
            fullyRestricted = true;
            return;
        }
        if (accessMode == AtWorkConfig.AccessMode.enabled) {
            readOnly = false;
            fullyRestricted = false;
        } else if (accessMode == AtWorkConfig.AccessMode.view_only) {
            readOnly = true;
            fullyRestricted = false;
        }
    }

    /**
     * Returns the head of the deduplicated list, or null when the list is null or empty, so
     * callers can treat "no running activity" uniformly.
     */
    public final DrivingStateHistory getFirstUnplannedActivity() {
        return (unplannedActivities != null && !unplannedActivities.isEmpty())
                ? unplannedActivities.get(0)
                : null;
    }

    /**
     * Only a busy registration path with a positive id counts. Its action id and timestamp become
     * a history object, whose id and start time then drive updateRegistrationText.
     */
    public final SimpleActionHistory getBusyRegistrationPath() {
        BusyQuestionPath busyQuestionPath = busyQuestionPathStore.getActiveBusyPath(RecordType.REGISTRATION);
        if(busyQuestionPath != null && busyQuestionPath.getId() > 0) {
            return ActionHistoryFactory.createBaseHistory(
                    busyQuestionPath.getActionId(), busyQuestionPath.getActionTimestampValue());
        }
        return null;
    }

    /**
     * STOPPING is checked first and never blocks. DRIVING and ROLLING block, with an optional
     * toast. Any other value, including null, does not block, because equals is called on the
     * constant.
     */
    public final boolean isDrivingBlocked(boolean showPopup, String driveState) {
        if ("STOPPING".equals(driveState)) {
            return false;
        }
        if ("DRIVING".equals(driveState) ||
                "ROLLING".equals(driveState)) {
            if (showPopup) {
                ToastUtility.showToastText(this, getResources().getString(R.string.unplanned_playForbiddenWhenDriving));
            }
            Log.d("UnplannedActivitiesActivity", "UnplannedActivities IsGreyButton returned true because driving");
            return true;
        }
        return false;
    }

    /**
     * Resolves the string index to the list entry and returns its version as the action id; for
     * example "3" reads activityList.get(3). A null or non-numeric value, or an index past the
     * list end, throws.
     */
    public final int getSelectedActivityActionId() {
        int activityIndex = Integer.parseInt(selectedActivityValue);
        TokenRecord action = activityList.get(activityIndex);
        return action.getVersion();
    }

    /**
     * Same index-to-version lookup as for activities, but against registrationList and
     * selectedRegistrationValue.
     */
    public final int getSelectedRegistrationId() {
        int idRegistrationAsInt;
        int registrationIndex = Integer.parseInt(selectedRegistrationValue);
        TokenRecord registration = registrationList.get(registrationIndex);
        idRegistrationAsInt = registration.getVersion();
        return idRegistrationAsInt;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Calls the base handler first; the switch below then handles only this screen's own view
        // ids.
        super.onClick(view);
        switch(view.getId()) {
            case R.id.home_imageButton: {
                LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"home_logo pressed");
                startHomeActivity();
                break;
            }
            case R.id.activity_imageButton: {
                LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"activity button pressed");
                onActivityButtonClick();
                break;
            }
            case R.id.registration_imageButton: {
                LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"registration button pressed");
                onRegistrationButtonClick();
                break;
            }
            case R.id.action_play: {
                LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"action_play pressed");
                showActivitiesDialog();
                break;
            }
            case R.id.action_stop: {
                LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"action_stop pressed");
                // Dismisses without clearing, so the dialog object stays for reuse. Marking the
                // head entry deleted assumes the list is non-empty, which holds while the dialog's
                // stop view is reachable.
                dismissPopup(false);
                activityController.markDeleted(unplannedActivities.get(0).getId(), unplannedActivities.get(0).getStartTime());
                break;
            }
            default:
                break;
        }
    }

    /**
     * The tag holds the greyed flag written by updateButtonStates. When greyed, the check is
     * re-run with popups on only to show why, and nothing else happens. Otherwise a busy activity
     * question path takes precedence over opening any dialog.
     */
    public final void onActivityButtonClick() {
        Boolean activityButtonGrayValue = (Boolean)activityButton.getTag();
        if(activityButtonGrayValue != null && activityButtonGrayValue) {
            isActivityButtonDisabled(true);
        } else {
            if(!resumeBusyQuestionPath(RecordType.ACTIVITY)) {
                String activityName = activityNameText.getText().toString().trim();
                // An empty name means no activity is shown, so the click only logs.
                if(!TextUtils.isEmpty(activityName)) {
                    boolean isFeatureEnabled = GeneralConfig.getInstance().isFeatureEnabled();
                    // A driving/standstill action or the general feature flag opens the full list
                    // popup; other actions get the small play/stop dialog anchored to the button.
                    if(DrivingStateHistory.isDrivingOrStandstill(selectedActionId) || isFeatureEnabled) {
                        showActivitiesDialog();
                    } else {
                        showActivityDialog(activityName);
                    }
                }
                LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"relativeClickActivities pressed");
            }
        }
    }

    /**
     * The action id is taken from the current list selection for the given type, so the matching
     * selection string must already be set. Only registrations carry the timestamp. Request codes
     * 1259 and 1265 match resumeBusyQuestionPath, and onActivityResult only logs both.
     */
    @Override
    public void onRecordTypeChanged(RecordType actionType, long actionTimestamp) {
        Intent intent = new Intent(this, QuestionPathActivity.class);
        intent.putExtra("actionId", actionType == RecordType.ACTIVITY ? getSelectedActivityActionId() : getSelectedRegistrationId());
        intent.putExtra("actionType", actionType.getCode());
        if (actionType == RecordType.REGISTRATION) {
            intent.putExtra("actionTimestamp", actionTimestamp);
        }
        startActivityForResult(intent, actionType == RecordType.ACTIVITY ? 1259 : 1265);
    }

    /**
     * Mirrors the activity click. With exactly one registration it selects index "0" and reports
     * it to the presenter without showing a popup. registrationList is the list last loaded by
     * hasRegistrations during updateButtonStates.
     */
    public final void onRegistrationButtonClick() {
        Boolean regustrationButtonGrayValue = (Boolean)registrationButton.getTag();
        if(regustrationButtonGrayValue != null && regustrationButtonGrayValue) {
            isRegistrationButtonDisabled(true);
        } else {
            if(!resumeBusyQuestionPath(RecordType.REGISTRATION)) {
                if (registrationList.size() == 1) {
                    selectedRegistrationValue = "0";
                    unplannedPresenter.onRegistrationSelected(registrationList.get(0).getVersion());
                } else {
                    showRegistrationsDialog();
                }
                LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"relativeClickRegistrations pressed");
            }
        }
    }

    /**
     * With clear false the dialog is hidden only if showing and kept for later restyling. With
     * clear true it is always dismissed and dropped, so updateUi stops touching it. A null dialog
     * is a no-op either way.
     */
    public final void dismissPopup(boolean clear) {
        if(dialog == null) {
            return;
        }

        if(clear ||dialog.isShowing()) {
            dialog.dismiss();
        }
        if(clear) {
            dialog = null;
        }
    }

    /**
     * Checks run in order and the first hit wins, each optionally showing a toast; returns true
     * when the activity button should be greyed.
     */
    public final boolean isActivityButtonDisabled(boolean showPopup) {
        if(!fullyRestricted) {
            showRestrictionMessage(showPopup, R.string.unplanned_pageLocked);
            return true;
        }

        if(permissionChecker.isEventIdle()) {
            showRestrictionMessage(showPopup, R.string.technical_config_message_activity_triggering_blocked);
            return true;
        }
        // Drive state comes from shared preferences rather than the sticky drive event, so it
        // reflects whatever was last persisted.
        String driveState = SharedPreferencesUtility.getCurrentDriveState();
        if (isDrivingBlocked(showPopup, driveState)) {
            return true;
        }

        // While a planned place is busy, activities are blocked unless an unplanned action was
        // already confirmed ("UA_OK") and an activity question path is still open, or the feature
        // flag is on and the place's question path is complete.
        Place busyPlace = busyPlaceManager.getCurrentPlace();
        if(busyPlace != null) {
            SharedPreferencesWrapper sharedPref = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            String previousRequestedUnplannedActionState = sharedPref.readString("UnplannedActionState", null);
            if("UA_OK".equals(previousRequestedUnplannedActionState)) {
                int previousRequestedActionId = Integer.parseInt(sharedPref.readString("UnplannedActionId", "0"));
                long currentTimestamp = Long.parseLong(sharedPref.readString("UnplannedActionSelectionTime", "0"));
                BusyQuestionPath busyActionPath = activityControllerProvider.get().getActiveBusyPath(RecordType.ACTIVITY);
                if(busyActionPath != null && busyActionPath.getActionType() == RecordType.ACTIVITY) {
                    Log.d("UnplannedActivitiesActivity", "IsGreyButton returned false because pending current activity still running");
                    return false;
                }
            }
            if(!GeneralConfig.getInstance().isFeatureEnabled() || !busyPlace.isQuestionPathCompleted()) {
                showRestrictionMessage(showPopup, R.string.unplanned_morePendingActions);
                Log.d("UnplannedActivitiesActivity", "IsGreyButton returned true because pending activity");
                return true;
            }
        }

        // Without any unplanned activity definitions there is nothing to start, so the button is
        // greyed.
        List<TokenRecord> unplannedActions = activityRepository.getEntries(false, RecordType.ACTIVITY);
        if(unplannedActions == null || unplannedActions.isEmpty()) {
            if(showPopup) {
                ToastUtility.showToastText(this, getResources().getString(R.string.unplanned_unknownActionNoPlay));
            }
            Log.d("UnplannedActivitiesActivity", "IsGreyButton returned true because unknown activity");
            return true;
        }
        // "UA_STARTING" and "UA_STOPPING" mean a start or stop request is still awaiting
        // confirmation, so further taps are blocked until the state changes.
        SharedPreferencesWrapper sharedPref = SharedPreferencesWrapper.getInstance(this);
        String previousRequestedUnplannedActionState = sharedPref.readString("UnplannedActionState", null);
        if ("UA_STARTING".equals(previousRequestedUnplannedActionState) ||
                "UA_STOPPING".equals(previousRequestedUnplannedActionState)) {
            if (showPopup) {
                ToastUtility.showToastText(this, getResources().getString(R.string.unplanned_activityRunning));
            }
            Log.d("UnplannedActivitiesActivity", "IsGreyButton returned true because waiting for tx-go confirmation");
            return true;
        }
        return false;
    }

    /**
     * Unlike the activity check, only the restriction flag is consulted here.
     */
    public final boolean isRegistrationButtonDisabled(boolean showPopup) {
        if(!fullyRestricted) {
            showRestrictionMessage(showPopup, R.string.unplanned_pageLocked);
            return true;
        }

        return false;
    }

    public final void showDialog() {
        dialog.show();
    }

    /**
     * Copies through a LinkedHashSet to drop duplicates while keeping first-seen order, using
     * DrivingStateHistory equality; for example [A, B, A] becomes [A, B]. A null result stays
     * null.
     */
    public final void loadUnplannedActivities() {
        unplannedActivities = activityController.getAllEntries();

        if(unplannedActivities != null){
            Set<DrivingStateHistory> activitiesSet = new LinkedHashSet<>(unplannedActivities);
            unplannedActivities = new ArrayList<>(activitiesSet);
        }
    }
    /**
     * Called once from onCreate; later refreshes reuse this adapter through refreshAdapter instead
     * of creating a new one.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        activityRecyclerView.setLayoutManager(layoutManager);

        LabelAdapter adapter = new LabelAdapter(unplannedActivities);
        activityRecyclerView.setAdapter(adapter);
    }

    /**
     * Loads registrations only when the "atWork" config value is 2 (default 5). In that case
     * registrationList is reassigned as a side effect. Any other value returns false and leaves
     * the previous list untouched.
     */
    public final boolean hasRegistrations() {
        boolean hasRegistrations = false;
        int atWorkLevel = Utility.getConfigInt("atWork", 5);
        if(atWorkLevel == 2) {
            registrationList = activityRepository.getEntries(false, RecordType.REGISTRATION);
            hasRegistrations = registrationList != null && !registrationList.isEmpty();
        }
        return hasRegistrations;
    }

    @Override
    public void onPlanningOverviewRefresh() {
        renderView();
    }

    /**
     * Each button's tag is set to the inverse of its enabled state, which is the greyed flag the
     * click handlers read back.
     */
    public final void updateButtonStates() {
        // update activity button
        boolean enabled = !isActivityButtonDisabled(false);
        ViewUtils.setImageButtonState(activityButton, getColor(), enabled);
        activityButton.setTag(!enabled);

        // update registration button
        if (updateRegistrationVisibility()) {
            enabled = !isRegistrationButtonDisabled(false);
            ViewUtils.setImageButtonState(registrationButton, getColor(), enabled);
            registrationButton.setTag(!enabled);
        }
    }

    /**
     * A positive start time shows the formatted time since then. Otherwise the text is cleared,
     * and only if it is not already empty, which avoids a redundant setText on each timer tick.
     */
    public final void setElapsedTime(final TextView elapsedTimeText, final long startTime) {
        if (startTime > 0L) {
            String elapsedTimeStr = TimeUtility.formatTimeDelta(startTime);
            elapsedTimeText.setText(elapsedTimeStr);
        } else if (!TextUtils.isEmpty(elapsedTimeText.getText())) {
            elapsedTimeText.setText(null);
        }
    }

    /**
     * Without a running activity, or with start time 0, nothing here changes, so the previous name
     * stays on screen.
     */
    public final void updateActivityText() {
        BaseActionHistory action = getFirstUnplannedActivity();

        int actionId = 0;
        long startTime = 0L;

        if(action != null) {
            actionId = action.getId();
            startTime = action.getStartTime();
        }

        if(startTime != 0L) {
            String tmp = activityRepository.getActivityName(ActionKind.ACTION, actionId, false);
            // A missing name falls back to the localized UNKNOWN status text.
            if(tmp == null)
                tmp = getString(R.string.technical_config_status_message_UNKNOWN);
            activityNameText.setText(tmp);
            this.selectedActionId = actionId;
            // The alarm fires only on devices in the flex default group and only for action ids 2
            // or 0, and it is re-evaluated on every UI update.
            if(SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(false) && (selectedActionId == 2 || selectedActionId == 0)){
                whatHappensController.startAlarm(FlexApplication.getAppContext());
            }
            // Only positive start times start the ticking timer; a negative value still sets the
            // name.
            if (startTime > 0L) {
                // preparation for elapsed timer with last state change
                startElapsedTimer(startTime);
            }
        }
    }

    /**
     * A name is looked up only for a busy registration path with a positive start time. Otherwise,
     * or when the lookup returns null, the unknown-registration text is shown.
     */
    public final void updateRegistrationText() {
        // set registration
        BaseActionHistory bc = getBusyRegistrationPath();
        int actionId = 0;
        long startTime = 0L;
        if(bc != null) {
            actionId = bc.getId();
            startTime = bc.getStartTime();
        }
        String currentRegistrationName = null;
        if(startTime > 0L) {
            currentRegistrationName = activityRepository.getActivityName(ActionKind.ACTION, actionId, false);
        }

        if(currentRegistrationName == null) {
            currentRegistrationName = getString(R.string.unplanned_unknownRegistration);
        }
        registrationNameText.setText(currentRegistrationName);
    }

    /**
     * Closes any open play/stop dialog before opening the list popup. Entries are fetched with an
     * English flag taken from the current language code, and their tokens become the popup rows in
     * the same order, so the returned index maps back into activityList.
     */
    public void showActivitiesDialog() {
        dismissPopup(false);
        boolean isEnglich = LanguageRegistry.getInstance().getLanguageCode().equals("en");
        activityList = activityRepository.getEntries(isEnglich, RecordType.ACTIVITY);

        // With no entries no popup opens; the click only logs.
        if(activityList == null || activityList.isEmpty()) {
            LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"showActivitiesDialog getUnplannedActions is empty");
            return;
        }
        LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"showActivitiesDialog getUnplannedActions size" + activityList.size());
        List<String> activityTexts = new ArrayList<>();
        for (TokenRecord activity : activityList) {
            activityTexts.add(activity.getToken());
        }

        startActivityPopup(new ArrayList<>(activityTexts));
    }

    /**
     * Places the dialog's top-left corner one popup width to the left of and 24dp above the
     * button's window position. For example, at density 2 the width is 440px and the height 48px,
     * so a button at (600, 300) gives (160, 252). The bundle always enables both play and stop.
     */
    public final void showActivityDialog(String automaticRequestActivityName) {
        int widthPopup = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (float) dialogWidthDp, getResources().getDisplayMetrics());
        int heightPopup = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        int[] location = new int[2];
        activityButton.getLocationInWindow(location);

        int popPosX = location[0] - widthPopup;
        int popPosY = location[1] - heightPopup;

        Bundle bundle = new Bundle();
        bundle.putInt("locationx", popPosX);
        bundle.putInt("locationy", popPosY);
        bundle.putBoolean("play", true);
        bundle.putBoolean("stop", true);
        bundle.putString("name", automaticRequestActivityName);
        showActionDialog(bundle);
    }

    /**
     * A busy path with a positive id is resumed instead of starting anything new. A path with a
     * planning id opens the planning variant of the question path screen. Returns true when a
     * screen was started, so callers skip their normal dialog.
     */
    public final boolean resumeBusyQuestionPath(RecordType actionType) {
        BusyQuestionPath activeBusyPath = busyQuestionPathStore.getActiveBusyPath(actionType);
        if(activeBusyPath != null && activeBusyPath.getId() > 0) {
            LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_NORMAL, LogType.QP,"Busy question path found for " +
                    "action " + activeBusyPath.getActionId() + ", timestamp " + activeBusyPath.getActionTimestampValue() + ", and planning " +
                    activeBusyPath.getPlanningId() + ". Resuming busy question path.");
            Intent questionPathScreenIntent;
            if (activeBusyPath.getPlanningId() > 0) {
                questionPathScreenIntent = new Intent(this, PlanningQuestionPathActivity.class);
            } else {
                questionPathScreenIntent = new Intent(this, QuestionPathActivity.class);
            }
            questionPathScreenIntent.putExtra("busyQuestionPathId", activeBusyPath.getId());
            startActivityForResult(questionPathScreenIntent,
                    actionType == RecordType.ACTIVITY ? 1259 : 1265);
            return true;
        }
        return false;
    }

    /**
     * Calls hasRegistrations so registrationList is freshly loaded before building rows; the
     * popup's returned index refers to that list.
     */
    public final void showRegistrationsDialog() {
        dismissPopup(false);

        if (hasRegistrations()) {
            LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"showRegistrationsDialog dialogRegistrations size" + registrationList.size());
            List<String> registrationTexts = new ArrayList<>();
            for (TokenRecord registration : registrationList) {
                registrationTexts.add(registration.getToken());
            }
            startRegistrationPopup(new ArrayList<>(registrationTexts));
        } else {
            LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"showRegistrationsDialog dialogRegistrations is empty");
        }
    }

    /**
     * Looks the container up by id on every call, and returns whether registrations exist so
     * updateButtonStates can skip the registration button when hidden.
     */
    public final boolean updateRegistrationVisibility() {
        boolean hasRegs = hasRegistrations();
        int regVisibility = hasRegs ? View.VISIBLE : View.GONE;
        LinearLayout registrationContainer = (LinearLayout) findViewById(R.id.relativeRegistrations);
        registrationContainer.setVisibility(regVisibility);
        return hasRegs;
    }

    public final void showRestrictionMessage(boolean showPopup, int stringId) {
        if(showPopup) {
            ToastUtility.showToastText(this, getResources().getString(stringId));
        }
    }

    @Override
    public void onActivityRefresh() {
        super.onActivityRefresh();
        this.renderView();
    }

    /**
     * Reload must come before updateUi so the name and timer read the new list head, and
     * refreshAdapter then pushes that same list to the adapter.
     */
    @Override
    public void renderView() {
        super.renderView();
        loadUnplannedActivities();
        updateUi();
        refreshAdapter();
    }

    /**
     * When cleared, the base navigation runs; otherwise the screen just re-renders in place.
     */
    @Override
    public void onGoToPlanningOverviewIfDeeper(boolean cleared) {
        if (cleared) {
            super.onGoToPlanningOverviewIfDeeper(true);
        } else {
            this.renderView();
        }
    }

    @Override
    public void onUnplannedActivityStatusChange() {
        renderView();
    }

    @Override
    public void onGoToHomeClearFb() {
        super.onGoToHomeClearFb();
        startHomeActivity();
    }

    /**
     * Sticky EventBus subscription on the main thread: the last posted drive-state event is also
     * delivered on registration, and every event triggers a full re-render.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDrivestateEvent(Wrapper state) {
        this.renderView();
    }

    @Override
    public void onLoginReceived() {
        super.onLoginReceived();
        this.renderView();
    }

    /**
     * Opens the list popup for activities with request code 1252; the popup is told a choice is
     * required and that no previous selection exists (-1).
     */
    public final void startActivityPopup(ArrayList<String> listItems) {
        final Intent intent = new Intent(this, Popup.class);
        intent.putExtra("POPUP_TYPE",  Popup.PopupType.POPUP_TYPE_LIST.getCode());
        intent.putStringArrayListExtra("POPUP_LIST", listItems);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.unplanned_title));
        intent.putExtra("POPUP_TEXT", "");
        intent.putExtra("POPUP_LIST_PREVIOUSSELECTION", Long.valueOf(-1L));
        intent.putExtra("KEY_MUST_CHOICE", true);
        intent.putExtra("NO_EMPTY_COMMENT", 0);
        intent.putExtra("REQ_CODE", 1252);
        intent.putExtra("KEY_DAILOG", 5);
        startActivityForResult(intent, 1252);
    }

    /**
     * Same list popup for registrations, with request code 1264 and its own title.
     */
    public final void startRegistrationPopup(ArrayList<String> listItems) {
        final Intent intent = new Intent(this, Popup.class);
        intent.putExtra("POPUP_TYPE",  Popup.PopupType.POPUP_TYPE_LIST.getCode());
        intent.putStringArrayListExtra("POPUP_LIST", listItems);
        intent.putExtra("POPUP_TITLE", getResources().getString(R.string.registrationList_title));
        intent.putExtra("POPUP_TEXT", "");
        intent.putExtra("POPUP_LIST_PREVIOUSSELECTION", Long.valueOf(-1L));
        intent.putExtra("KEY_MUST_CHOICE", true);
        intent.putExtra("NO_EMPTY_COMMENT", 0);
        intent.putExtra("REQ_CODE", 1264);
        intent.putExtra("KEY_DAILOG", 6);
        startActivityForResult(intent, 1264);
    }

    /**
     * Builds a fresh dialog on every call, replacing any previous reference. Back and outside
     * touches dismiss it with clear true, so it is discarded rather than hidden.
     */
    public final void showActionDialog(Bundle bundle) {
        int popPosX = bundle.getInt("locationx", 0);
        int popPosY = bundle.getInt("locationy", 0);

        dialog = new Dialog(this) {
            @Override
            public void onBackPressed() {
                dismissPopup(true);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                Log.d("UnplannedActivitiesActivity", "dialog pressed onTouchEvent");
                // ACTION_OUTSIDE is delivered only because FLAG_WATCH_OUTSIDE_TOUCH is set below;
                // every touch is consumed by returning true.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissPopup(true);
                }
                return true;
            }
        };

        playEnabled = bundle.getBoolean("play", false);
        stopEnabled = bundle.getBoolean("stop", false);
        String activityName = bundle.getString("name", null);

        dialog.setCanceledOnTouchOutside(true);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the activity, while
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them to the dialog as ACTION_OUTSIDE.
        Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // The feature must be requested before setContentView, which Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.node_activity);

        ImageView popupImage = dialog.findViewById(R.id.popup_imageview);
        ImageView playButton = dialog.findViewById(R.id.action_play);
        ImageView stopButton = dialog.findViewById(R.id.action_stop);
        TextView title = dialog.findViewById(R.id.unplanned_title);
        TextView activity = dialog.findViewById(R.id.unplanned_currentActivity);

        popupImage.requestLayout();
        // Widths are given in dp and scaled by screen density; at density 2 the image is 440px,
        // the play and stop views 408px, and the two texts 308px.
        float multDP = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = popupImage.getLayoutParams();
        params.width = (int) (dialogWidthDp * multDP);

        params = playButton.getLayoutParams();
        params.width = (int) (204 * multDP);

        params = stopButton.getLayoutParams();
        params.width = (int) (204 * multDP);

        params = title.getLayoutParams();
        params.width = (int) (154 * multDP);

        params = activity.getLayoutParams();
        params.width = (int) (154 * multDP);

        title.setText(getText(R.string.unplanned_currentActivity));
        activity.setText(getText(R.string.unplannedActivities_activityLink) + activityName);
        // TOP|LEFT gravity makes lp.x and lp.y absolute offsets from the window's top-left,
        // matching the coordinates computed in showActivityDialog.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = popPosX;
        lp.y = popPosY;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Play and stop taps are routed to this activity's onClick, which handles the action_play
        // and action_stop ids.
        dialog.findViewById(R.id.action_play).setOnClickListener(this);
        dialog.findViewById(R.id.action_stop).setOnClickListener(this);

        // The show is posted to the UI thread, and updateUi then applies theme tint and the
        // play/stop drawables to the new dialog.
        runOnUiThread(this::showDialog);
        updateUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // update the UI whenever we're resumed.
        renderView();
    }

    /**
     * Restyles the shared views, refreshes button states, and restyles the dialog if one exists.
     * The activity and registration text updates run last and may restart the elapsed timer.
     */
    @Override
    public void updateUi() {
        clearBackgrounds();
        ((TextView) findViewById(R.id.toptitletext)).setText(getText(R.string.unplanned_title));
        setTopBarColor(topBarView);
        updateButtonStates();
        setTextColor(activityLabel);
        setTextColor(registrationLabel);
        setTextColor(statusLabel);
        setTextColor(elapsedTimeText);
        activityRecyclerView.setScrollBarColor(getThemeColorCompat());
        titleText.setText(getText(R.string.unplanned_title));
        activityLabel.setText(getText(R.string.unplanned_activity));
        registrationLabel.setText(getText(R.string.unplanned_registration));
        statusLabel.setText(getText(R.string.unplanned_status));
        topBarView.invalidate();
        logoView.invalidate();
        if(dialog != null) {
            ImageView background = dialog.findViewById(R.id.popup_imageview);
            DrawableCompat.setTint(DrawableCompat.wrap(background.getBackground()), getThemeColorCompat());
            dialog.findViewById(R.id.action_play).setBackground(getDrawableCompat(playEnabled ? R.drawable.play_bt_white : R.drawable.play_off_seethru));
            dialog.findViewById(R.id.action_stop).setBackground(getDrawableCompat(stopEnabled ? R.drawable.play_bt_white : R.drawable.play_off_seethru));
            ((CustomTextView) dialog.findViewById(R.id.unplanned_title)).setText(getText(R.string.unplanned_currentActivity));
            ((CustomTextView) dialog.findViewById(R.id.unplanned_currentActivity)).setText(getText(R.string.unplannedActivities_activityLink) + " " + activityNameText.getText());
        }

        updateActivityText();
        updateRegistrationText();
    }

    /**
     * Removes any pending tick first, so only one runnable ever updates the timer text. The
     * handler is created lazily on the main looper. The text is updated once immediately, then the
     * runnable re-posts itself every 1000ms with the same start time until the callbacks are
     * removed.
     */
    public final void startElapsedTimer(final long startTime) {
        if(timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        } else {
            timerHandler = new Handler(Looper.getMainLooper());
        }
        setElapsedTime(this.elapsedTimeText, startTime);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                setElapsedTime(elapsedTimeText, startTime);
                timerHandler.postDelayed(this, 1000);
            }
        };

        timerHandler.postDelayed(r, 1000);
    }

    /**
     * Recomputes visibility before handing the current list to the adapter; a missing adapter is
     * skipped.
     */
    public final void refreshAdapter(){
        updateVisibility();
        LabelAdapter adapter = (LabelAdapter) activityRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(this.unplannedActivities);
        }
    }

    /**
     * The presenter is attached on start and detached on stop, so its callbacks reach this view
     * only while it is started; the selection is cleared on each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        unplannedPresenter.attachView(this);
        unplannedPresenter.onSelectionCleared();
    }

    @Override
    public void onStop() {
        unplannedPresenter.detachView();
        super.onStop();
    }

    /**
     * Restores lists and selection strings before views are bound, so popup results arriving after
     * recreation can still resolve their indexes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unplanned);

        if (savedInstanceState != null) {
            activityList = savedInstanceState.getParcelableArrayList("activityList");
            registrationList = savedInstanceState.getParcelableArrayList("registrationList");
            selectedActivityValue = savedInstanceState.getString("selectedActivity");
            selectedRegistrationValue = savedInstanceState.getString("selectedRegistration");
        }

        topBarView = findViewById(R.id.toptitlebar);
        logoView = findViewById(R.id.home_imageButton);
        noActivityText = findViewById(R.id.itemDescription);
        titleText = findViewById(R.id.toptitletext);
        activityLabel = findViewById(R.id.activity_heading);
        activityNameText = findViewById(R.id.activity_name);
        statusLabel = findViewById(R.id.timer_heading);
        elapsedTimeText = findViewById(R.id.timer_text);
        activityRecyclerView = findViewById(R.id.activitylist);
        registrationLabel = findViewById(R.id.registration_heading);
        registrationNameText = findViewById(R.id.registration_name);
        activityContainer = findViewById(R.id.relativeActivityButton);
        activityButton = findViewById(R.id.activity_imageButton);
        registrationButton = findViewById(R.id.registration_imageButton);
        // Enlarges the touch areas of both buttons by the same fixed values.
        ViewUtils.expandTouchArea(activityButton, 3, 20, 30, 7);
        ViewUtils.expandTouchArea(registrationButton, 3, 20, 30, 7);

        noActivityText.setText(R.string.unplanned_pageLocked);
        // The logo gets a plain click listener, while the two action buttons are throttled to
        // 500ms to absorb double taps; all subscriptions go into the shared disposable container.
        compositeDisposable.add(ViewClickUtility.setClickListener(this.logoView, this));
        compositeDisposable.add(ViewClickUtility.setThrottledClickListener(this.activityButton, this, 500));
        compositeDisposable.add(ViewClickUtility.setThrottledClickListener(this.registrationButton, this, 500));

        // The list must be loaded before setupRecyclerView, because the adapter is built from it.
        loadUnplannedActivities();
        setupRecyclerView();

        updateVisibility();
        updateButtonStates();
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        Utility.parseTechnicalConfig(this, 15);
    }

    /**
     * Results are dispatched by request code. 1252 and 1264 are the list popups, 1259 and 1265 are
     * question path screens, and 1260 carries the mileage result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1265:
            case 1259: {
                Log.d("UnplannedActivitiesActivity", "QuestionPathActivity returned, result code: " + resultCode);
                break;
            }
            case 1264: {
                // A canceled registration popup is only logged; otherwise the pending popup queue
                // is cleared and the chosen index is resolved to an id for the presenter.
                if(resultCode == RESULT_CANCELED) {
                    LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"onActivityResult Result canceled for Registration");
                } else {
                    PopupEventQueue.getInstance().clear();
                    selectedRegistrationValue = data.getStringExtra("PopupValue");
                    int selectedValue = getSelectedRegistrationId();
                    unplannedPresenter.onRegistrationSelected(selectedValue);
                }
                break;
            }
            // A canceled mileage popup still starts the selected activity without mileage;
            // otherwise the returned text must parse as an integer mileage. Either way the
            // selection is reset to null afterwards.
            case 1260: {
                PopupEventQueue.getInstance().clear();
                if(resultCode == RESULT_CANCELED) {
                    unplannedPresenter.onStartActivity(getSelectedActivityActionId());
                } else {
                    String rTxt = data.getStringExtra("PopupValue");
                    Objects.requireNonNull(rTxt);
                    int mileage = Integer.parseInt(rTxt);
                    unplannedPresenter.onActivityConfirmed(getSelectedActivityActionId(), mileage);
                }
                selectedActivityValue = null;
                break;
            }
            // On a confirmed activity choice, a busy place whose question path is complete is
            // first paused as a user action, and its stored selection time and "BusyPlaceId"
            // preference are removed. The chosen index is then resolved to an action id, whose
            // selection time is cleared before the presenter is told.
            case 1252: {
                if(resultCode == RESULT_CANCELED) {
                    LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_MAXIMUM, LogType.UI,"onActivityResult Result canceled for Activity");
                } else {
                    PopupEventQueue.getInstance().clear();
                    Place busyPlace = busyPlaceManager.getCurrentPlace();
                    if(busyPlace != null && busyPlace.isQuestionPathCompleted()) {
                        planningTaskExecutor.handleResult(
                            busyPlace, StopStatus.PAUSED, RouteSource.USER);
                        LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - onActivityResult - clearTimeStamp, busyPlace.getPlaceId - " + busyPlace.getPlaceId());
                        BusySelectionTimeStore.getInstance().clearTimeStamp(busyPlace.getPlaceId());
                        SharedPreferencesWrapper sharedPref = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
                        sharedPref.removeKey("BusyPlaceId");
                    }
                    selectedActivityValue = data.getStringExtra("PopupValue");
                    int activityActionId = getSelectedActivityActionId();
                    LogUtility.log("UnplannedActivitiesActivity", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - onActivityResult - clearTimeStamp, selectedActivityActionId - " + activityActionId);
                    BusySelectionTimeStore.getInstance().clearTimeStamp(activityActionId);
                    unplannedPresenter.onActivityClicked(activityActionId);
                }
                break;
            }
            default:
                Log.e("UnplannedActivitiesActivity", "request code we do not handle: " + requestCode);
                break;
        }
    }

    /**
     * Removing the callbacks stops the self-reposting timer runnable, so it does not keep updating
     * the text after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lists are copied into ArrayList because putParcelableArrayList takes that type; null lists
     * are skipped and are read back as null in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        if (activityList != null) {
            outState.putParcelableArrayList("activityList", new ArrayList<>(activityList));
        }
        if (registrationList != null) {
            outState.putParcelableArrayList("registrationList", new ArrayList<>(registrationList));
        }
        outState.putString("selectedActivity", selectedActivityValue);
        outState.putString("selectedRegistration", selectedRegistrationValue);
    }

    /**
     * Supplies activity definitions, names and registration entries used throughout this screen.
     */
    @Inject
    public InstructionSetApi activityRepository;
    @Inject
    public QuestionPathFeedbackRepository busyQuestionPathStore; //to check for other busylist paths
    @Inject
    public PlanningRepository busyPlaceManager;
    @Inject
    public PlanningTaskExecutor planningTaskExecutor;
    /**
     * Supplies the event-idle state read by updateRestrictionState and isActivityButtonDisabled.
     */
    @Inject
    public DrivingEventToggle permissionChecker;
    @Inject
    public BaseUnplannedActivitiesPresenter    unplannedPresenter;
    /**
     * Resolved lazily, only when the busy-place check in isActivityButtonDisabled needs the active
     * activity path.
     */
    @Inject
    public dagger.Lazy<QuestionPathFeedbackRepositoryImpl>
            activityControllerProvider;
}
