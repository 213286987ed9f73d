/*
 * Runs a question path for login, logout, break and inspection actions while all UI events are
 * delayed. initialize takes the action and busy path from one of three places: saved state, a busy
 * path stored in the database, or a new busy path built from intent extras. It then loads the
 * action, creates a traverser and locks events. While the path runs, the UI event callbacks only
 * record one event code, which onDestroy posts. Completion sends a closure entry, sets the result
 * and deletes the busy path. It then either chains to a pending action in the same activity, or
 * unlocks events and launches a pending module. For actions that are not start actions, a
 * countdown on each question closes the path when it runs out; its remaining time and the screen
 * orientation are saved so that a rotated activity resumes the timer.
 */
package com.galdavik.txflexapp.questionpath.activities;

import app.planning.BusySelectionTimeStore;

import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;

import activity.DrivingStateHistory;

import app.form.model.RecordType;

import app.form.type.ClosureReason;

import app.uievent.UiEvent;

import app.protocol.model.ActivityRecord;

import app.questionpath.QuestionPathFeedback;

import app.enums.LocationLevel;

import app.instructionset.InstructionSetApi;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.questionpath.logic.AtWorkChecker;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathTraverser;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.registration.RegistrationHistoryService;


import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import operations.SetNextView;
import operations.FinishPlanning;
import app.feedback.FeedbackEntry;

import java.util.List;

public class LoginLogoutQuestionPathActivity extends QuestionPathActivity {

    private static final String LOGTAG = "LoginLogoutQuestionPathActivity";

    /**
     * Decides whether the fixed action is a start action, which runs without a countdown, or a
     * primary start action, which controls the result code returned on completion.
     */
    public RegistrationHistoryService mRegistrationHistory;

    /**
     * Result returned on completion by primary start actions. It stays -1 unless
     * onRegistrationHistoryRefresh sets it to 779.
     */
    public int mResultCode = -1;

    /**
     * Event code written by the UI callbacks and posted once in onDestroy. Each new event
     * overwrites the previous one, so only the last one is posted.
     */
    public int mPlanningEvent;

    /**
     * Entry count of the action, read from saved state, the intent or the action repository.
     * getTitleText switches on it, and initialize stores it as the active path marker.
     */
    public int mFixedActionId;

    public CountDownTimer mCountDownTimer;

    /**
     * Milliseconds left on the countdown. Each tick updates it, and it is saved so that a
     * recreated activity can resume from it.
     */
    public long mTimeRemainingMillis;

    /**
     * Orientation restored from saved state. It is 0 when nothing was restored, which makes
     * showNextQuestion start a full countdown.
     */
    public int mOldScreenOrientation;

    /**
     * Orientation read on every question. onSaveInstanceState writes this value, so the next
     * instance uses it as its old orientation.
     */
    public int mNewScreenOrientation;

    public InstructionSetApi mQpTypeResolver;

    @Override
    public void onCompletionOperationAdded(FeedbackEntry feedbackEntry) {
        // With an entry count of 23 the branch below never runs, so no completion entry is stored
        // for that path.
        boolean isInspectQp = mQpTypeResolver.getEntryCount(action.getRecordId()) == 23;
        boolean isActionIdFeedbackEntry = feedbackEntry.getClass().isInstance(SetNextView.class);
        boolean isClosingFeedbackEntry = feedbackEntry.getClass().isInstance(FinishPlanning.class);
        if (!isInspectQp && (!isActionIdFeedbackEntry || !isClosingFeedbackEntry)) {
            // The classes are compared by canonical name, so only an exact SetNextView also saves
            // its view id to shared preferences. initialize reads that id back when it restores an
            // activity busy path.
            if (feedbackEntry.getClass().getCanonicalName().equalsIgnoreCase(SetNextView.class.getCanonicalName())) {
                SharedPreferencesUtility.setNextViewForBusyQp(this, ((SetNextView) feedbackEntry).getViewId());
            }
            // The entry is persisted with the busy path, so a restart from the database reloads it
            // in initialize.
            busyPathRepository.storeOnComplete(busyQuestionPath, feedbackEntry);
        }
    }

    @Override
    public void refreshCompletionOps() {
        // Completion operations are refreshed by removing the busy path from the repository.
        busyPathRepository.removeBusyPath(busyQuestionPath);
    }

    @Override
    public int getVisualizationMode() {
        if (action.isRequired())
            return 4;
        else
            return 2;
    }

    public final void logMessage(final String message) {
        LogUtility.logWithCrashlytics(LOGTAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, message);
    }

    @Override
    public boolean initializeAction(final int actionId, final RecordType actionType, final LocationLevel locationLevel) {
        // An id of -1 keeps the action that is already set, so action can still be null at the
        // check below.
        if (actionId != -1) {
            action = actionRepository.findActionWithPath(actionId, applicationType);
        }
        // A missing action ends the activity. A leftover busy path is deleted; when the action
        // timestamp is positive, a RESERVED closure entry is sent before the deletion.
        if (action == null) {
            LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Could not find action '" + actionId + "'.");
            if (busyQuestionPath != null) {
                LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                        "Confirming and removing busy question path '" + busyQuestionPath.getId() + "' for action '" + actionId + "'");
                if (actionTimestamp > 0) {
                    busyPathStore.sendEntry(actionId, actionType, actionTimestamp, ClosureReason.RESERVED, busyQuestionPath.getQuestionPathType());
                }
                busyPathRepository.deleteBusyPath(busyQuestionPath);
            }
            this.finish();
            return false;
        }
        // Required actions are accepted even when they have no child questions.
        if (action.isRequired()) {
            return true;
        }
        // A non-required action needs at least one child; a null or empty child list finishes the
        // activity.
        if (!(action.getChildren() != null && !action.getChildren().isEmpty())) {
            LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Action '" + actionId + "' has no question path. Terminating Registration.");
            this.finish();
            return false;
        }
        return true;
    }

    @Override
    public void onInfo() {
        // Info acts like back, which onBackPressed blocks outside edit mode.
        onBackPressed();
    }

    @Override
    public String getTitleText() {
        final String title;
        // Codes 20 and 21 use the login title, 22 the logout title, and 23 and 24 the break title
        // with the driver or co-driver name. Any other code gives an inspection title for
        // inspection actions and an empty title otherwise.
        switch (mFixedActionId) {
            case 20:
            case 21:
                title = buildLoginTitle();
                break;
            case 22:
                title = buildLogoutTitle();
                break;
            case 23:
                title = getString(R.string.qp_break3_title) + " " + userSession.getDriverName();
                break;
            case 24:
                title = getString(R.string.qp_break3_title) + " " + userSession.getCoDriverName();
                break;
            default:
                final String driverName;
                if (isInspectionAction(action.getRecordId())) {
                    // An empty session name falls back to the customer name of the login session.
                    if (userSession.getDriverName().isEmpty()) {
                        driverName = loginSessionHandler.getCustomerName(LoginLogoutQuestionPathActivity.this);
                    } else {
                        driverName = userSession.getDriverName();
                    }
                    title = this.getString(R.string.qp_inspection_title).toUpperCase() + " " + driverName;
                } else {
                    title = "";
                }
                break;
        }
        return title;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isIconVisible() {
        return true;
    }

    @Override
    public void showNextQuestion() {
        super.showNextQuestion();
        // The orientation is captured for every question so that a later save records the current
        // one.
        mNewScreenOrientation = this.getResources().getConfiguration().orientation;
        if (!mRegistrationHistory.isStartAction(mFixedActionId)) {
            // Every question restarts the timer, so the previous timer is cancelled first;
            // otherwise two timers could both complete the path.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // With no restored orientation, or the same orientation, a full five-minute timer
            // starts. After a rotation the saved remaining time continues instead: 120000 ms left
            // before the rotation resumes at 120000 ms, ticking every 1000 ms.
            if (mOldScreenOrientation == 0 || mNewScreenOrientation == mOldScreenOrientation) {
                mCountDownTimer = new AttendCountdownTimer();
            } else {
                mCountDownTimer = new AttendCountdownTimer(mTimeRemainingMillis, 1000);
            }
            mCountDownTimer.start();
        }
    }

    @Override
    public void launchSetNextViewAtEndOfQP(int launchCode) {
        // An entry count of 23 marks the logout driver path, for which no launch code is kept.
        boolean isLoggingOutDriverQP = mQpTypeResolver.getEntryCount(action.getRecordId()) == 23;

        // A code is kept only when AtWorkChecker reports it as active. onQuestionPathCompleted
        // launches it after the path finishes.
        if (AtWorkChecker.isWorkStateActive(launchCode) && !isLoggingOutDriverQP) {
            pendingLaunchCode = launchCode;
        } else {
            LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Required SetNextModule either is not available OR given QP is for LogoutDriver");
        }
    }


    @Override
    public void initialize(Bundle savedInstanceState) {
        int actionId = -1;
        // The type defaults to registration unless saved state or the intent gives another type.
        actionType = RecordType.REGISTRATION;

        // Registering on the main thread bus lets the UI event callbacks below receive events.
        if (this.uiEventSubscriber != null) {
            MainThreadBus.getInstance().register(uiEventSubscriber);
        }

        List<QuestionPathFeedback> mustRestoreFeedbacksList = null;
        List<QuestionPathFeedback> mustRestoreProposalsList = null;
        List<FeedbackEntry> mustRestoreCompletionOps = null;
        // Saved state is used first, after recreation. Otherwise a busy path id from the intent
        // reloads a stored path, and without one a new path is built from the intent's action id.
        if (savedInstanceState != null) {
            actionId = savedInstanceState.getInt("actionId", -1);
            mFixedActionId = savedInstanceState.getInt("qp_fixed_action_id", -1);
            actionType = RecordType.fromCode(savedInstanceState.getInt("actionType", RecordType.REGISTRATION.getCode()));
            setActionTimestamp(savedInstanceState.getLong("actionTimestamp", -1));
            overviewClicked = savedInstanceState.getBoolean("show_overview_clicked");
            editFeedbackId = savedInstanceState.getInt("edit_answer_feedback_id", -2);
            mustRestoreFeedbacksList =  savedInstanceState.getParcelableArrayList("qp_feedbacks");
            mustRestoreProposalsList =  savedInstanceState.getParcelableArrayList("qp_proposals");
            mustRestoreCompletionOps = savedInstanceState.getParcelableArrayList("qp_complete_operations");
            // onSaveInstanceState writes busyQuestionPath.getId() under this key, and the value is
            // used here to look the path up by timestamp.
            final long busyPathTimestamp = savedInstanceState.getLong("busyQuestionPathId", -1L);
            busyQuestionPath = busyPathRepository.getBusyPathByTimestamp(busyPathTimestamp);
            currentInputState = savedInstanceState.getParcelable("current_input_state");
            showOverview = savedInstanceState.getBoolean("showOverview");
            // The remaining time and the orientation at save time feed showNextQuestion's choice
            // between resuming and restarting the timer.
            mTimeRemainingMillis = savedInstanceState.getLong("logout_qp_timer");
            mOldScreenOrientation = savedInstanceState.getInt("logout_qp_screen_orientation");

            logMessage("Restoring from savedInstanceState");
        } else {
            if (getIntent() != null) {
                this.busyPathId = getIntent().getLongExtra("busyQuestionPathId", -1L);
                showOverview = getIntent().getBooleanExtra("showOverview", false);
                mFixedActionId = getIntent().getIntExtra("fixed_action_id", -1);
                // A positive id means an interrupted path was stored, so its feedbacks and
                // completion entries are reloaded from the database.
                if (this.busyPathId > 0) {
                    busyQuestionPath = busyPathRepository.getBusyPathByTimestamp(this.busyPathId);
                    // busyQuestionPath is used without a null check, so the id must match a stored
                    // path.
                    actionId = busyQuestionPath.getActionId();
                    LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() with intent has busyQP with actionId: " + actionId + " with actionTimeStamp: " + busyQuestionPath.getActionTimestampValue());

                    setActionTimestamp(busyQuestionPath.getActionTimestampValue());

                    mustRestoreFeedbacksList = busyPathRepository.getFeedbackList(this.busyPathId);
                    mustRestoreCompletionOps = busyPathRepository.getFeedbackEntries(this.busyPathId);

                    logMessage("Restoring from DB");

                    // For activity paths, the view id that onCompletionOperationAdded saved is
                    // stored again as a SetNextView completion entry.
                    if (busyQuestionPath.getActionType() == RecordType.ACTIVITY) {
                        int pendingModuleId = SharedPreferencesUtility.getNextViewForBusyQp(this);
                        busyPathRepository.storeOnComplete(busyQuestionPath, new SetNextView(pendingModuleId));
                    }
                } else {
                    actionId = getIntent().getIntExtra("actionId", -1);
                    // Without a busy path, the fixed action id comes from the action's entry
                    // count, not from the intent extra.
                    mFixedActionId = actionRepository.getEntryCount(actionId);
                    LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() with intent has NO busyQP with actionId: " + actionId + " with actionTimeStamp: " + getIntent().getLongExtra("actionTimestamp", -1));
                    setActionTimestamp(getIntent().getLongExtra("actionTimestamp", -1));
                    actionType = RecordType.fromCode(getIntent().getIntExtra("actionType", RecordType.REGISTRATION.getCode()));
                    busyQuestionPath =
                            busyPathRepository.createBusyPath(actionId, RecordType.REGISTRATION, actionTimestamp, 0, applicationType);
                }
            }
        }

        // initializeAction finishes the activity itself on failure, so returning here is enough.
        if (!initializeAction(actionId, RecordType.REGISTRATION, LocationLevel.NONE)) {
            return;
        }

        traverser = QuestionPathTraverser.QuestionPathTraverserFactory.createWithoutPlace(action, applicationType, this);
        // Without a traverser the path cannot run, so the activity ends before events are locked.
        if (traverser == null) {
            finish();
            return;
        }
        // Marks this path as active so onCoDriverLogoutReceived can check it, then delays UI
        // events until completion unlocks them.
        SharedPreferencesUtility.setLoginLogoutQpActive(getApplicationContext(), mFixedActionId);
        setScreenLocked(true);
        // Any of the three lists may be null, as they are for a newly created path.
        restoreFeedbacks(mustRestoreFeedbacksList, mustRestoreProposalsList, mustRestoreCompletionOps);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // Back only works while an answer is being edited; otherwise a toast says going back is
        // not possible.
        if(handleBackPressedInEdit()) {
            return;
        }
        ToastUtility.showToastResId(this, R.string.cannot_go_back_in_plan);
    }

    @Override
    public void onCoDriverLogoutReceived() {
        // The path closes with reason RESERVED only when the active marker stored by initialize
        // equals 24.
        if(SharedPreferencesUtility.getLoginLogoutQpActive(this) == 24) {
            LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Logout received. Completing question path with reason: reserved");
            completeWithReservedReason();
        }
    }

    @Override
    public void onDeletePlanning() {
        // The callbacks from here on only record a code, because events are delayed while the path
        // runs. onDestroy posts the last recorded code.
        mPlanningEvent = 11112;
    }


    @Override
    public void onDestroy() {
        // The timer is cancelled first so it cannot complete the path after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The last recorded event is posted and the queue is then released, so events delayed by
        // setScreenLocked do not stay blocked once the activity is gone.
        if(mPlanningEvent != -1) {
            UiEventQueue.getInstance().postEventCode(mPlanningEvent);
        }
        UiEventQueue.getInstance().allowAllEvents();
        super.onDestroy();
    }

    @Override
    public void onGoToPlanningOverview() {
        mPlanningEvent = 11113;
    }

    @Override
    public void onLoginReceived() {
        // The view is rendered before the superclass handles the login.
        renderView();
        super.onLoginReceived();
    }

    @Override
    public void onMessageUpdate() {
        mPlanningEvent = 11121;
    }

    @Override
    public void onNewMessageArrived(UiEvent uiEvent) {
        mPlanningEvent = uiEvent.getType();
    }

    @Override
    public void onNewMessagesArrived(UiEvent uiEvent) {
        mPlanningEvent = 11138;
    }

    @Override
    public void onPlanningOverviewRefresh() {
        mPlanningEvent = 11125;
    }

    @Override
    public void onRegistrationHistoryRefresh() {
        final List<DrivingStateHistory> registrationList = mRegistrationHistory.getAll();
        // Any entry in the registration history closes the path with result 779; a null or empty
        // list leaves it running.
        if (registrationList != null && !registrationList.isEmpty()) {
            mResultCode = 779;
            completeWithReservedReason();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveFeedbackState(outState);

        outState.putInt("actionId", action.getRecordId());
        outState.putInt("qp_fixed_action_id", mFixedActionId);
        outState.putInt("actionType", action.getCategory().getCode());
        outState.putLong("actionTimestamp", actionTimestamp);
        outState.putBoolean("show_overview_clicked", overviewClicked);
        outState.putInt("edit_answer_feedback_id", editFeedbackId);
        outState.putBoolean("showOverview", showOverview);
        outState.putParcelable("current_input_state", currentInputState);
        outState.putLong("logout_qp_timer", mTimeRemainingMillis);
        // The current orientation is saved, and the next instance compares against it to decide
        // whether to resume the timer.
        outState.putInt("logout_qp_screen_orientation", mNewScreenOrientation);

        saveOperationState(outState);

        // Without a busy path no id is written, so initialize reads -1 and finds no path.
        if (busyQuestionPath != null) {
            outState.putLong("busyQuestionPathId", busyQuestionPath.getId());
        }

    }

    @Override
    public void onUpdatePlanning() {
        mPlanningEvent = 11111;
    }

    @Override
    public void onQuestionPathCompleted(final int actionId, final RecordType actionType, final long actionTimestamp,
                                           final ClosureReason closureReason) {

        LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "notifyQuestionPathCompleted(): " + actionId + ", " + actionTimestamp + ", " + closureReason);
        busyPathStore.sendEntry(actionId, actionType, actionTimestamp, closureReason, applicationType);

        // Actions that are not primary start actions always return 780. Primary start actions
        // return mResultCode, which is -1 unless the history refresh set 779.
        if(!mRegistrationHistory.isPrimaryStartAction(mFixedActionId)) {
            setResult(780);
        } else {
            setResult(mResultCode);
        }

        // The busy path is deleted before any chaining, so a chained action gets a new busy path
        // of its own.
        final boolean hasDeleted = busyPathRepository.deleteBusyPath(busyQuestionPath);
        LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "notifyQuestionPathCompleted: deleted feedback from database for completed question path = " + hasDeleted);

        // A pending action replaces this path inside the same activity; this is skipped for entry
        // count 23. If startPath returns null, the normal completion below runs.
        if (pendingActionId != -1) {
            boolean isInspectQp = mQpTypeResolver.getEntryCount(action.getRecordId()) == 23;
            if (!isInspectQp) {
                final ActivityRecord nextAction = actionLookup.startPath(pendingActionId);
                pendingActionId = -1;
                if (nextAction != null) {
                    startNextAction(nextAction);
                    return;
                }
            }
        }

        // Clears the active path marker, unlocks UI events and marks the inspection path as
        // completed.
        SharedPreferencesUtility.setLoginLogoutQpActive(getApplicationContext(), -1);
        // Unaccepted communication restrictions can be lifted
        setScreenLocked(false);
        SharedPreferencesUtility.setInspectionQpCompleted(true);

        // A pending launch code from launchSetNextViewAtEndOfQP takes priority over the view id
        // stored by onCompletionOperationAdded.
        if (pendingLaunchCode != -1) {
            launchModuleForCode(pendingLaunchCode);
        } else if (SharedPreferencesUtility.getNextViewForBusyQp(this) != -1) {
            launchModuleForCode(SharedPreferencesUtility.getNextViewForBusyQp(this));
        }
        LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - notifyQuestionPathCompleted - clearTimeStamp, actionId - " + actionId);
        BusySelectionTimeStore.getInstance().clearTimeStamp(actionId);
        finish();
    }

    public void completeWithReservedReason() {
        LogUtility.log(LOGTAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Logout received. Completing question path with reason: reserved");
        // The busy path is removed before completing. With no traverser the activity simply
        // finishes.
        busyPathRepository.removeBusyPath(busyQuestionPath);
        if(traverser == null) {
            finish();
        } else {
            traverser.completeQuestionPath(ClosureReason.RESERVED);
        }
    }

    /**
     * Locking delays all queued UI events and unlocking lets them through; onDestroy also allows
     * all events.
     */
    public final void setScreenLocked(boolean lock) {
        if(lock) {
            UiEventQueue.getInstance().delayAllEvents();
        } else {
            UiEventQueue.getInstance().allowAllEvents();
        }
    }

    public final String buildLogoutTitle() {
        String title;
        // Uses the co-driver name, or the co-driver id when the name is empty, or a blank when
        // that id is 0. For example, an empty name and id 57 gives the title string followed by "
        // 57".
        if(!userSession.getCoDriverName().isEmpty()) {
            title = getString(R.string.qp_logout_driver_title) + " " + userSession.getCoDriverName();
        } else {
            title = getString(R.string.qp_logout_driver_title) + " " + ((userSession.getCoDriverId() != 0) ? userSession.getCoDriverId() : " ");
        }
        return title;
    }

    /**
     * Builds the same kind of title from the driver's name or id, and also uses the logout title
     * string.
     */
    public final String buildLoginTitle() {
        String title;
        if(!userSession.getDriverName().isEmpty()) {
            title = getString(R.string.qp_logout_driver_title) + " " + userSession.getDriverName();
        } else {
            title = getString(R.string.qp_logout_driver_title) + " " + ((userSession.getDriverId() != 0) ? userSession.getDriverId() : " ");
        }
        return title;
    }

    public final void startNextAction(ActivityRecord nextAction) {
        // One start time, in synced seconds since 2000, serves both as the registration time and
        // as the new path's timestamp.
        final long actionStartTime = TimeUtility.getSecondsSince2000Synced();
        // An action without children is only registered; the path ends here and events are
        // unlocked.
        if (!nextAction.hasChildren()) {
            completeActionRegistration(-1, nextAction, actionStartTime);
            SharedPreferencesUtility.setLoginLogoutQpActive(getApplicationContext(), -1);
            // Unaccepted communication restrictions can be lifted
            setScreenLocked(false);
            finish();
            return;
        }
        // Per-path state is reset so the chained action starts empty. Registrations get the start
        // time as their timestamp, and other types get -1.
        traverser = null;
        action = nextAction;
        actionType = nextAction.getCategory();
        setActionTimestamp(actionType == RecordType.REGISTRATION ? actionStartTime : -1);
        busyQuestionPath =
                busyPathRepository.createBusyPath(action.getRecordId(), actionType, actionTimestamp, 0, applicationType);
        currentInputState = null;
        questionTimestamp = -1;
        showOverview = false;

        traverser = QuestionPathTraverser.QuestionPathTraverserFactory.createWithoutPlace(action, applicationType, this);
        // If the traverser cannot be created, events are unlocked and the activity ends, as in
        // initialize.
        if (traverser == null) {
            SharedPreferencesUtility.setLoginLogoutQpActive(getApplicationContext(), -1);
            // Unaccepted communication restrictions can be lifted
            setScreenLocked(false);
            finish();
            return;
        }

        // Restoring with nulls starts with no answers; the action is then registered and its first
        // question shown.
        restoreFeedbacks(null, null, null);
        completeActionRegistration(-1, nextAction, actionStartTime);
        startQuestionPath();
    }

    /**
     * Closes the path when a question is not answered in time, and stores the remaining time on
     * every tick so it survives recreation.
     */
    public class AttendCountdownTimer extends CountDownTimer {
        /**
         * @param initialTime   QP attend time in ms
         * @param countInterval in ms
         */
        public AttendCountdownTimer(long initialTime, long countInterval) {
            super(initialTime, countInterval);
        }

        // 5 minutes QP attend time
        public AttendCountdownTimer() {
            // The default runs for 300000 ms and ticks every 1000 ms.
            super(5 * 60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            Log.i(LOGTAG, "Count down of QP question finished");
            // Expiry completes the path with reason CLOSED_BY_DRIVER.
            onQuestionPathCompleted(action.getRecordId(), RecordType.REGISTRATION, actionTimestamp, ClosureReason.CLOSED_BY_DRIVER);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            Log.i(LOGTAG, "QP question attend time = " + millisUntilFinished / 1000 + " sec");
            setLogoutTimeRemaining(LoginLogoutQuestionPathActivity.this, millisUntilFinished);
        }
    }

    /**
     * Lets the inner timer write the remaining time into the outer activity's field.
     */
    public static void setLogoutTimeRemaining(final LoginLogoutQuestionPathActivity qp, long millis) {
        qp.mTimeRemainingMillis = millis;
    }
}
