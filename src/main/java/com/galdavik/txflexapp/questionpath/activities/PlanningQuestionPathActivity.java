/*
 * Runs a question path tied to one planning item, identified by a planning id plus a location
 * level, on top of the shared question path screen. initialize takes its state from the first
 * source that applies: a saved instance bundle, a positive busy path id in the launching intent
 * that resumes a stored busy path, or plain intent extras that create a new busy path. It then
 * validates the action, loads the planning node and builds a traverser bound to that place,
 * finishing the activity when the node or traverser is missing. When the path ends,
 * notifyQuestionPathCompleted either rolls the planning status back after a driver cancel or
 * records completion. It then chains a pending action through startNextAction or leaves through
 * finishOrOpenOverview. onSaveInstanceState writes the planning id and level that initialize reads
 * back on restore.
 */
package com.galdavik.txflexapp.questionpath.activities;

import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.flexconfig.GeneralConfig;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.type.ClosureReason;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.planning.PlanningNotificationUtility;
import app.protocol.model.ActivityRecord;
import app.protocol.model.TimedEntry;
import app.questionpath.QuestionPathFeedback;
import app.settings.PageLimit;
import app.ui.entry.QuestionFragmentBase;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.Utility;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathTraverser.QuestionPathTraverserFactory;

import java.util.ArrayList;
import java.util.List;

public final class PlanningQuestionPathActivity extends QuestionPathActivity
{
    private static final String TAG = "PlanningQuestionPathActivity";

    /**
     * Set by PlanningQuestionPathActivityInjector and needed before initialize runs, since
     * initialize loads the planning node through it; it is also used to set the item's status on
     * completion and to read the current place.
     */
    public PlanningRepository planningController;
    /**
     * Used only to move the planning status back when the driver cancels the path.
     */
    public PlanningTaskExecutor planningStatusUpdater;
    /**
     * Together with planningLevel this identifies the planning item. It comes from the saved
     * bundle, the intent extras, or the resumed busy path, and is written back in
     * onSaveInstanceState.
     */
    public long planningId;
    public LocationLevel planningLevel;
    /**
     * Display text of the loaded planning node, returned by getSubtitle; it stays null when
     * initialize returns early.
     */
    public String planningTitle;

    /**
     * Resolves the action id, type, timestamp, planning id and level, and any feedback to restore,
     * then validates the action and planning node before creating the traverser. Each early return
     * leaves planningTitle unset and skips restoreFeedbacks.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        PlanningItemBase planningNode = null;
        int actionId = -1;
        List<QuestionPathFeedback> feedbacksToRestore = null;
        ArrayList proposalsToRestore = null;
        List operationsToRestore = null;


        // Default type; the bundle and intent lookups below use its code as the fallback when no
        // actionType key is present.
        actionType = RecordType.ACTIVITY;

        if (savedInstanceState != null)
        {
            actionId = savedInstanceState.getInt("actionId", -1);
            actionType = RecordType.fromCode(savedInstanceState.getInt("actionType", actionType.getCode()));
            setActionTimestamp(savedInstanceState.getLong("actionTimestamp", -1L));
            overviewClicked = savedInstanceState.getBoolean("show_overview_clicked");
            // -2 is the "not editing" marker; onBackPressed and persistFeedback treat any other
            // value as an edit in progress.
            editFeedbackId = savedInstanceState.getInt("edit_answer_feedback_id", -2);
            feedbacksToRestore = savedInstanceState.getParcelableArrayList("qp_feedbacks");
            proposalsToRestore = savedInstanceState.getParcelableArrayList("qp_proposals");
            operationsToRestore = savedInstanceState.getParcelableArrayList("qp_complete_operations");
            long savedBusyPathId = savedInstanceState.getLong("busyQuestionPathId", -1L);
            busyQuestionPath = busyPathRepository.getBusyPathByTimestamp(savedBusyPathId);
            currentInputState = (Bundle) savedInstanceState.getParcelable("current_input_state");

            this.showOverview = savedInstanceState.getBoolean("showOverview");

            // Bundle getLong and getInt return 0 for absent keys, so a bundle without these keys
            // restores planning id 0 and LocationLevel.fromCode(0).
            planningId = savedInstanceState.getLong("PLANNING_ID");
            planningLevel = LocationLevel.fromCode(savedInstanceState.getInt("PLANNING_LEVEL"));

            // A null result here makes initialize finish further down.
            planningNode = planningController.loadActivityDetails(planningId, planningLevel, false);

            logMessage("Restoring from savedInstanceState");
        }
        else
        {
            if (getIntent() != null)
            {
                // Only ids above 0 resume a stored path, so both the -1 default and 0 fall through
                // to creating a new busy path.
                busyPathId = getIntent().getLongExtra("busyQuestionPathId", -1L);
                this.showOverview = getIntent().getBooleanExtra("showOverview", false);

                if (busyPathId > 0)
                {
                    // The result is dereferenced at once for logging, so this branch needs a
                    // stored busy path for every positive id passed in.
                    busyQuestionPath = busyPathRepository.getBusyPathByTimestamp(busyPathId);

                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() - Busy question path found  " +
                            busyQuestionPath.toString() + ". Resuming busy question path.");

                    actionId = busyQuestionPath.getActionId();
                    actionType = busyQuestionPath.getActionType();
                    this.planningId = busyQuestionPath.getPlanningId();
                    // On resume the planning id comes from the busy path and the level from the
                    // loaded node, not from the intent. If the node is missing, the level becomes
                    // NONE and initialize finishes later.
                    planningNode = planningController.loadPlanning(this.planningId, false);

                    this.planningLevel = (planningNode != null) ? planningNode.getItemType() : LocationLevel.NONE;

                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() with intent has busyQP with actionId: "
                            + actionId + " with actionTimeStamp: " + busyQuestionPath.getActionTimestamp());
                    setActionTimestamp(busyQuestionPath.getActionTimestamp());
                    checkRecentActivityHistory(actionId, busyQuestionPath.getActionTimestamp());
                    // Feedback and completed operations come from the stored busy path. Proposals
                    // are not read here, so proposalsToRestore stays null and the log prints it as
                    // null.
                    feedbacksToRestore = busyPathRepository.getFeedbackList(this.busyPathId);

                    operationsToRestore = busyPathRepository.getFeedbackEntries(this.busyPathId);

                    logMessage("Restoring from DB");
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "feedbacksToRestore size: " + feedbacksToRestore.size()
                            + " , proposalsToRestore: " + proposalsToRestore
                            + " , operationsToRestore size: " + operationsToRestore.size());
                }
                else
                {
                    // New path: every value comes from intent extras, with -1 or 0 defaults when a
                    // key is missing.
                    actionId = getIntent().getIntExtra("actionId", -1);
                    actionType = RecordType.fromCode(getIntent().getIntExtra("actionType", actionType.getCode()));
                    this.planningId = getIntent().getLongExtra("PLANNING_ID", 0);
                    this.planningLevel = LocationLevel.fromCode(getIntent().getIntExtra("PLANNING_LEVEL", 0));

                    actionTimestamp = getIntent().getLongExtra("actionTimestamp", -1L);

                    // Without a valid timestamp, look it up unless this is a plain activity on a flex group device
                    boolean skyDevice5Or24 = SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(false);
                    // Example: a REGISTRATION action with timestamp -1 on a flex group device
                    // still triggers the lookup; only an ACTIVITY on such a device skips it and
                    // keeps -1.
                    if ((actionTimestamp < 0) &&
                            !(skyDevice5Or24 && (actionType.getCode() == RecordType.ACTIVITY.getCode()))) {
                        try {
                                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "ActionTimestamp is -1, check timestamp map for planningId - " + planningId + ", actionId - " + actionId);
                                // Any exception from the store is caught and the timestamp reset
                                // to -1, so a missing entry never aborts initialize.
                                actionTimestamp = BusySelectionTimeStore.getInstance().getTimeStampForId(planningId, actionId);
                        }
                        catch (Exception e)
                        {
                            actionTimestamp = -1L;
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP,  "ActionTimestamp is -1, check timestamp map for planningId - " + planningId + ", actionId - " + actionId + ". Not found!!!");
                        }
                    }


                    setActionTimestamp(actionTimestamp);

                    planningNode = planningController.loadActivityDetails(planningId, planningLevel, false);

                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() with intent has NO busyQP with actionId: "
                            + actionId + " with actionTimeStamp: " + actionTimestamp);
                    // The busy path is created before initializeAction and the planning node
                    // check, so it exists even if initialize then stops or finishes.
                    busyQuestionPath = busyPathRepository.createBusyPath(actionId, actionType, actionTimestamp, planningId, getApplicationType());


                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() - Busy question path Created " +
                            busyQuestionPath.toString());

                }
            }
        }

        // Runs for all three sources. On false, nothing further is initialized, including the
        // traverser and planningTitle.
        if (!initializeAction(actionId, actionType, this.planningLevel))
            return;

        if (planningNode == null)
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Planning item " + planningId + " (" + planningLevel + ") not found.");
            finish();
            return;
        }

        // Reached only once the action and planning node are known to be valid.
        initializeFromStickyEvent();

        // The place pairs the id and level, so the traverser and getCurrentPlace refer to this
        // exact planning item.
        PlanItem place = new PlanItem(this.planningId, this.planningLevel);

        traverser = QuestionPathTraverserFactory.createWithPlace(action, getApplicationType(), place, this);

        if (traverser == null)
        {
            finish();
            return;
        }

        this.planningTitle = planningNode.getDisplayText();

        // Any of the three lists may be null, for example all of them on a fresh start, or
        // proposals on resume.
        restoreFeedbacks(feedbacksToRestore, proposalsToRestore, operationsToRestore);
    }


    /**
     * Forces mode 3 on sky 5/24 devices when planning is disabled; in every other case the base
     * class decides.
     */
    @Override
    public int getVisualizationMode() {
        boolean isPlanning = Utility.isPlanningEnabled();
        if(SharedPreferencesUtility.isSkyDevice5Or24(getApplicationContext(),false) && !isPlanning)
        {
            return 3;
        }

        return super.getVisualizationMode();
    }

    /**
     * Needs traverser to have been set by initialize or startNextAction.
     */
    @Override
    public PlanItem getCurrentPlace() {

        return traverser.getCurrentPlace();
    }

    /**
     * Sky 5/24 devices accept every answer without the base validation.
     */
    @Override
    public boolean isAnswerValid() {

        if(SharedPreferencesUtility.isSkyDevice5Or24(getApplicationContext(), false))
            return true;

        return super.isAnswerValid();
    }

    @Override
    public String getSubtitle()
    {
        return planningTitle;
    }

    @Override
    public QuestionPathType getApplicationType()
    {
        return QuestionPathType.FLEX_QP;
    }

    /**
     * At TRIP level with no question path data, or data without children, and no current entity in
     * visualization mode 1 or 4, the path is completed as closed by the driver and the activity
     * finishes instead of showing a question. Every other case defers to the base class.
     */
    @Override
    public void showNextQuestion() {
        int visualizationMode = getVisualizationMode();
        TimedEntry currentRecord = traverser.getCurrentEntity();
        if (planningLevel == LocationLevel.TRIP &&
            (traverser.getQuestionPathData() == null ||
            !traverser.getQuestionPathData().hasChildren())
            ) {
            if (currentRecord == null &&
                    (visualizationMode == 1
                    || visualizationMode == 4)
                    ) {
                traverser.completeQuestionPath(ClosureReason.CLOSED_BY_DRIVER);
                finish();
            } else {
                super.showNextQuestion();
            }
        } else {
            super.showNextQuestion();
        }
    }


    /**
     * The base class handles the result first. Codes 793 and 800 reset the pending state and, on
     * RESULT_OK, open the planning overview; any other code is only logged as an error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.DOCUMENT ,
                "PlanningQuestionPathActivity onActivityResult called... requestCode "
                        + requestCode + " resultCode " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 793:
            case 800:
            {
                Utility.resetPending();
                if (resultCode == RESULT_OK)
                {
                    startPlanningOverview(false);
                }

                break;
            }
            default: {
                Log.e(TAG, "Activity request code we don't handle: " + requestCode);
                break;
            }
        }
    }
    /**
     * The base onBackPressed is never called, hence the lint suppression. The checks run in order:
     * an edit handled by handleBackPressedInEdit, then a shown overview, then leaving an edit, and
     * only otherwise leaving for the planning overview.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed()
    {
        if (handleBackPressedInEdit())
            return;

        // Editing
        boolean editing = (editFeedbackId != -2);
        // Edit mode is applied before any branch, so it is set even when the overview branch is
        // taken.
        setEditMode(editing);

        // Overview
        if (overviewClicked)
        {
            // The flag is cleared before the question is redisplayed, so the next back press moves
            // on to the later checks.
            overviewClicked = false;
            showNextQuestion();
        }
        else if (editing)
        {
            // Resetting to -2 ends editing. The path is then rebuilt from the current point,
            // stamped with the present seconds-since-2000 time.
            editFeedbackId = -2;
            if (traverser != null)
            {
                long timestamp = TimeUtility.getSecondsSince2000();

                traverser.restorePathFromCurrent(timestamp);
            }

            // With two panes the overview and the next question are both shown; a single pane
            // shows only the overview.
            if (hasTwoPanes())
            {
                showOverview();
                showNextQuestion();
            }
            else
            {
                showOverview();
            }
        }
        else
        {
            openPlanningOverview();
        }
    }

    /**
     * Shows the forced popup, then refreshes the question fragment; no field of this activity
     * changes.
     */
    @Override
    public void onDeletePlanning()
    {
        PlanningNotificationUtility.showForcedPopup(this);
        refreshQuestionFragment();
    }

    /**
     * The fragment is notified and refreshed only when showPopupIfAllowed returns true. A null
     * fragment skips the data-changed call but is still followed by the refresh.
     */
    @Override
    public void onGoToPlanningOverview()
    {
        if (PlanningNotificationUtility.showPopupIfAllowed(this, true, true))
        {
            QuestionFragmentBase questionFragment = getQuestionFragment();
            if (questionFragment != null)
            {
                questionFragment.onDataChanged();
            }

            refreshQuestionFragment();
        }
    }

    /**
     * Saves the planning item id.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The base state is written first; initialize reads both sets of keys back from the same
        // bundle.
        super.onSaveInstanceState(outState);

        outState.putLong("PLANNING_ID", planningId);
        // Throws if planningLevel is null, which can happen if initialize exited before setting
        // it.
        outState.putInt("PLANNING_LEVEL", planningLevel.getCode());
    }



    /**
     * A driver cancel optionally stops the running activity, rolls back the planning status,
     * deletes the busy path and sets RESULT_CANCELED. Any other reason sets the completion result
     * and, unless the device is sky 5/24 with planning disabled, updates the status and deletes
     * the busy path. Both branches then start a pending action or leave the screen.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void notifyQuestionPathCompleted(int actionId, RecordType actionType, long actionTimestamp, ClosureReason reason) {

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "notifyQuestionPathCompleted(): " +actionId+", "+actionTimestamp+", "+reason);

        if (reason.equals(ClosureReason.CANCELED_BY_DRIVER))
        {
            // When this feature is enabled, the current activity keeps running after a cancel.
            boolean isCloseQpWhenDriving = GeneralConfig.getInstance().isFeatureEnabled();

            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL,
                    LogType.QP, "notifyQuestionPathCompleted: question path canceled, "
                            + (isCloseQpWhenDriving ? "not " : "") + "stopping current activity,"
                            + " setting status of planning item " + this.planningId + " back to not started,"
                            + " deleting feedback for completed question path");

            if (!isCloseQpWhenDriving)
                stopCurrentActivity();

            // Reloaded here so that the rollback compares the item's current external and original
            // statuses.
            PlanningItemBase activityDetails = planningController.loadActivityDetails(planningId,planningLevel,false);
            Log.d(TAG, "notifyQuestionPathCompleted: PlanningLevel - " + planningLevel + " isCloseQpWhenDriving - " + isCloseQpWhenDriving );
            Log.d(TAG, "notifyQuestionPathCompleted PlanningItem ExternalStatus - " + activityDetails.getExternalStatus() +
                    " PreviousStatus - " + activityDetails.getOriginalStatus());
            // Exceptions from the rollback are logged and swallowed, so the busy path is still
            // deleted and the result still set.
            try {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TEXT,
                        "notifyQuestionPathCompleted  planningController.getBusyPlace().isQuestionPathCompleted(); - " + planningController.getCurrentPlace().isQuestionPathCompleted());
                restorePlanningStatusAfterCancel(activityDetails);
            }
            catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }

            busyPathRepository.deleteBusyPath(busyQuestionPath);

            setResult(RESULT_CANCELED);
        }
        else
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "notifyQuestionPathCompleted: completing question path for"
                    + " planning item " + this.planningId
                    + ", deleting feedback for completed question path");

            // Always sets RESULT_OK; the setResult below repeats it only when the status is
            // updated.
            setCompletionResult(actionId, actionTimestamp, reason);

            boolean isPlanning = Utility.isPlanningEnabled();
            boolean isSkyDesired = SharedPreferencesUtility.isSkyDevice5Or24(getApplicationContext(), false);
            // Example: a sky 5/24 device with planning disabled skips setStatusAt and keeps the
            // busy path; every other combination updates the status and deletes it.
            if (!(isSkyDesired && !isPlanning))
            {
                planningController.setStatusAt(planningId, planningLevel, true);
                busyPathRepository.deleteBusyPath(busyQuestionPath);

                setResult(RESULT_OK);
            }
        }

        // Start next action if required, else close this activity
        if (startPendingAction())
            return;

        finishOrOpenOverview();
    }

    /**
     * Flex group sky devices send a registration for the action's record id at the current time
     * instead of the base stop behavior.
     */
    @Override
    public void stopCurrentActivity()
    {
    	if(SharedPreferencesUtility.isSkyDeviceInFlexGroup(getApplicationContext(), false))
    		registrationServer.sendRegistration(action.getRecordId(), TimeUtility.getSecondsSince2000());
        else
        	super.stopCurrentActivity();
    }

    /**
     * A simple ACTIVITY goes to the plain QuestionPathActivity without a timestamp; anything else
     * reopens this class with actionTimestamp set. The caller adds the id, type and planning
     * extras.
     */
    public final Intent createNextActivityIntent(ActivityRecord actionNode, long actionTimestamp)
    {
        Intent nextActionIntent;

        if (actionNode.isSimple() && actionNode.getCategory() == RecordType.ACTIVITY)
        {
            nextActionIntent = new Intent(this, QuestionPathActivity.class);
        }
        else
        {
            nextActionIntent = new Intent(this, PlanningQuestionPathActivity.class);
            nextActionIntent.putExtra("actionTimestamp", actionTimestamp);
        }

        return nextActionIntent;
    }

    /**
     * Consumes pendingActionId by resetting it to -1 before use, so it is tried only once. Returns
     * true only when a record was found and startNextAction ran, which lets the caller skip
     * finishing.
     */
    public final boolean startPendingAction()
    {
        if (pendingActionId != -1)
        {
            ActivityRecord actionNode = actionLookup.startPathForContext(getApplicationContext(), pendingActionId);
            pendingActionId = -1;

            if (actionNode != null)
            {
                startNextAction(actionNode);
                return true;
            }
        }

        return false;
    }

    /**
     * Finishes and returns false when the loaded action's category differs from the requested
     * type, or when it is a simple ACTIVITY, because && binds tighter than ||. Simple activities
     * are the ones createNextActivityIntent routes to QuestionPathActivity.
     */
    @Override
    public boolean checkActionType(int actionId, RecordType actionType) {

        if (!action.getCategory().equals(actionType) || RecordType.ACTIVITY.equals(actionType) && action.isSimple())
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                    "Action '" + actionId + "' is not a planning activity. Terminating activity.");
            finish();

            return false;
        }

        return true;
    }

    /**
     * Resets to NOT_STARTED when the external status is STARTED or
     * FLEX_TEMPORARY_STARTED_NOT_STARTED, the original is NOT_STARTED or UNKNOWN, and the current
     * place's path is not completed. Reverts to the original status when the external status is
     * STARTED or either FLEX_TEMPORARY state and the original is anything else. Example: external
     * FLEX_TEMPORARY_STARTED_PAUSED with original NOT_STARTED matches neither rule, so the status
     * is left unchanged.
     */
    public final void restorePlanningStatusAfterCancel(PlanningItemBase activityDetails) {
        if ((activityDetails.getExternalStatus() == StopStatus.STARTED
                || activityDetails.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED)
                && (activityDetails.getOriginalStatus() == StopStatus.NOT_STARTED
                || activityDetails.getOriginalStatus() == StopStatus.UNKNOWN)
                && !planningController.getCurrentPlace().isQuestionPathCompleted()) {
            Log.d(TAG, "notifyQuestionPathCompleted: CANCELED_BY_DRIVER - going to update PlanningStatus to - " + StopStatus.NOT_STARTED);
            planningStatusUpdater.cancelTask(planningLevel, planningId, StopStatus.NOT_STARTED, RouteSource.QUESTION_PATH);
        } else if ((activityDetails.getExternalStatus() == StopStatus.STARTED
                || activityDetails.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED
                || activityDetails.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED)
                && (activityDetails.getOriginalStatus() != StopStatus.NOT_STARTED
                && activityDetails.getOriginalStatus() != StopStatus.UNKNOWN)) {
            Log.d(TAG, "notifyQuestionPathCompleted: CANCELED_BY_DRIVER - going to update PlanningStatus to PreviousStatus - " + activityDetails.getOriginalStatus());
            planningStatusUpdater.cancelTask(planningLevel, planningId, activityDetails.getOriginalStatus(), RouteSource.QUESTION_PATH);
        }
    }

    /**
     * This activity finishes before the overview starts. FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing overview instance forward and removes the activities above it.
     */
    public final void openPlanningOverview()
    {
        refreshQuestionFragment();

        finish();

        Intent intent = new Intent(this, PlanningOverview.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * RESULT_OK is always set. Planning data is sent only when the path was closed by the driver
     * and PageLimit.isAtLeastLimit(14) holds.
     */
    public final void setCompletionResult(int actionId, long actionTimestamp, ClosureReason reason)
    {
        setResult(RESULT_OK);
        if (!reason.equals(ClosureReason.CLOSED_BY_DRIVER))
            return;

        if (!PageLimit.isAtLeastLimit(14))
            return;

        feedbackSaver.sendPlanningData(actionId, actionTimestamp, reason, getApplicationType());
    }

    /**
     * New feedback is stored on the busy path and sent only if storing succeeded; edits skip both
     * steps. editFeedbackId is reset only for new feedback, while listeners are notified in every
     * case.
     */
    @Override
    public void persistFeedback(QuestionPathFeedback feedback, boolean newFeedback) {

        LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.QP, "notifyQuestionPathFeedbackEntered() - feedback id: " + feedback.getFeedbackId()
                + " (is new feedback: " + newFeedback +  ")");

        if (newFeedback)
        {
            if (busyPathRepository.storeFeedback(busyQuestionPath, feedback))
                feedbackSaver.sendPlanning(feedback, planningController);

            editFeedbackId = -2;
        }

        notifyFeedbackChanged(feedback);
    }

    /**
     * Clears the eCMR entry flag first. With a pending launch code, that module is launched and
     * this activity finishes unless the code is 9; otherwise the planning overview opens, and any
     * exception from it is logged.
     */
    public void finishOrOpenOverview()
    {
        SharedPreferencesUtility.setEcmrEntry(this, false);
        if (pendingLaunchCode != -1)
        {
            launchModuleForCode(pendingLaunchCode);
            if (pendingLaunchCode != 9)
                finish();
        }
        else
        {
            try {
                openPlanningOverview();
            }catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
    /**
     * Registers the action at the current time, then branches. An action without children goes to
     * finishOrOpenOverview. At TRIP level this activity is reused with a new busy path and a
     * traverser without a place. Any other level starts a new activity and finishes this one.
     */
    public final void startNextAction(ActivityRecord actionNode)
    {
        long startRegistrationTime =  TimeUtility.getSecondsSince2000();


        completeActionRegistration(planningId, actionNode, startRegistrationTime);

        if (actionNode.hasChildren())
        {
            if (planningLevel.getCode() == LocationLevel.TRIP.getCode())
            {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "startNextAction() called for Trip for ActionId: " + actionNode.getRecordId() );


                // The traverser is cleared before the action changes. The timestamp is the start
                // time only for REGISTRATION actions and -1 otherwise. The busy path is created
                // with planning id 0, so it is not tied to this planning item.
                traverser = null;
                action = actionNode;
                actionType = actionNode.getCategory();
                setActionTimestamp(actionType == RecordType.REGISTRATION ? startRegistrationTime : -1L);
                busyQuestionPath = busyPathRepository.createBusyPath(action.getRecordId(),
                        actionType,
                        actionTimestamp, 0L, applicationType);

                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "startNextAction() - Busy question path Created " +
                        busyQuestionPath.toString());
                // Clears the input, question and overview state left by the previous path so the
                // new one starts fresh.
                currentInputState = null;
                questionTimestamp = -1L;
                showOverview = false;
                traverser = QuestionPathTraverserFactory.createWithoutPlace(action, applicationType, this);
                if (traverser == null) {
                    finish();
                    return;
                }
                // A new path has nothing to restore.
                restoreFeedbacks(null, null, null);
                startQuestionPath();
            }
            else
            {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "strtNextAct PlngId:"+planningId+", ActionId:"+actionNode.getRecordId()+",Planglvl:"+planningLevel.getCode());

                // The start time is passed as actionTimestamp, and createNextActivityIntent adds
                // it only for non-simple actions.
                Intent nextActivityIntent = createNextActivityIntent(actionNode, startRegistrationTime);

                nextActivityIntent.putExtra("actionId", actionNode.getRecordId());
                nextActivityIntent.putExtra("actionType", actionNode.getCategory().getCode());
                nextActivityIntent.putExtra("PLANNING_ID", this.planningId);
                nextActivityIntent.putExtra("PLANNING_LEVEL", this.planningLevel.getCode());

                startActivityForResult(nextActivityIntent, 1259);

                finish();
            }
        }
        else
        {
            finishOrOpenOverview();
        }

    }

    /**
     * Logs at normal level with the QP type through the crash-reporting logger, using the class
     * name as the tag.
     */
    private void logMessage(String message) {
        LogUtility.logWithCrashlytics(
                "PlanningQuestionPathActivity",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.QP,
                message);
    }
}
