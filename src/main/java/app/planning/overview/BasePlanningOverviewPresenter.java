/*
 * Presents a planning overview and starts its places, trips and question paths, while subclasses
 * supply the concrete start steps through the abstract methods. Click handlers find a Place
 * through the PlanningRepository and work out a start time from the BusySelectionTimeStore
 * singleton. That store keys times by planning id and action id, and every lookup here that throws
 * creates a now() entry. The handlers then pass place, action id and time to startPlace or
 * startPlaceAction. Shared preferences carry the current action id under "ActionId" and the chosen
 * place under "placeId" from one call to the next. Status changes go through updatePlanningStatus,
 * which throttles repeats, and view work runs through whenAttached on the MileagePopupCallback.
 */
package app.planning.overview;

import app.planning.BusySelectionTimeStore;

import app.planning.PlanningRepository;

import app.model.BusyQuestionPath;

import app.util.Utility;

import app.planning.PlanningItemBase;

import app.editor.MileagePopupCallback;

import app.form.model.QuestionPathType;

import app.protocol.model.ActivityRecord;

import app.protocol.model.TokenRecord;

import app.form.model.RecordType;

import app.enums.LocationLevel;

import app.enums.StopStatus;

import app.enums.RouteSource;

import app.planning.Place;

import app.planning.PlanningTaskExecutor;

import app.questionpath.QuestionPathFeedbackRepository;

import app.instructionset.InstructionSetApi;

import app.control.ActionFactory;

import app.flexconfig.GeneralConfig;

import app.core.BasePresenter;

import app.context.FlexApplication;

import dagger.Lazy;

import android.text.TextUtils;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public abstract class BasePlanningOverviewPresenter extends BasePresenter<MileagePopupCallback> {

    private static final String TAG = "BasePlanningOverviewPresenter";
    /**
     * Key of the last status update that got past the throttle in updatePlanningStatus. It starts
     * empty, and every key built there contains a dash, so the first call never matches it.
     */
    public String lastPlanningStatus = "";
    /**
     * Time in milliseconds of the last updatePlanningStatus call that passed or was throttled. It
     * is zero at start, so the first comparison sees a gap equal to the current clock.
     */
    public long lastUpdateTimestamp = 0;
    /**
     * Cool-down of 5000 ms during which a repeated, non-paused status key is dropped.
     */
    public final long coolDownMillis = 5 * 1000;
    /**
     * Lazy handles whose get() supplies the dependency when first needed. Their names do not match
     * their types: this one gives the ActionFactory whose isAvailable gates question paths.
     */
    public final Lazy<ActionFactory> planningProvider;
    /**
     * Gives the InstructionSetApi that resolves an action id and path type to an ActivityRecord.
     */
    public final Lazy<InstructionSetApi> questionPathProvider;
    /**
     * Gives the PlanningRepository that finds places, trips and the current or next planning.
     */
    public final Lazy<PlanningRepository> placeProvider;
    /**
     * Gives the PlanningTaskExecutor that runs, cancels and resets planning status tasks.
     */
    public final Lazy<PlanningTaskExecutor> planningStatusUpdater;
    /**
     * Gives the QuestionPathFeedbackRepository that holds and deletes the active busy question
     * path.
     */
    public final Lazy<QuestionPathFeedbackRepository> activityProvider;

    /**
     * Only stores the lazy handles; nothing is resolved until a method calls get().
     */
    public BasePlanningOverviewPresenter(
            Lazy<ActionFactory> planningProvider,
            Lazy<InstructionSetApi> questionPathProvider,
            Lazy<PlanningRepository> placeProvider,
            Lazy<PlanningTaskExecutor> planningStatusUpdater,
            Lazy<QuestionPathFeedbackRepository> activityProvider
    ) {
        this.planningProvider = planningProvider;
        this.questionPathProvider = questionPathProvider;
        this.placeProvider = placeProvider;
        this.planningStatusUpdater = planningStatusUpdater;
        this.activityProvider = activityProvider;
    }

    /**
     * Left to subclasses; nothing in this class calls it.
     */
    public abstract void initialize();

    /**
     * Receives the start time picked by onClickAction through dispatchAction, with the arguments
     * in a different order.
     */
    public abstract void startPlaceAction(Place place, LocationLevel planningLevel, TokenRecord activity, long timeStamp);

    /**
     * Picks the start time for a question path and shows it once a view is attached. The place's
     * own planned action id is tried first, and a missing entry is created with now(). The
     * caller's timeStamp replaces that value when planning is disabled or the stored value is
     * zero. If the result is still not positive, the simpleActionId key is tried the same way.
     * Example: a stored 0 and a timeStamp of -1 give -1, so the second lookup decides the time.
     */
    public void showQuestionPath(Place place, int simpleActionId, long timeStamp, boolean availableQuestionPath) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - Flex question path found for planned action id " + simpleActionId + " for place - " + place.getPlanningId() + " and current InstructionSetActivity - " + place.getLocation());
        long actionTimeStamp;
        try {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - showQuestionPath - getTimeStampForId, planningId - " + place.getPlanningId() + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
            // getTimeStampForId signals a missing key by throwing, which is why each lookup in
            // this class sits in a try block whose catch stores now().
            actionTimeStamp =  BusySelectionTimeStore.getInstance().getTimeStampForId(place.getPlanningId(), place.getPlannedActionId());

        } catch (Exception e) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - showQuestionPath - actionKey not found exception, planningId - " + place.getPlanningId() + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
            actionTimeStamp = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStampForActionId(place.getPlanningId(), place.getPlannedActionId(), actionTimeStamp, true);
        }
       // A stored zero counts as no start time.
       if(!Utility.isPlanningEnabled() || actionTimeStamp==0){
           actionTimeStamp = timeStamp;
       }
        // Reached when the time is still not positive. Two examples: a negative stored value with
        // planning enabled, or a stored zero replaced by a non-positive caller time.
        if (actionTimeStamp <= 0) {
            try {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - showQuestionPath - getTimeStampForId, planningId - " + place.getPlanningId() + ", actionId - " + simpleActionId + ", " + place.getDisplayLabel());
                actionTimeStamp =  BusySelectionTimeStore.getInstance().getTimeStampForId(place.getPlanningId(), simpleActionId);
            } catch (Exception e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - showQuestionPath - actionKey not found exception, planningId - " + place.getPlanningId() + ", actionId - " + simpleActionId + ", " + place.getDisplayLabel());
                actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStampForActionId(place.getPlanningId(), simpleActionId, actionTimeStamp, true);
            }
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - showQuestionPath - actionTimeStamp - " + actionTimeStamp + ", planningId - " + place.getPlanningId() + ", actionId - " + simpleActionId + ", " + place.getDisplayLabel());
        // Copied into a variable that is never reassigned, because the lambda below may only
        // capture effectively final locals.
        long timeStampCurrent = actionTimeStamp;
        // The view call is deferred through whenAttached rather than made on a view reference held
        // here.
        whenAttached(
                view -> showQuestionPathOnView(place, simpleActionId, timeStampCurrent, availableQuestionPath, view)
        );
    }

    /**
     * Static and uses only its arguments; it forwards the resolved time to the view's onItemAdded.
     */
    public static void showQuestionPathOnView(Place place, int simpleActionId, long timeStamp, boolean availableQuestionPath, MileagePopupCallback view) {
        view.onItemAdded(place, simpleActionId, timeStamp, availableQuestionPath);
    }

    /**
     * The checks are ordered so that each of the first four failures returns false before any side
     * effect. A required action with the feature enabled returns true before the unplanned-action
     * cleanup runs. Otherwise an action with children is startable. One without children is
     * startable only when the active busy activity path resolves to a simple action, the same test
     * as isQuestionPathActive.
     */
    public boolean canStartQuestionPath(int actionId) {
        if(!planningProvider.get().isAvailable()){
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Can't start question path, reason: not yet supported");
            return false;
        }

        // Only FLEX_QP paths are looked up; a null result means the id has no such path.
        ActivityRecord simpleAction = questionPathProvider.get().findActionWithPath(actionId, QuestionPathType.FLEX_QP);
        if (simpleAction == null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Can't start question path, reason: " + actionId + " is not a planned activity");
            return false;
        }
        if (!simpleAction.getCategory().equals(RecordType.ACTIVITY)) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Can't start question path, reason: " + actionId + " is not a planned activity");
            return false;
        }
        // A simple action is refused here, although the fallback below accepts a simple action
        // found on the busy path.
        if (simpleAction.isSimple()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Can't start question path, reason: " + actionId + " is not a planned activity");
            return false;
        }
        // Checked before the cleanup below, so a required action under the enabled feature leaves
        // any busy path untouched.
        if (GeneralConfig.getInstance().isFeatureEnabled()){
            if (simpleAction.isRequired()) {
                return true;
            }
        }
        // The busy path is removed only when it has no planning id, and the executor state is
        // reset together with it.
        if (Utility.isUnplannedActionStarting()) {
            // drop a busy activity question path that is not linked to a planning
            BusyQuestionPath busyQuestionPath = activityProvider.get().getActiveBusyPath(RecordType.ACTIVITY);
            if (busyQuestionPath != null && !busyQuestionPath.hasPlanningId()) {
                activityProvider.get().deleteBusyPath(busyQuestionPath);
                planningStatusUpdater.get().resetState();
            }
        }
        // A null children list counts the same as an empty one.
        if (simpleAction.getChildren() != null && !simpleAction.getChildren().isEmpty()) {
            return true;
        }
        else {
            // without children, fall back to the action of the busy activity question path
            BusyQuestionPath bqp = activityProvider.get().getActiveBusyPath(RecordType.ACTIVITY);
            if (bqp == null)
                return false;
            // The busy path's own action id and path type are used instead of actionId, so this
            // answer is about whichever path is busy now.
            ActivityRecord busySimpleAction = questionPathProvider.get().findActionWithPath(bqp.getActionId(), bqp.getQuestionPathType());
            return busySimpleAction != null && busySimpleAction.isSimple();
        }
    }

    /**
     * Final entry point that only reorders arguments for startPlaceAction, so subclasses cannot
     * change how onClickAction hands over.
     */
    public final void dispatchAction(LocationLevel planningLevel, TokenRecord activity, Place place, long timeStamp){
        startPlaceAction(place, planningLevel, activity, timeStamp);
    }
    /**
     * Maps only null to "0"; an empty string comes back unchanged.
     */
    public final String nullToZero(String value) {
        return value == null ? "0" : value;
    }

    /**
     * True only when an active busy activity path exists and its action, resolved under the path's
     * own type, is simple.
     */
    public boolean isQuestionPathActive() {
        BusyQuestionPath bqp = activityProvider.get().getActiveBusyPath(RecordType.ACTIVITY);
        if (bqp == null)
            return false;
        ActivityRecord busySimpleAction = questionPathProvider.get().findActionWithPath(bqp.getActionId(), bqp.getQuestionPathType());
        return busySimpleAction != null && busySimpleAction.isSimple();
    }

    /**
     * Starts an action chosen for a planning from the dialog, and does nothing when the planning
     * id finds no place. Otherwise the place's location is set to the chosen activity, a start
     * time is picked, and the place id is saved before dispatch. The stored time is kept only when
     * the next planning is this place and the stored action id equals the activity's version;
     * every other case clears the key first. Example: stored "12", version 12 and the same place
     * reuse the time, while version 15, a stored "0" or a different place start over.
     */
    public void onClickAction(LocationLevel planningLevel, long dialogPlanningId, TokenRecord activity) {
        Place place = placeProvider.get().findPlanningById(dialogPlanningId);
        if (place == null) return;
        place.setLocation(activity);
        // The stored value must be null or an integer string, since Integer.parseInt throws on
        // anything else, an empty string included.
        String currentActionIdString = nullToZero(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getString("ActionId", null));
        int currentActionId = Integer.parseInt(currentActionIdString);
        // Uses getNextPlanning here, whereas onClickStartPlaceById uses getCurrentPlace for the
        // same kind of check.
        PlanningItemBase busyPlace = placeProvider.get().getNextPlanning();
        long placeId = place.getPlanningId();
        long actionTimeStamp;
        if (busyPlace != null && busyPlace.getPlanningId() == place.getPlanningId()) {
            // A stored 0 means no action id was recorded; null also arrives as 0 through
            // nullToZero.
            if (currentActionId == 0 || currentActionId != activity.getVersion()) {
                // selected a different action.  Clear the time stamp for this planning id for a fresh start time
                LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - onClickAction - clearTimeStampForPlanningIdActionId,  onClickAction : Planning level " + planningLevel + ", busyActionId = " + currentActionId + ", current actionId = " + activity.getVersion() + ", place.getPlanningId = " + place.getPlanningId() + ", place.getPlannedActionId = " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
                // The key is cleared under the place's planned action id, not the activity
                // version. The lookup right after reads back that same key and stores now() when
                // it throws.
                BusySelectionTimeStore.getInstance().clearActivityTimeStamp(place.getPlanningId(),  place.getPlannedActionId());
                try {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - getTimeStampForId, planningId - " + placeId + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
                    actionTimeStamp =  BusySelectionTimeStore.getInstance().getTimeStampForId(placeId, place.getPlannedActionId());
                } catch (Exception e) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - actionKey not found exception, planningId - " + busyPlace.getPlanningId() + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
                    actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                    BusySelectionTimeStore.getInstance().putTimeStampForActionId(placeId, place.getPlannedActionId(), actionTimeStamp, true);
                }
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - actionTimeStamp - " + actionTimeStamp + ", planningId - " + busyPlace.getPlanningId() + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
            }
            else {
                    try {
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - getTimeStampForId, planningId - " + busyPlace.getPlanningId() + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
                        // Same place and same action, so the existing start time is kept.
                        // busyPlace's id equals placeId here, so the key is the one the other
                        // branches clear.
                        actionTimeStamp =  BusySelectionTimeStore.getInstance().getTimeStampForId(busyPlace.getPlanningId(), place.getPlannedActionId());
                    } catch (Exception e) {
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - actionKey not found exception, planningId - " + busyPlace.getPlanningId() + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
                        actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                        BusySelectionTimeStore.getInstance().putTimeStampForActionId(busyPlace.getPlanningId(), place.getPlannedActionId(), actionTimeStamp, true);
                    }
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - actionTimeStamp - " + actionTimeStamp + ", planningId - " + busyPlace.getPlanningId() + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
            }
        }
        else {
            if (busyPlace == null) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - busyPlace is null, clearTimeStampForPlanningIdActionId, place.getPlanningId = " + place.getPlanningId() + ", place.getPlannedActionId = " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
            }
            else {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - onClickAction - clearTimeStampForPlanningIdActionId,  onClickAction : Planning level " + planningLevel + ", busyPlace placeid = " + busyPlace.getPlanningId() + ", placeid = " + placeId + ", place.getPlanningId = " + place.getPlanningId() + ", place.getPlannedActionId = " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
            }
            // Not the busy place: the key is cleared and read back exactly as in the
            // changed-action branch above.
            BusySelectionTimeStore.getInstance().clearActivityTimeStamp(place.getPlanningId(),  place.getPlannedActionId());
            try {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - getTimeStampForId, planningId - " + placeId + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
                actionTimeStamp =  BusySelectionTimeStore.getInstance().getTimeStampForId(placeId, place.getPlannedActionId());
            } catch (Exception e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - actionKey not found exception, planningId - " + placeId + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
                actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStampForActionId(placeId, place.getPlannedActionId(), actionTimeStamp, true);
            }
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickAction - actionTimeStamp - " + actionTimeStamp + ", planningId - " + placeId + ", actionId - " + place.getPlannedActionId() + ", " + place.getDisplayLabel());
        }
        // Written for every branch, just before dispatch.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeLong("placeId",placeId);
        // Every branch above assigns actionTimeStamp, either the stored value or a freshly stored
        // now().
        dispatchAction(planningLevel, activity, place, actionTimeStamp);
    }

    /**
     * Records the activity version as the current "ActionId" that onClickAction and
     * onClickStartPlaceItem compare against. It then runs the STARTED task as a user route and
     * dismisses the view once attached.
     */
    public void startAction(TokenRecord activity, LocationLevel planningLevel, long dialogPlanningId) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("ActionId", String.valueOf(activity.getVersion()));
        planningStatusUpdater.get().runTask(planningLevel, dialogPlanningId, StopStatus.STARTED, activity, true, RouteSource.USER);
        whenAttached(
                MileagePopupCallback::onDismiss
        );
    }
    /**
     * Passes no place, so updatePlanningStatus builds a key ending in "null" and treats the status
     * as UNKNOWN, which keeps it subject to the cool-down.
     */
    public void onClickStartOther(LocationLevel planningLevel, long dialogPlanningId) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartOther - planninglevel - " + planningLevel + ", planningId - " + dialogPlanningId);
        updatePlanningStatus(planningLevel, dialogPlanningId, null);
    }

    /**
     * Starts a place using the stored action id. With no stored id, actionId stays 0 and the time
     * stays -1, and startPlace gets those values. With an id, the time is read or created with
     * now() under that id and this place's planning id.
     */
    public void onClickStartPlaceItem(Place place, LocationLevel planningLevel) {
        String actionIdString = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getString("ActionId", null);
        int actionId = 0;
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlaceItem place, PlanningLevel planningLevel) - currentActionIdString - " + actionIdString + ", planningId - " + place.getPlanningId() + ", " + place.getDisplayLabel());
        long actionTimeStamp = -1L;
        // A non-empty value must parse as an int, or Integer.parseInt throws.
        if (actionIdString != null && !actionIdString.isEmpty()) {
            actionId = Integer.parseInt(actionIdString);
            try {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlaceItem place, PlanningLevel planningLevel) - getTimeStampForId, planningId - " + place.getPlanningId() + ", actionId - " + actionId + ", " + place.getDisplayLabel());
                actionTimeStamp =  BusySelectionTimeStore.getInstance().getTimeStampForId(place.getPlanningId(), actionId);

            } catch (Exception e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlaceItem place, PlanningLevel planningLevel) - actionKey not found exception, planningId - " + place.getPlanningId() + ", actionId - " + actionId + ", " + place.getDisplayLabel());
                actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStampForActionId(place.getPlanningId(), actionId, actionTimeStamp, true);
            }
        }
        startPlace(place, planningLevel, actionId, actionTimeStamp);
    }

    /**
     * Starts a place chosen by planning id, and does nothing when no place is found. The action id
     * comes from the place, or from the stored "ActionId" when the place has 0. A stored time is
     * read or created only when the current place is this place; otherwise the time is cleared and
     * startPlace gets 0.
     */
    public void onClickStartPlaceById(LocationLevel planningLevel, long dialogPlanningId) {
        Place place = placeProvider.get().findPlanningById(dialogPlanningId);
        if (place == null) return;
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        int actionId = place.getPlannedActionId();
        long placeId = place.getPlanningId();
        if (actionId == 0) {
            // no action id on the place: fall back to the stored one
            String currentActionIdString = prefs.getString("ActionId", "");
            if (!TextUtils.isEmpty(currentActionIdString)) {
                actionId = Integer.parseInt(currentActionIdString);
            }
        }
        // the stored time stamp is only reused when the busy place is the place being started
        PlanningItemBase busyPlace = placeProvider.get().getCurrentPlace();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlanningLevel planningLevel, long dialogPlanningId) - busyPlace != null - " + (busyPlace != null) + ", planningLevel: " + planningLevel + ", dialogPlanningId: " + dialogPlanningId + ", actionId - " + actionId + ", " + place.getDisplayLabel() + ", planningId: " + placeId);
        if(busyPlace!=null){
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlanningLevel planningLevel, long dialogPlanningId) - busyPlace.getPlanningId(): " + busyPlace.getPlanningId());

        }
       // A paused place is only logged here and then takes the same path as any other status.
       if(place.getExternalStatus() == StopStatus.PAUSED){
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlanningLevel planningLevel, long dialogPlanningId) - place.getExternalStatus() - " + place.getExternalStatus());
       }
        long actionTimeStamp;
        // Inside this branch the key uses busyPlace's planning id, which equals placeId by the
        // condition.
        if (busyPlace != null && busyPlace.getPlanningId() == placeId) {

            try
            {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlanningLevel planningLevel, long dialogPlanningId) - getTimeStampForId, planningId - " + busyPlace.getPlanningId() + ", actionId - " + actionId + ", " + place.getDisplayLabel());
                actionTimeStamp =  BusySelectionTimeStore.getInstance().getTimeStampForId(busyPlace.getPlanningId(), actionId);
            } catch (Exception e)
            {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlanningLevel planningLevel, long dialogPlanningId) - actionKey not found exception, planningId - " + busyPlace.getPlanningId() + ", actionId - " + actionId + ", " + place.getDisplayLabel());
                actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStampForActionId(busyPlace.getPlanningId(), actionId, actionTimeStamp, true);
            }
        }
        else {
            if (busyPlace == null) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartPlace(PlanningLevel planningLevel, long dialogPlanningId) - busyPlace is null, clearTimeStampForPlanningIdActionId, planningId - " + place.getPlanningId() + ", actionId = " + actionId + ", " + place.getDisplayLabel());
                // With no current place, clearTimeStamp takes only the planning id, not the single
                // action key that the branch below clears.
                BusySelectionTimeStore.getInstance().clearTimeStamp( place.getPlanningId() );
            }
            else {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - onClickStartPlace(PlanningLevel planningLevel, long dialogPlanningId) - clearTimeStampForPlanningIdActionId, busyPlace planningId = " + busyPlace.getPlanningId() + ", planningId = " + placeId + ", actionId = " + actionId + ", " + place.getDisplayLabel());
                BusySelectionTimeStore.getInstance().clearActivityTimeStamp( place.getPlanningId(),  actionId);
            }
            // Unlike the -1 from onClickStartPlaceItem, zero reaches startPlace whenever the place
            // is not the current one.
            actionTimeStamp = 0;
        }
       // Saved in both branches, so the last started place is recorded even when its time was
       // cleared.
       SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeLong("placeId",placeId);

       startPlace(place, planningLevel, actionId, actionTimeStamp);
    }

    /**
     * The trip's times are cleared before the null check, so an id with no trip still loses its
     * stored times. A trip already STARTED returns without a status update. Any other status sends
     * an update with no place, keyed the same way as in onClickStartOther.
     */
    public void onClickStartTrip(LocationLevel planningLevel, long dialogPlanningId) {
        PlanningItemBase trip = placeProvider.get().getTripById(dialogPlanningId);
        BusySelectionTimeStore.getInstance().clearTimeStamp( dialogPlanningId );
        LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - onClickStartTrip - clearTimeStamp, planninglevel - " + planningLevel + ", planningId - " + dialogPlanningId);
        if (trip == null) return;

        if (trip.getExternalStatus() == StopStatus.STARTED) {
            return;
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onClickStartTrip - trip.getExternalStatus() - " + trip.getExternalStatus());
        updatePlanningStatus(planningLevel, dialogPlanningId, null);
    }

    /**
     * Neither this nor startPlanningAction is called in this class; both are left to subclasses.
     */
    public abstract void startPlanningLevel(LocationLevel planningLevel, long dialogPlanningId);

    public abstract void startPlanningAction(LocationLevel planningLevel, long dialogPlanningId, int actionId);

    /**
     * Receives timeStamp -1 from onClickStartPlaceItem when no action id is stored and 0 from
     * onClickStartPlaceById when the place is not the current one. Otherwise it receives a stored
     * or freshly created time.
     */
    public abstract void startPlace(Place place, LocationLevel planningLevel, int actionId, long timeStamp);

    /**
     * Synchronized on the presenter, so the read and write of lastPlanningStatus and
     * lastUpdateTimestamp happen together for calls made through here. The key is built from the
     * level and planning id, plus the place's planning id and status type when a place is given.
     * Example: level L and planning 42 with no place give "L-42-null"; a place of planning 42 with
     * status type S gives "L-42-42-S-".
     */
    public synchronized void updatePlanningStatus(LocationLevel planningLevel, long planningId, Place place) {
        String newUpdatePlanningStatus;

        StringBuilder uniquenessCheck = new StringBuilder();
        uniquenessCheck.append(planningLevel.toString());
        uniquenessCheck.append("-");
        uniquenessCheck.append(planningId);
        uniquenessCheck.append("-");

        // Stays UNKNOWN without a place, so only a place whose external status is PAUSED bypasses
        // the cool-down.
        StopStatus getExternalStatus = StopStatus.UNKNOWN;

        if (place != null) {
            uniquenessCheck.append(place.getPlanningId());
            uniquenessCheck.append("-");
            uniquenessCheck.append(place.getStatusType());
            uniquenessCheck.append("-");
            newUpdatePlanningStatus = uniquenessCheck.toString();
            getExternalStatus = place.getExternalStatus();
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - updatePlanningStatus - newUpdatePlanningStatus - " + newUpdatePlanningStatus);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - updatePlanningStatus - uniquenessCheck - " + uniquenessCheck);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - updatePlanningStatus - lastUpdatePlanningStatus - " + lastPlanningStatus);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - Update planning status cooling down ... or .... " + getExternalStatus);
        } else {
            // With no place, "null" follows the trailing dash.
            newUpdatePlanningStatus = uniquenessCheck.append("null").toString();
        }
        // Wall-clock time. A clock set backwards gives a negative gap, which is below the
        // cool-down and so counts as within it.
        long currentTimestamp = System.currentTimeMillis();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - currentTimeMillis - " + currentTimestamp);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - lastUpdatePlanningStatusTimestamp - " + lastUpdateTimestamp);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - result - " + (currentTimestamp - lastUpdateTimestamp));
        if (newUpdatePlanningStatus.equals(lastPlanningStatus))
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - newUpdatePlanningStatus equal to lastUpdatePlanningStatus");
        }
        if(getExternalStatus != StopStatus.PAUSED)
        {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - getExternalStatus != PlanningStatus.PAUSED");
        }

        // Skip a repeated, non-paused status while the cool-down duration has not passed yet
        if (newUpdatePlanningStatus.equals(lastPlanningStatus) && getExternalStatus !=  StopStatus.PAUSED && (currentTimestamp - lastUpdateTimestamp) < coolDownMillis) {
            // A skipped request moves lastUpdateTimestamp too. With the last update at t=0, an
            // identical request at t=3000 is skipped and moves the mark to 3000, so another
            // identical one at t=6000 is skipped as well, because only 3000 ms have passed.
            lastUpdateTimestamp = System.currentTimeMillis();
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " Update planning status cooling down ...");
            return;
        }
        // Recorded before the task runs. If the task throws, the same key still counts as the last
        // status, from this time.
        lastPlanningStatus = newUpdatePlanningStatus;
        // Set together with the key, from the same clock reading used in the check.
        lastUpdateTimestamp = currentTimestamp;
        try {
            SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

            // store the action id of the place
            boolean isFlexEnabled = GeneralConfig.getInstance().isFeatureEnabled();
            // ActionId is written only when a place is given, so onClickStartOther and
            // onClickStartTrip leave the stored id unchanged.
            if (place != null) {
                // With the feature off, the planned action id is stored. With it on, the version
                // of the place's location is stored, which onClickAction sets to the chosen
                // activity.
                if (!isFlexEnabled)
                    prefs.writeString("ActionId", String.valueOf(place.getPlannedActionId()));
                else {
                        prefs.writeString("ActionId", String.valueOf(place.getLocation().getVersion()));
                }
            }
            // Update status for selected planningLevel
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - updatePlanningStatus - planningLevel - " + newUpdatePlanningStatus);
            // Cancels the STARTED user task for this level and planning id instead of running one,
            // then dismisses the view once attached.
            planningStatusUpdater.get().cancelTask(planningLevel, planningId, StopStatus.STARTED, RouteSource.USER);
            whenAttached(MileagePopupCallback::onDismiss);
        } catch (Exception e) {
            // Any exception from preferences, the executor or the view call is logged as a crash
            // and not rethrown, and the key and time recorded above stay as set.
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.CRASH, e);
        }
    }
}
