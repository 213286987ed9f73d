/*
 * Shared logic for presenters of the unplanned-activity screen, turning a chosen action id into
 * either an activity entry or a registration stamped with a selection time. sendSelection takes a
 * planning id from the current feedback entry, fetches or creates that pair's timestamp in
 * BusySelectionTimeStore, and asks canStartQuestionPath whether a question path follows. It then
 * records the choice and tells the attached view when a path follows. Subclasses supply the view
 * callbacks and route them into sendSelection.
 */
package unplanned.presenter;

import app.activities.injection.MileagePopupListener;
import app.control.ActionFactory;
import app.control.AnalyticsService;
import app.control.DriverController;
import app.core.BasePresenter;
import app.form.model.RecordType;
import app.instructionset.InstructionSetApi;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningTaskExecutor;
import app.protocol.model.ActivityRecord;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;
import config.flags.FeedbackStore;
import config.flags.Lifecycle;

public abstract class BaseUnplannedActivitiesPresenter extends BasePresenter<MileagePopupListener> {

    private static final String TAG = "BaseUnplannedActivitiesPresenter";

    public FeedbackStore feedbackStore;

    public ActionFactory actionFactory;

    public InstructionSetApi questionPathRepository;

    public AnalyticsService actionRecorder;

    public PlanningTaskExecutor planningSource;

    public Lifecycle unplannedStore;

    public DriverController driverController;

    public BaseUnplannedActivitiesPresenter(FeedbackStore feedbackStore,
                                     ActionFactory actionFactory,
                                     InstructionSetApi questionPathRepository,
                                     AnalyticsService actionRecorder,
                                     PlanningTaskExecutor planningSource,
                                     Lifecycle unplannedStore,
                                     DriverController driverController) {
        // Only feedbackStore, actionFactory, questionPathRepository and actionRecorder are read in
        // this class; the other three may be null, as UnplannedActivitiesPresenter passes them.
        this.feedbackStore = feedbackStore;
        this.actionFactory = actionFactory;
        this.questionPathRepository = questionPathRepository;
        this.actionRecorder = actionRecorder;
        this.planningSource = planningSource;
        this.unplannedStore = unplannedStore;
        this.driverController = driverController;
    }

    public abstract void onSelectionCleared();
    public abstract void onActivityClicked(int action);
    public abstract void onStartActivity(int action);
    public abstract void onActivityConfirmed(int activityId, int pathId);
    public abstract void onRegistrationSelected(int action);

    // Checks whether a question path can be started for the given action and type
    public final boolean canStartQuestionPath(int action, RecordType pathType) {
        // Returns false before any lookup when the action factory reports itself unavailable.
        if(!this.actionFactory.isAvailable()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Can't start question path, reason: not yet supported");
            return false;
        }
        ActivityRecord path = this.questionPathRepository.findActionWithPath(action, QuestionPathActivity.applicationType);
        // A path is accepted only if one is found and its category equals the requested type;
        // otherwise control falls to the final false.
        if (path != null && path.getCategory().equals(pathType)) {
            // A required path is accepted even without children; a path that isn't required needs
            // at least one child, so a null or empty child list gives false.
            if (path.isRequired())
                return true;
            if (path.getChildren() == null || path.getChildren().isEmpty()) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Can't start question path, reason: no question path for action " + action + " and confirm button disabled.");
                return false;
            }
            return true;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Can't start question path, reason: " + action + " not found or not of the specified type (" + pathType + ")");
        return false;
    }


    public void sendSelection(int action, RecordType type) {

        long pid;
        // Uses the current entry's related planning id when there is an entry and that id isn't 0;
        // otherwise the action id doubles as the key, e.g. action 7 with no entry gives pid 7.
        if (this.feedbackStore.getCurrentEntry() != null && this.feedbackStore.getCurrentEntry().getRelatedPlanningId() != 0) {
            pid = this.feedbackStore.getCurrentEntry().getRelatedPlanningId();
        } else {
            pid = (long) action;
        }
        long selectionTimestamp;
        try {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for planningId - " + pid + ", actionId - " + action);
            // Any exception from the lookup, such as a missing key, falls back to now() and stores
            // it, so later selections of the same pid and action reuse this first time.
            selectionTimestamp = BusySelectionTimeStore.getInstance().getTimeStampForId(pid, action);
        } catch (Exception e) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for planningId - " + pid + ", actionId - " + action);
            selectionTimestamp = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStamp(pid, action, selectionTimestamp);
        }
        // Worked out before recording because the ACTIVITY branch passes its negation to
        // updateEntry and the end of the method uses it to notify the view.
        boolean questionPathRequired = canStartQuestionPath(action, type);
        // Any type other than ACTIVITY, REGISTRATION included, goes to the analytics service
        // instead of the feedback store.
        if (type == RecordType.ACTIVITY) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " unplanned activity presenter - send activity  - ActivityId: " + action + " - selectionTime: " + selectionTimestamp);
            this.feedbackStore.updateEntry(action, selectionTimestamp, !questionPathRequired);
        } else {
            this.actionRecorder.sendRegistration(action, selectionTimestamp);
        }

        LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "UnplannedActivitiesActivity onActivityResult is startActivity called with selectedActivityName " + action + " and selectedActionId " + action +
                " and selectionTimestamp-" + selectionTimestamp);

        if (questionPathRequired) {
            // Copied into a local because selectionTimestamp is assigned in both try and catch, so
            // it isn't effectively final and can't be captured by the lambda.
            long timestamp = selectionTimestamp;
            // The view is told of the record type and time only when a question path follows;
            // otherwise the selection ends once it is recorded.
            whenAttached(it -> it.onRecordTypeChanged(type, timestamp));
        }
    }
}
