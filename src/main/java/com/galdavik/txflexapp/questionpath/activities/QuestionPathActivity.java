/*
 * Drives one question path for an action outside the planning. onCreate runs initialize, which
 * picks the path from saved state, a stored busy path or the intent, checks the action, reads the
 * last drive state, builds the traverser and replays stored answers. The traverser then calls back
 * through TraverserCallbacks to store answers in the busy path and move the screen on, while the
 * fragments call in through QuestionHost and OverviewCallbacks. The shared fields editFeedbackId,
 * overviewClicked and currentInputState decide what back, confirm and the next question do.
 * Completion sends the closure, deletes the busy path, starts any pending action or module and
 * finishes.
 */
package com.galdavik.txflexapp.questionpath.activities;

import app.callbacks.BaseCallback;
import app.comm.PlanningSender;
import app.config.AppSettings;
import app.control.AnalyticsService;
import app.control.DriverController;
import app.dispatch.message.LtcMessage;
import app.dispatch.model.Wrapper;
import app.enums.LocationLevel;
import app.feedback.FeedbackEntry;
import app.form.entry.DataValue;
import app.form.fragment.QuestionFragmentFactory;
import app.util.Utility;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.type.ClosureReason;
import app.helpers.InstructionSetCache;
import app.instructionset.InstructionSetApi;
import app.model.BusyQuestionPath;
import app.model.enums.ActionKind;
import app.picture.PictureController;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.PlanItem;
import app.protocol.model.ActivityRecord;
import app.protocol.model.EventRef;
import app.protocol.model.TimedEntry;
import app.questionpath.QuestionPathDataWriter;
import app.questionpath.QuestionPathFeedbackRepository;
import app.questionpath.QuestionPathIncompleteAlarmControl;
import app.questionpath.QuestionPathStarter;
import app.questionpath.QuestionPathBuffer;
import app.questionpath.QuestionPathFeedback;
import app.ui.SettingsRemote;
import app.ui.entry.PathNotReadyFragment;
import app.ui.entry.QuestionFragmentBase;
import app.ui.entry.QuestionPathOverviewFragment;
import app.ui.entry.UnsupportedEntryFragment;
import app.util.TimeUtility;

import activity.DrivingState;

import config.flags.FeedbackSender;

import login.LoginSessionHandler;

import obtalia.ObtaLiaLauncher;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathTraverser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen that runs one question path for an action that is not bound to a planning item (unplanned
 * activities and registrations). The question is shown in one pane and the answers given so far
 * (the overview) in the other, or in turn when there is only one pane. The path itself is walked
 * by a {@link QuestionPathTraverser}; this screen stores its answers against a busy question path
 * so that an interrupted path can be resumed.
 *
 * <p>It is started with either "busyQuestionPathId" (resume a stored path, optionally with
 * "showOverview") or "actionId", "actionType" and "actionTimestamp" (start a new one).
 */
public class QuestionPathActivity extends LoggedBaseActivity
        implements QuestionPathTraverser.TraverserCallbacks,
        QuestionFragmentBase.QuestionHost,
        QuestionPathOverviewFragment.OverviewCallbacks,
        PathNotReadyFragment.PathHost,
        AppSettings {

    private static final String TAG = "QuestionPathActivity";

    /**
     * Tags under which the question and overview fragments are found again after recreation;
     * onActivityResult, getQuestionFragment and getOverviewFragment depend on them.
     */
    private static final String QUESTION_TAG = "qp_question";
    private static final String OVERVIEW_TAG = "qp_overview";

    /**
     * Marker for "no feedback is being edited".
     */
    private static final int NO_EDIT = -2;

    /**
     * Kind of question path this screen runs; other screens look actions up with it.
     */
    public static final QuestionPathType applicationType = QuestionPathType.SKY_QP;

    // Injected (see QuestionPathActivityInjector)
    public LoginSessionHandler loginSessionHandler;
    public ObtaLiaLauncher obtaLiaLauncher;
    public DriverController userSession;
    /**
     * Sends newly stored feedback together with the planning repository (see persistFeedback).
     */
    public PlanningSender feedbackSaver;
    public PlanningSender dataListener;
    /**
     * Used here at completion, to send the path's closure entry through sendEntry.
     */
    public FeedbackSender busyPathStore;
    /**
     * Loads actions with their question paths, the questions of a child level, and activity names.
     */
    public InstructionSetApi actionRepository;
    /**
     * Resolves the action that a NextQp operation named once the path is done.
     */
    public QuestionPathStarter actionLookup;
    public PictureController pictureController;
    public PlanningRepository planningRepository;
    public SettingsRemote lifecycleObserver;
    /**
     * Supplies the buffer that getBuffer hands to the traverser.
     */
    public QuestionPathDataWriter eventDispatcher;
    /**
     * Store of the busy path: answers, events and completion operations go here, and a resumed
     * path reads them back.
     */
    public QuestionPathFeedbackRepository busyPathRepository;
    /**
     * The alarm is cancelled in onResume and at completion, and started in onPause while a path is
     * still open.
     */
    public QuestionPathIncompleteAlarmControl alarmControl;
    /**
     * Receives the start registration of a pending next action.
     */
    public AnalyticsService registrationServer;

    // State of the running path
    public ActivityRecord action;
    /**
     * Default when neither the saved state nor the intent names a type; checkActionType then
     * requires an ACTIVITY action.
     */
    public RecordType actionType = RecordType.ACTIVITY;
    /**
     * -1 until known; getPlanningTime falls back to the current time for any value that is not
     * positive.
     */
    public long actionTimestamp = -1;
    /**
     * Seconds since 2000 at which the current question was last shown.
     */
    public long questionTimestamp = -1;
    public BusyQuestionPath busyQuestionPath;
    /**
     * Set only from the intent; the saved-state branch looks the busy path up from its saved id
     * instead.
     */
    public long busyPathId = -1;
    /**
     * Null until initialize builds it, and null again after completion; most callbacks check it
     * before use.
     */
    public QuestionPathTraverser traverser;
    /**
     * -1 means no action is pending; a NextQp operation sets it and startPendingAction consumes
     * it.
     */
    public int pendingActionId = -1;
    /**
     * -1 means no module is pending; any other code is launched after completion.
     */
    public int pendingLaunchCode = -1;
    /**
     * True while the overview shows because the driver stepped back from a question; back then
     * returns to that question instead of leaving.
     */
    public boolean overviewClicked;
    /**
     * Makes startQuestionPath open on the overview instead of the current question, and keeps the
     * overview visible.
     */
    public boolean showOverview;
    public int editFeedbackId = NO_EDIT;
    /**
     * Unsaved input of the shown question. It is saved across recreation and handed to the next
     * question fragment until refreshUi clears it.
     */
    public Bundle currentInputState;
    /**
     * UNKNOWN until a drive state arrives; isAnswerValid blocks only DRIVING, so UNKNOWN still
     * allows confirming.
     */
    public DrivingState drivingState = DrivingState.UNKNOWN;

    // ---------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_master_generic;
        super.onCreate(savedInstanceState);

        // initialize may call finish() and leave traverser null, which the check below catches.
        initialize(savedInstanceState);

        // A recreated screen gets its fragments back from the fragment manager.
        if (traverser != null && !isFinishing() && savedInstanceState == null) {
            startQuestionPath();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A path on screen needs no reminder, so the alarm that onPause may have started is
        // cancelled.
        alarmControl.cancelAlarm(this);
        // The drive state is followed while the screen is shown (see onDriveStateEvent).
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded so that a second onResume without onPause does not register twice, which
            // EventBus rejects.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The entry fragments start their screens (scanner, camera, popups) from this activity; each
     * result goes on to the question that asked for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the question fragment gets the result; the overview never does.
        Fragment question = getSupportFragmentManager().findFragmentByTag(QUESTION_TAG);
        if (question != null) {
            question.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGoToTechnicalConfigurationPopup() {
        // 19 is not used by any other screen's call to parseTechnicalConfig.
        Utility.parseTechnicalConfig(this, 19);
    }

    @Override
    public void onPause() {
        // A path left unfinished reminds the driver through the incomplete question path alarm.
        if (!isFinishing() && traverser != null) {
            alarmControl.startAlarm(this);
        }
        // Drive states are not followed while paused; registering again in onResume replays the
        // last sticky drive state to onDriveStateEvent.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (action != null) {
            // Saved only when an action is loaded; otherwise initialize reads -1 for it.
            outState.putInt("actionId", action.getRecordId());
        }
        outState.putInt("actionType", actionType.getCode());
        outState.putLong("actionTimestamp", actionTimestamp);
        outState.putBoolean("show_overview_clicked", overviewClicked);
        outState.putInt("edit_answer_feedback_id", editFeedbackId);
        outState.putBoolean("showOverview", showOverview);

        // The input in the shown question is collected now so it survives recreation; without a
        // question fragment the last kept state is saved again.
        QuestionFragmentBase questionFragment = getQuestionFragment();
        if (questionFragment != null) {
            currentInputState = questionFragment.collectInputState();
        }
        outState.putParcelable("current_input_state", currentInputState);

        // Answers, pending proposals and completion operations go under the keys that initialize
        // reads back.
        saveFeedbackState(outState);
        saveOperationState(outState);

        if (busyQuestionPath != null) {
            // initialize looks the busy path up again from this id through getBusyPathByTimestamp.
            outState.putLong("busyQuestionPathId", busyQuestionPath.getId());
        }
    }

    /**
     * Reads the path to run from the saved state, from a busy path named in the intent, or from
     * the action named in the intent, and builds the traverser. Finishes the screen when the
     * action cannot run.
     */
    public void initialize(Bundle savedInstanceState) {
        // Stays -1 when no source names an action; initializeAction then decides whether the
        // screen stays open.
        int actionId = -1;
        List<QuestionPathFeedback> feedbacksToRestore = null;
        List<QuestionPathFeedback> proposalsToRestore = null;
        List<FeedbackEntry> operationsToRestore = null;

        // Saved state wins over the intent, so a recreated screen keeps its own progress instead
        // of starting again from the intent.
        if (savedInstanceState != null) {
            actionId = savedInstanceState.getInt("actionId", -1);
            actionType = RecordType.fromCode(savedInstanceState.getInt("actionType", actionType.getCode()));
            // The traverser is not built yet at this point, so this only stores the field;
            // restoreFeedbacks passes the value on later.
            setActionTimestamp(savedInstanceState.getLong("actionTimestamp", -1L));
            overviewClicked = savedInstanceState.getBoolean("show_overview_clicked");
            editFeedbackId = savedInstanceState.getInt("edit_answer_feedback_id", NO_EDIT);
            feedbacksToRestore = savedInstanceState.getParcelableArrayList("qp_feedbacks");
            proposalsToRestore = savedInstanceState.getParcelableArrayList("qp_proposals");
            operationsToRestore = savedInstanceState.getParcelableArrayList("qp_complete_operations");
            busyQuestionPath = busyPathRepository.getBusyPathByTimestamp(savedInstanceState.getLong("busyQuestionPathId", -1L));
            currentInputState = savedInstanceState.getParcelable("current_input_state");
            showOverview = savedInstanceState.getBoolean("showOverview");
        } else if (getIntent() != null) {
            busyPathId = getIntent().getLongExtra("busyQuestionPathId", -1L);
            showOverview = getIntent().getBooleanExtra("showOverview", false);
            // Only positive ids are looked up; 0 or -1 fall through to starting a new path from
            // the intent extras.
            if (busyPathId > 0) {
                busyQuestionPath = busyPathRepository.getBusyPathByTimestamp(busyPathId);
            }
            // A busy path that is missing or not found also falls through to the intent's action
            // extras.
            if (busyQuestionPath != null) {
                actionId = busyQuestionPath.getActionId();
                actionType = busyQuestionPath.getActionType();
                setActionTimestamp(busyQuestionPath.getActionTimestamp());
                // Answers and operations come from the store, but proposalsToRestore stays null,
                // so a resumed path restores no pending proposals.
                feedbacksToRestore = busyPathRepository.getFeedbackList(busyPathId);
                operationsToRestore = busyPathRepository.getFeedbackEntries(busyPathId);
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() resuming busy question path " + busyQuestionPath);
            } else {
                actionId = getIntent().getIntExtra("actionId", -1);
                actionType = RecordType.fromCode(getIntent().getIntExtra("actionType", actionType.getCode()));
                actionTimestamp = getIntent().getLongExtra("actionTimestamp", -1L);
                // Without a timestamp (an activity's path), the selection time stored when the
                // activity was chosen is used; an unplanned selection is stored under its action id.
                if (actionTimestamp < 0) {
                    try {
                        actionTimestamp = BusySelectionTimeStore.getInstance().getTimeStampForId(actionId, actionId);
                    } catch (Exception e) {
                        // Any failure of the lookup leaves the timestamp at -1, so the path still
                        // starts.
                        actionTimestamp = -1L;
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "No selection time stored for action " + actionId);
                    }
                }
                setActionTimestamp(actionTimestamp);
                // Created before the action is checked; initializeAction deletes it again if the
                // action is not found.
                busyQuestionPath = busyPathRepository.createBusyPath(actionId, actionType, actionTimestamp, 0L, getApplicationType());
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "initialize() new busy question path for action " + actionId + ", timestamp " + actionTimestamp);
            }
        }

        // On failure finish() has already been called and traverser stays null, so onCreate shows
        // nothing.
        if (!initializeAction(actionId, actionType, LocationLevel.NONE)) {
            return;
        }

        // The drive state is read now, before onResume registers for updates, so drivingState is
        // known from the start.
        initializeFromStickyEvent();

        // Built without a place because this screen runs unplanned actions; this activity receives
        // the traverser's callbacks.
        traverser = QuestionPathTraverser.QuestionPathTraverserFactory.createWithoutPlace(action, getApplicationType(), this);
        // Null means no path could be built for the action, and the screen closes.
        if (traverser == null) {
            finish();
            return;
        }

        // Runs for a new path too; there all three lists are null and the answers become an empty
        // list.
        restoreFeedbacks(feedbacksToRestore, proposalsToRestore, operationsToRestore);
    }

    /**
     * Loads the action with its question path. Finishes the screen and returns false when the
     * action is unknown or of the wrong kind.
     */
    public boolean initializeAction(final int actionId, final RecordType actionType, final LocationLevel locationLevel) {
        // The action is looked up together with its question path for this screen's path type.
        action = actionRepository.findActionWithPath(actionId, getApplicationType());
        if (action == null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Could not find action '" + actionId + "'.");
            // A busy path created for an action that is not found is deleted, so no stale busy
            // path remains for it.
            if (busyQuestionPath != null) {
                busyPathRepository.deleteBusyPath(busyQuestionPath);
            }
            finish();
            return false;
        }
        return checkActionType(actionId, actionType);
    }

    /**
     * Accepts only an action of the requested kind.
     */
    public boolean checkActionType(int actionId, RecordType actionType) {
        // Compares the loaded action's category with the requested type; for example, a
        // registration opened with type ACTIVITY fails here and the screen closes.
        if (!action.getCategory().equals(actionType)) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP,
                    "Action '" + actionId + "' is not of type " + actionType + ". Terminating activity.");
            finish();
            return false;
        }
        return true;
    }

    public QuestionPathType getApplicationType() {
        return applicationType;
    }

    /**
     * The timestamp is also the start time of the path's answers.
     */
    public void setActionTimestamp(long timestamp) {
        actionTimestamp = timestamp;
        // Before initialize builds the traverser, this only stores the field.
        if (traverser != null) {
            traverser.setStartTimestamp(timestamp);
        }
    }

    /**
     * Replays stored answers (and pending proposals and completion operations) into the
     * traverser; any list may be null. When the stored answers no longer fit the path, it starts
     * again from the first question.
     */
    public void restoreFeedbacks(List<QuestionPathFeedback> feedbacks, List<QuestionPathFeedback> proposals,
                                 List<FeedbackEntry> operations) {
        // The start time is set again here because setActionTimestamp ran before the traverser
        // existed.
        traverser.setStartTimestamp(actionTimestamp);
        // One "now" serves both the restore and, on failure, the restart, so both carry the same
        // time.
        final long now = TimeUtility.getSecondsSince2000();
        try {
            // Null answers become an empty list; proposals and operations are passed on as they
            // are, null included.
            traverser.restoreQuestionPath(feedbacks == null ? new ArrayList<>() : feedbacks, proposals, operations, now);
        } catch (IndexOutOfBoundsException e) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "Could not restore question path: " + e.getMessage());
            traverser.restartPath(now);
        }
    }

    public void saveFeedbackState(Bundle outState) {
        // Nothing is saved without a traverser, for example after completion, so initialize then
        // restores nothing.
        if (traverser != null) {
            outState.putParcelableArrayList("qp_feedbacks", traverser.getFeedbackList());
            outState.putParcelableArrayList("qp_proposals", traverser.getPendingFeedbacks());
        }
    }

    public void saveOperationState(Bundle outState) {
        if (traverser != null) {
            outState.putParcelableArrayList("qp_complete_operations", traverser.getCompletionOperations());
        }
    }

    // ---------------------------------------------------
    // Showing questions and the overview
    // ---------------------------------------------------

    public void startQuestionPath() {
        // The title is the action's name, or empty when no action is loaded.
        setTitle(getTitleText());
        // showOverview comes from the intent or the saved state; only when it is set does the
        // overview open first.
        if (showOverview) {
            showOverview();
        } else {
            showNextQuestion();
        }
    }

    /**
     * Shows the current question, or the overview for confirmation once every question is
     * answered.
     */
    public void showNextQuestion() {
        // Showing a question ends the "stepped back to the overview" state, so back now ends an
        // edit or leaves.
        overviewClicked = false;
        final TimedEntry question = traverser == null ? null : traverser.getCurrentEntity();
        // With no current entity (every question answered, or no traverser) the overview is shown
        // for confirmation instead.
        if (question == null) {
            showOverview();
            return;
        }

        // The factory picks the fragment class from the question's type.
        Class<BaseFragment> fragmentClass = new QuestionFragmentFactory<BaseFragment>().getFragmentClass(question);
        // A question type with no known fragment still gets a screen in the question pane, with
        // the same arguments.
        if (fragmentClass == null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "No screen for question " + question.getClass().getSimpleName());
            showFragmentInPane(UnsupportedEntryFragment.class, createQuestionArguments(question), PaneSide.RIGHT, QUESTION_TAG);
        } else {
            showFragmentInPane(fragmentClass, createQuestionArguments(question), PaneSide.RIGHT, QUESTION_TAG);
        }
        // Recorded after the fragment is placed, as the time the question was shown.
        questionTimestamp = TimeUtility.getSecondsSince2000();
    }

    public final Bundle createQuestionArguments(TimedEntry question) {
        // Keys read by the question fragments; the input state lets them bring back half-typed
        // input.
        Bundle args = new Bundle();
        args.putParcelable("entry", question);
        args.putParcelable("entry_data", traverser.getCurrentEntryData());
        args.putInt("action_type_id", actionType.getCode());
        // May be null, for example right after refreshUi.
        args.putParcelable("current_input_state", currentInputState);
        args.putLong("action_timestamp", actionTimestamp);
        return args;
    }

    public void showOverview() {
        // Always placed in the left pane with empty arguments; the overview gets its data through
        // getItems and the other OverviewCallbacks.
        showFragmentInPane(QuestionPathOverviewFragment.class, new Bundle(), PaneSide.LEFT, OVERVIEW_TAG);
    }

    public final <T extends BaseFragment> void showFragmentInPane(Class<T> fragmentClass, Bundle args, PaneSide side, String tag) {
        try {
            // An IllegalAccessException from the base class is logged and swallowed, so nothing
            // new is shown and the screen stays as it was.
            addFragmentToPane(fragmentClass, args, false, side, tag, false);
        } catch (IllegalAccessException e) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "No pane for " + fragmentClass.getSimpleName());
        }
    }

    public QuestionFragmentBase getQuestionFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(QUESTION_TAG);
        // Null when nothing is under the tag or the fragment found is not a QuestionFragmentBase.
        return (fragment instanceof QuestionFragmentBase) ? (QuestionFragmentBase) fragment : null;
    }

    public final QuestionPathOverviewFragment getOverviewFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(OVERVIEW_TAG);
        return (fragment instanceof QuestionPathOverviewFragment) ? (QuestionPathOverviewFragment) fragment : null;
    }

    public void refreshQuestionFragment() {
        QuestionFragmentBase questionFragment = getQuestionFragment();
        // isAdded guards against a fragment still found by tag but no longer attached.
        if (questionFragment != null && questionFragment.isAdded()) {
            questionFragment.refreshView();
        }
    }

    /**
     * The overview reloads every item whatever the feedback is; callers pass null when no single
     * feedback changed.
     */
    public void notifyFeedbackChanged(QuestionPathFeedback feedback) {
        QuestionPathOverviewFragment overview = getOverviewFragment();
        if (overview != null && overview.isAdded()) {
            overview.reloadItems();
        }
    }

    public void setEditMode(boolean editing) {
        // Only leaving edit mode changes state here; onEditClicked is what sets an id.
        if (!editing) {
            editFeedbackId = NO_EDIT;
        }
    }

    /**
     * Back while an answer is being edited ends the edit and replays the path from the answers
     * given; returns false when nothing is being edited.
     */
    public boolean handleBackPressedInEdit() {
        // While the overview was reached by stepping back, onBackPressed returns to the question
        // instead and the edit stays open.
        if (editFeedbackId == NO_EDIT || overviewClicked) {
            return false;
        }
        editFeedbackId = NO_EDIT;
        if (traverser != null) {
            // Replays the path from the answers as they now stand, at the current time.
            traverser.restorePathFromCurrent(TimeUtility.getSecondsSince2000());
        }
        showOverview();
        // With one pane the overview stays shown; with two, the next question fills the other
        // pane.
        if (hasTwoPanes()) {
            showNextQuestion();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressedInEdit()) {
            return;
        }
        // Back from an overview reached through onPrevious returns to the question.
        if (overviewClicked) {
            showNextQuestion();
            return;
        }
        // Leaving the screen cancels the path; a stored busy path is resumed next time.
        finish();
    }

    /**
     * Reads the last drive state, which decides whether the path may be confirmed.
     */
    public void initializeFromStickyEvent() {
        // getStickyEvent gives the last posted Wrapper, or null if none was posted.
        Wrapper driveState = EventBus.getDefault().getStickyEvent(Wrapper.class);
        if (driveState != null) {
            onDriveStateEvent(driveState);
        }
    }

    /**
     * Each drive state the on-board computer reports (and the last one, on registering) replaces
     * the one read at the start, so a path opened standing still is not confirmed while driving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDriveStateEvent(Wrapper driveState) {
        // The wrapper's inner value is taken as the current driving state.
        drivingState = driveState.getInner();
        QuestionPathOverviewFragment overview = getOverviewFragment();
        // Only an attached overview is told now; one shown later reads drivingState through
        // isAnswerValid.
        if (overview != null && overview.isAdded()) {
            overview.onModeChanged(drivingState);
        }
    }

    // ---------------------------------------------------
    // Action start and completion
    // ---------------------------------------------------

    /**
     * Puts the timestamp of a resumed activity path back into the busy selection store, so the
     * completion finds the same start time.
     */
    public void checkRecentActivityHistory(int actionId, long timestamp) {
        // Stores only when all three conditions hold; for example, a timestamp of -1 from a
        // missing selection time stores nothing.
        if (busyQuestionPath != null && busyQuestionPath.hasPlanningId() && timestamp > 0) {
            BusySelectionTimeStore.getInstance().putTimeStamp(busyQuestionPath.getPlanningId(), actionId, timestamp);
        }
    }

    /**
     * Registers the start of the next action at the given time.
     */
    public void completeActionRegistration(long planningId, ActivityRecord nextAction, long timestamp) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Registering action " + nextAction.getRecordId()
                + " (planning " + planningId + ") at " + timestamp);
        // planningId only goes into the log; the server gets the action id and the time.
        registrationServer.sendRegistration(nextAction.getRecordId(), timestamp);
    }

    /**
     * Ends the activity that this path started: its busy selection time is dropped.
     */
    public void stopCurrentActivity() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Stopping activity " + action.getRecordId());
        // Cleared by record id, the same key an unplanned selection is stored under.
        BusySelectionTimeStore.getInstance().clearTimeStamp(action.getRecordId());
    }

    public boolean isInspectionAction(int actionId) {
        String name = actionRepository.getActivityName(ActionKind.ACTION, actionId, true);
        // Case-insensitive match on the name looked up with true as the third argument; a null
        // name never counts as an inspection.
        return name != null && name.equalsIgnoreCase("Inspection");
    }

    @Override
    public void launchSetNextViewAtEndOfQP(int launchCode) {
        // Overrides the base method to defer the launch: the code is kept until
        // notifyQuestionPathCompleted, which calls the base version through launchModuleForCode.
        pendingLaunchCode = launchCode;
    }

    /**
     * A NextQp operation names the action to start once the path is done.
     */
    @Override
    public void setPendingActionId(int actionId) {
        // Replaces any earlier id, so only the last action named is started.
        pendingActionId = actionId;
    }

    /**
     * Opens the module a SetNextView operation asked for once the path is done.
     */
    public void launchModuleForCode(int launchCode) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Launching module for code " + launchCode);
        // Calls super to bypass this class's deferring override.
        super.launchSetNextViewAtEndOfQP(launchCode);
    }

    @Override
    public void onQuestionPathCompleted(int actionId, RecordType actionType, long actionTimestamp, ClosureReason reason) {
        notifyQuestionPathCompleted(actionId, actionType, actionTimestamp, reason);
    }

    /**
     * Reports the closure of the path, drops its busy path and closes the screen.
     */
    public void notifyQuestionPathCompleted(int actionId, RecordType actionType, long actionTimestamp, ClosureReason reason) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "notifyQuestionPathCompleted(): " + actionId + ", " + actionTimestamp + ", " + reason);
        // The closure entry is sent before the busy path is deleted.
        busyPathStore.sendEntry(actionId, actionType, actionTimestamp, reason, getApplicationType());
        busyPathRepository.deleteBusyPath(busyQuestionPath);
        // Nulled so that onPause, which finish() leads to, starts no incomplete-path alarm.
        traverser = null;
        // Cancels any alarm still pending from an earlier pause.
        alarmControl.cancelAlarm(this);

        // Cancellation by the driver gives RESULT_CANCELED; every other reason gives RESULT_OK.
        setResult(reason.equals(ClosureReason.CANCELED_BY_DRIVER) ? RESULT_CANCELED : RESULT_OK);
        // The next action is started before finish(), and a deferred module after it, so both may
        // open.
        startPendingAction();
        if (pendingLaunchCode != -1) {
            launchModuleForCode(pendingLaunchCode);
        }
        finish();
    }

    /**
     * Starts the action that a NextQp operation named: its start is registered and its path, if
     * it has one, opens with the same start time. Returns whether an action was started.
     */
    public boolean startPendingAction() {
        if (pendingActionId == -1) {
            return false;
        }
        // The id is cleared before the null check, so a failed lookup is not tried again.
        ActivityRecord nextAction = actionLookup.startPathForContext(getApplicationContext(), pendingActionId);
        pendingActionId = -1;
        if (nextAction == null) {
            return false;
        }
        long startTime = TimeUtility.getSecondsSince2000();
        // Registered at the current time with planning id 0, since there is no planning item.
        completeActionRegistration(0L, nextAction, startTime);
        actionRepository.loadActionQuestionPath(nextAction, getApplicationType());
        // A new screen of this class opens only when hasChildren is true. It gets the same start
        // time as actionTimestamp, so its initialize skips the selection-store lookup.
        if (nextAction.hasChildren()) {
            startActivity(new Intent(this, QuestionPathActivity.class)
                    .putExtra("actionId", nextAction.getRecordId())
                    .putExtra("actionType", nextAction.getCategory().getCode())
                    .putExtra("actionTimestamp", startTime));
        }
        return true;
    }

    // ---------------------------------------------------
    // TraverserCallbacks
    // ---------------------------------------------------

    @Override
    public void notifyFeedbackUpdate(LtcMessage message, List<Long> affectedIds) {
        // Events are stored only when a busy path exists.
        if (busyQuestionPath != null) {
            busyPathRepository.storeActivityEvents(message, busyQuestionPath.getId(), affectedIds);
        }
    }

    @Override
    public void saveAnswer(QuestionPathFeedback feedback, boolean newFeedback) {
        // Stored without a check, unlike persistFeedback, which sends only after a successful
        // store.
        busyPathRepository.storeFeedback(busyQuestionPath, feedback);
        notifyFeedbackChanged(feedback);
    }

    @Override
    public void persistFeedback(QuestionPathFeedback feedback, boolean newFeedback) {
        // Existing feedback is not stored again; the overview is only refreshed.
        if (newFeedback) {
            // Sent through the planning sender only when the store reports success.
            if (busyPathRepository.storeFeedback(busyQuestionPath, feedback))
                feedbackSaver.sendPlanning(feedback, planningRepository);
            // Saving new feedback ends any edit in progress.
            editFeedbackId = NO_EDIT;
        }
        notifyFeedbackChanged(feedback);
    }

    @Override
    public List<TimedEntry> getLevelQuestions(EventRef event) {
        // Questions of a child level, looked up by event for this screen's path type.
        return actionRepository.loadQuestionPath(event, getApplicationType());
    }

    @Override
    public void onFeedbackIdChanged(int feedbackId) {
        // Any id change reloads every item in the overview.
        notifyFeedbackChanged(null);
    }

    @Override
    public void refreshCompletionOps() {
        // The operations have run: the stored ones go, so a resumed path does not run them again.
        busyPathRepository.removeBusyPath(busyQuestionPath);
    }

    @Override
    public void refreshUi() {
        // Typed input belongs to the previous question, so it is dropped before the next one is
        // shown.
        currentInputState = null;
        notifyFeedbackChanged(null);
        showNextQuestion();
    }

    @Override
    public void onCompletionOperationAdded(FeedbackEntry operation) {
        // Each operation is stored as it is added, so a resumed path gets it back through
        // getFeedbackEntries.
        busyPathRepository.storeOnComplete(busyQuestionPath, operation);
    }

    @Override
    public QuestionPathBuffer getBuffer() {
        return eventDispatcher.snapshot();
    }

    @Override
    public String formatTime(long id) {
        // The id is turned into the instruction set cache's current text; no time formatting
        // happens here.
        return InstructionSetCache.getInstance().getCurrentText(id);
    }

    @Override
    public long getCurrentTime() {
        // Uses the synced clock, unlike the other timestamps in this class, which use
        // getSecondsSince2000.
        return TimeUtility.getSecondsSince2000Synced();
    }

    // ---------------------------------------------------
    // QuestionHost
    // ---------------------------------------------------

    @Override
    public PlanItem getCurrentPlace() {
        // Unplanned paths have no place, matching the traverser built without one.
        return null;
    }

    public boolean isIconVisible() {
        return false;
    }

    @Override
    public void onNext() {
        showNextQuestion();
    }

    @Override
    public void onPrevious() {
        // Marks the overview as reached by stepping back, so back and an invalid onContinue return
        // to the question.
        overviewClicked = true;
        showOverview();
    }

    @Override
    public void submitAnswer(DataValue result) {
        if (traverser == null) {
            return;
        }
        final long now = TimeUtility.getSecondsSince2000();
        // While editing, the new value first replaces the stored answer, then the path moves on as
        // for a normal answer.
        if (editFeedbackId != NO_EDIT) {
            traverser.updateCurrentAnswer(result, now);
        }
        traverser.answerCurrentQuestion(result, now);
    }

    @Override
    public void onEntryDataChanged(DataValue result) {
        if (traverser != null) {
            traverser.updateCurrentAnswer(result, TimeUtility.getSecondsSince2000());
        }
    }

    @Override
    public boolean hasHint() {
        return !getHint().isEmpty();
    }

    @Override
    public String getHint() {
        // The hint is the subtitle, so it follows actionType.
        return getSubtitle();
    }

    @Override
    public Set<Long> getAnswerIds() {
        Set<Long> ids = traverser == null ? null : traverser.getCurrentLevelSet();
        // Never null: callers get an empty set when there is no traverser or no level set.
        return ids == null ? new HashSet<>() : ids;
    }

    @Override
    public long getPlanningTime() {
        // Falls back to the current time when no start time is known, for example -1 after a
        // failed lookup.
        return actionTimestamp > 0 ? actionTimestamp : TimeUtility.getSecondsSince2000();
    }

    @Override
    public String getPlanningName() {
        return getSubtitle();
    }

    @Override
    public void closeEntry() {
        // Closing an entry behaves like stepping back to the overview.
        onPrevious();
    }

    @Override
    public void onRetry() {
        // Retry shows the current question again, or the overview when none remains.
        showNextQuestion();
    }

    // ---------------------------------------------------
    // OverviewCallbacks
    // ---------------------------------------------------

    public String getTitleText() {
        // Empty before an action is loaded; otherwise the name looked up with false, where
        // isInspectionAction passes true.
        return action == null ? "" : actionRepository.getActivityName(ActionKind.ACTION, action.getRecordId(), false);
    }

    /**
     * An unplanned path belongs to no planning item; it is named by its kind.
     */
    public String getSubtitle() {
        // Only REGISTRATION gets the registration text; every other type gets the activity text.
        return getString(actionType == RecordType.REGISTRATION ? R.string.unplanned_registration : R.string.unplanned_activity);
    }

    @Override
    public List<QuestionPathFeedback> getItems() {
        // A new empty list without a traverser, so the overview shows nothing after completion.
        return traverser == null ? new ArrayList<>() : traverser.getFeedbackList();
    }

    public int getVisualizationMode() {
        return 1;
    }

    public void onInfo() {
        // Info goes through the same back handling, so it may end an edit, return to a question or
        // close the screen.
        onBackPressed();
    }

    @Override
    public void onContinue() {
        // Not valid means questions remain or the vehicle is driving; either way showNextQuestion
        // shows the current question, or the overview when none remains.
        if (isAnswerValid()) {
            traverser.completeQuestionPath(ClosureReason.CLOSED_BY_DRIVER);
        } else {
            showNextQuestion();
        }
    }

    @Override
    public void onConfirm() {
        // Unlike onContinue, an invalid confirm does nothing.
        if (isAnswerValid()) {
            traverser.completeQuestionPath(ClosureReason.CLOSED_BY_DRIVER);
        }
    }

    /**
     * The path may be confirmed once every question is answered, and not while driving.
     */
    public boolean isAnswerValid() {
        // For example, all questions answered with drivingState still UNKNOWN gives true; DRIVING
        // gives false.
        return traverser != null && traverser.getCurrentEntity() == null && !DrivingState.DRIVING.equals(drivingState);
    }

    @Override
    public void onEditClicked(int pathEntryId) {
        if (traverser == null) {
            return;
        }
        editFeedbackId = pathEntryId;
        // Rewinds the path to the chosen entry and shows its question for a new answer; back later
        // ends the edit through handleBackPressedInEdit.
        traverser.rewindToFeedback(pathEntryId, TimeUtility.getSecondsSince2000(), true);
        showNextQuestion();
    }

    @Override
    public TimedEntry getPlanningState() {
        return traverser == null ? null : traverser.getCurrentEntity();
    }

    @Override
    public boolean isEnabled() {
        // The overview is enabled only while no answer is being edited; isEditable returns the
        // opposite.
        return editFeedbackId == NO_EDIT;
    }

    @Override
    public boolean isReady() {
        // Ready while a question remains to be answered.
        return traverser != null && traverser.getCurrentEntity() != null;
    }

    @Override
    public boolean isEditable() {
        return editFeedbackId != NO_EDIT;
    }

    @Override
    public boolean isVisible() {
        // Visible when it was asked for at start or reached by stepping back.
        return showOverview || overviewClicked;
    }
}
