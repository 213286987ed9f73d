/*
 * Starts registrations for activities and keeps the busy action, place and selection time in step
 * with the current-activity data. That state lives in shared preferences and in
 * BusySelectionTimeStore. setCurrentActivity is the main path: it records the new action, decides
 * whether anything changed, updates the place status, then starts a registration under the
 * instruction-set parse lock. The start goes to the server when communication is allowed and over
 * Bluetooth otherwise. Both start paths record currentRegistration, store the timestamp and reset
 * LastSequenceId before sending.
 */
package app.control;

import android.text.TextUtils;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dagger.Lazy;
import activity.ActionHistoryFactory;
import activity.DrivingStateHistory;
import activity.SimpleActionHistory;
import app.activity.cache.ActivityCacheFacade;
import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.comm.ConfigSender;
import app.comm.RequestSender;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.database.InstructionSetDal;
import app.database.PictureDal;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.form.model.RecordType;
import app.model.BusyQuestionPath;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.PlanningEntryManager;
import app.planning.TpiPlanningFacade;
import app.planning.PlanningItemBase;
import app.planning.Place;
import app.questionpath.QuestionPathFeedbackRepository;
import app.report.parse.InstructionSetXmlParser;
import app.settings.PageLimit;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

public class RegistrationController extends DocumentControllerBase implements AnalyticsService {
    public final Lazy<RequestSender> sessionProvider;
    public final Lazy<PlanningRepository> planningProvider;
    public final Lazy<QuestionPathFeedbackRepository> repositoryProvider;
    public final Lazy<ConfigSender> serverProvider;
    /**
     * The last registration started. It is rebuilt from the active REGISTRATION question path at
     * construction and replaced each time a start path runs. It is null when no such path is
     * active.
     */
    public SimpleActionHistory currentRegistration;

    public RegistrationController(Lazy<ConfigSender> server, Lazy<PlanningRepository> planning, Lazy<RequestSender> messages, Lazy<QuestionPathFeedbackRepository> session) {
        this.serverProvider = server;
        this.planningProvider = planning;
        this.sessionProvider = messages;
        this.repositoryProvider = session;
        // Calls repositoryProvider.get() here, so that Lazy is resolved at construction rather
        // than on first use.
        this.currentRegistration = loadCurrentRegistration();
    }

    // False only when the (non-zero) place is unchanged and the action ids are equal
    public static boolean isActionChanged(String previousActionId, long previousPlaceId, String actionId, long placeId) {
        boolean doActionChanged = true;
        boolean doPlaceChanged;
        if (placeId != 0 && previousPlaceId != 0 && placeId == previousPlaceId) {
            doPlaceChanged = false;
        } else {
            doPlaceChanged = true;
        }
        // The action comparison ignores case. Example: place 7 to 7 with "12" and "12" returns
        // false. Places 0 and 0 return true, because a zero id never counts as unchanged. Place 7
        // to 7 with "12" and null returns true.
        return doPlaceChanged || actionId != null && previousActionId != null && actionId.equalsIgnoreCase(previousActionId) ? doPlaceChanged : doActionChanged;
    }

    public static void resetLastSequenceId() {
        SharedPreferencesWrapper sharedPrefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Both start paths call this before sending, so LastSequenceId is back at "0" whenever a
        // registration goes out.
        sharedPrefs.writeString("LastSequenceId", String.valueOf(0));
    }

    public static void saveRegistrationTimestamp(long planningId, long activityId, long selectionTime) {
        LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - saveRegistrationTimestamp - PlanningId: " + planningId + " - actionId: " + activityId + " - timestamp: " + selectionTime);
        BusySelectionTimeStore.getInstance().putTimeStampForRegistrationId(planningId, activityId, selectionTime, false);
    }

    public final void restartRegistrationIfChanged(String actionId, String prevActionId, String busySelectionTime, PlanningItemBase busyPlace) {
        int activityId;
        long timeVal;
        // Does nothing unless PageLimit reports a limit of at least 5.
        if (!PageLimit.isAtLeastLimit(5)) {
            return;
        }
        timeVal = 0;
        activityId = 0;
        // Both strings must be non-null, since isEmpty is called on them. An empty string leaves
        // 0. A parse failure keeps what was parsed before it: a bad time leaves both values at 0,
        // while a bad action after a good time keeps the time.
        try {
            if (!busySelectionTime.isEmpty()) {
                timeVal = Long.parseLong(busySelectionTime);
            }
            if (!actionId.isEmpty()) {
                activityId = Integer.parseInt(actionId);
            }
        } catch (NumberFormatException e) {
            Log.e("RegistrationController", "Exception while deleting itinerary", e);
        }
        // Starts only when the action differs from prevActionId, ignoring case. A null
        // prevActionId counts as different.
        if (actionId != null && !actionId.equalsIgnoreCase(prevActionId)) {
            startRegistrationForActivity(activityId, timeVal, busyPlace);
        }
    }

    public final SimpleActionHistory loadCurrentRegistration() {
        // Only a question path of type REGISTRATION is considered.
        BusyQuestionPath active = this.repositoryProvider.get().getActiveBusyPath(RecordType.REGISTRATION);
        if (active != null) {
            return ActionHistoryFactory.createBaseHistory(active.getActionId(), active.getActionTimestampValue());
        }
        return null;
    }

    public final void updateQuestionPathClosed(String actionId, String busySelectionTime, SharedPreferencesWrapper sharedPrefs) {
        String closedValue = "0";
        String isQuestionPathClosed = sharedPrefs.readString("QuestionPathClosed", "0");
        // The question path counts as closed when there is neither an action nor a selection time
        if ((actionId == null || actionId.isEmpty()) && (busySelectionTime == null || busySelectionTime.isEmpty())) {
            closedValue = "1";
        }
        sharedPrefs.writeString("QuestionPathClosed", closedValue);
        // Event 11140 is posted only when the stored flag actually flips, for example from "0" to
        // "1", not on every call.
        if (!isQuestionPathClosed.equals(closedValue)) {
            UiEventQueue.getInstance().postEventCode(11140);
        }
    }

    /**
     * With registration enabled, the flag is returned unchanged and nothing is posted. With it
     * disabled, the result is always false, and the event code shows whether the flag had been set
     * (11118) or not (11115).
     */
    public final boolean checkRegistrationAllowed(boolean hasPlanningChanged) {
        if (!Utility.isRegistrationEnabled()) {
            if (hasPlanningChanged) {
                hasPlanningChanged = false;
                UiEventQueue.getInstance().postEventCode(11118);
            } else {
                UiEventQueue.getInstance().postEventCode(11115);
            }
        }
        return hasPlanningChanged;
    }

    public final void startRegistrationLocked(long selectionTime, int activityId, PlanningItemBase planningItem) {
        // Zero is what callers end up with when the action id is empty or unparsable, so nothing
        // is started.
        if (activityId == 0) {
            return;
        }
        // Holds InstructionSetXmlParser.PARSE_LOCK for the whole start, so it cannot overlap with
        // other code that synchronises on that lock.
        synchronized (InstructionSetXmlParser.PARSE_LOCK) {
            startRegistrationForActivity(activityId, selectionTime, planningItem);
        }
    }

    public void startRegistrationForActivity(int activityId, long selectionTime, PlanningItemBase planningItem) {
        // Maps the activity to a registration id through InstructionSetDal. A result of 0 means no
        // registration is coupled, and that case is only logged.
        int registrationId = InstructionSetDal.getInstance().getPriority(activityId);
        if (registrationId != 0) {
            // planningItem may be null; the start paths then fall back to the stored busy place id.
            LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - startRegistrationForActivity - PlanningId: " + (planningItem != null ? planningItem.getPlanningId() + "-" + planningItem.getItemType() : "null") + " - ActivityId: " + activityId + " - RegistrationId: " + registrationId + " - selectionTime: " + selectionTime);
            // Uses the server when communication is allowed; otherwise the same start goes over
            // Bluetooth.
            if (!ServerCommunicationControl.getInstance().isCommunicationAllowed()) {
                startRegistrationBluetooth(selectionTime, registrationId, planningItem, null);
                return;
            } else {
                startRegistrationServer(selectionTime, registrationId, planningItem, null);
                return;
            }
        }
        LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - no startRegistrationForActivity as no registration coupled with activity - PlanningId: " + (planningItem != null ? planningItem.getPlanningId() + "-" + planningItem.getItemType() : "null") + " - ActivityId: " + activityId + " - RegistrationId: " + registrationId + " - selectionTime: " + selectionTime);
    }

    /**
     * When place is null, the planning id falls back to the stored BusyPlaceId. That id is used
     * only for the timestamp and the log, while the command receives place as given, possibly
     * null.
     */
    public void startRegistrationServer(long selectionTime, int registrationActionId, PlanningItemBase place, boolean isTracking, RequestCallback callback) {
        long planningId;
        // Replaced before sending, so it reflects this attempt regardless of how the send turns
        // out.
        this.currentRegistration = ActionHistoryFactory.createBaseHistory(registrationActionId, selectionTime);
        if (place != null) {
            planningId = place.getPlanningId();
        } else {
            planningId = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getLong("BusyPlaceId", 0);
        }
        saveRegistrationTimestamp(planningId, registrationActionId, selectionTime);
        resetLastSequenceId();
        LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - startRegistrationServer: planningId: " + planningId + " - registrationActionId: " + registrationActionId + " - selectionTime: " + selectionTime);
        this.serverProvider.get().sendCommand(CommunicationType.REST, selectionTime, registrationActionId, place, callback);
    }

    public final void updateBusyAction(String actionId, String busySelectionTime, SharedPreferencesWrapper sharedPrefs, long busyPlaceId) {
        if (actionId != null) {
            // A null actionId leaves the stored ActionId untouched.
            sharedPrefs.writeString("ActionId", actionId);
        }
        if (busySelectionTime != null) {
            LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - updateBusyAction : updating busy selection time: " + busySelectionTime + ", placeId: " + busyPlaceId);
        }
        // A null or empty time clears the stamp for the place and returns, so nothing new is
        // stored.
        if (TextUtils.isEmpty(busySelectionTime)) {
            LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - updateBusyAction : clearing busy selection time (selection time was empty) for place id: " + busyPlaceId);
            BusySelectionTimeStore.getInstance().clearTimeStamp(busyPlaceId);
            return;
        }
        // Reached only with a non-empty time. actionId must then parse as an int and the time as a
        // long, or NumberFormatException propagates to the caller; a null actionId throws as well.
        BusySelectionTimeStore.getInstance().putTimeStamp(busyPlaceId, Integer.parseInt(actionId), Long.parseLong(busySelectionTime));
    }

    @Override
    public void logEvent(int registrationId, long selectionTime, Map<Short, String> metadata) {
        // Sending metadata requires a PageLimit of at least 10. Below that, the call is only
        // logged.
        if (PageLimit.isBelowLimit(10)) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Invalid protocol version for startRegistrationWithMetadata (" + PageLimit.getInstance().getLimit() + ", need: 10)");
            return;
        }
        serverProvider.get().sendValues(registrationId, selectionTime, metadata);
    }

    @Override
    public void sendRegistration(int activityId, long selectionTime) {
        // Unlike startRegistrationForActivity, the id is sent as is, without mapping through
        // InstructionSetDal. No place is passed, so both start paths take the planning id from the
        // stored BusyPlaceId.
        if (activityId == 0) {
            return;
        }
        LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - startRegistration  - RegistrationId: " + activityId + " - selectionTime: " + selectionTime);
        if (!ServerCommunicationControl.getInstance().isCommunicationAllowed()) {
            startRegistrationBluetooth(selectionTime, activityId, null, null);
        } else {
            startRegistrationServer(selectionTime, activityId, null, null);
        }
    }

    @Override
    public void setCurrentActivity(String actionId, String busySelectionTime, long busyPlaceId) {
        // null when the repository has no place with this id; it is replaced by a stub further
        // down.
        Place place = planningProvider.get().getPlaceById(busyPlaceId);
        boolean isFeedbackCleared = false;
        SharedPreferencesWrapper sharedPrefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        Place currentBusyPlace = planningProvider.get().getCurrentPlace();
        // 0 stands for no current place, which isActionChanged always treats as a changed place.
        long currentBusyPlaceId = currentBusyPlace != null ? currentBusyPlace.getPlaceId() : 0;
        // Read before updateBusyAction overwrites ActionId, so this holds the previous action.
        String currentActionId = sharedPrefs.readString("ActionId", null);
        // Checked before updateBusyAction writes the new time, so it reflects the state prior to
        // this call; a null or empty actionId counts as no time stamp.
        boolean hasBusySelectionTimeChanged = !TextUtils.isEmpty(actionId) && BusySelectionTimeStore.getInstance().containsTimeStamp(busyPlaceId, Long.parseLong(actionId));
        updateBusyAction(actionId, busySelectionTime, sharedPrefs, busyPlaceId);
        updateQuestionPathClosed(actionId, busySelectionTime, sharedPrefs);
        // Skips the rest only when neither place nor action changed and a time stamp already
        // existed. Example: same place 7, same action "12" and a stamp present returns here.
        if (!isActionChanged(currentActionId, currentBusyPlaceId, actionId, busyPlaceId) && hasBusySelectionTimeChanged) {
            return;
        }
        // When the busy place moves from one known place to another, the old place's stamp is
        // dropped.
        if (currentBusyPlaceId != 0 && currentBusyPlaceId != busyPlaceId) {
            LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "SFP() - onCurrentActivity - clearTimeStamp, previousPlaceId - " + currentBusyPlaceId);
            BusySelectionTimeStore.getInstance().clearTimeStamp(currentBusyPlaceId);
        }
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "CurrentActivity XML changes one of the values");
        // Status becomes STARTED only when isSkyDevice5Or24Default(true) holds and the place is
        // known and not in a terminal status. In that case the scan-state filter is also reset to
        // "0;0;0".
        if (!SharedPreferencesUtility.isSkyDevice5Or24Default(true) || place == null || StopStatus.isTerminal(place.getExternalStatus())) {
            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "CurrentActivity XML, Planning item status is not updated to STARTED as device is not SKY device or it is already in final state");
        } else {
            TpiPlanningFacade.getInstance().updateStopStatus(LocationLevel.PLACE, busyPlaceId, StopStatus.STARTED);
            SharedPreferencesUtility.setScanStateFilter(FlexApplication.getAppContext(), "0;0;0");
        }
        // Pictures are cleared only when both the new and the previous action are known and
        // differ, ignoring case. A first action after none keeps them.
        if (actionId != null && currentActionId != null && !actionId.equalsIgnoreCase(currentActionId)) {
            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "Clearing feedback");
            PictureDal.getInstance().clearAll();
            isFeedbackCleared = true;
        }
        int activityId;
        long timeVal;
        timeVal = 0;
        activityId = 0;
        // Unlike restartRegistrationIfChanged, TextUtils.isEmpty also accepts null here, leaving
        // 0.
        try {
            if (!TextUtils.isEmpty(busySelectionTime)) {
                timeVal = Long.parseLong(busySelectionTime);
            }
            if (!TextUtils.isEmpty(actionId)) {
                activityId = Integer.parseInt(actionId);
            }
        } catch (NumberFormatException e) {
            Log.e("RegistrationController", "Exception while deleting itinerary", e);
        }
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "Starting registration for ActionId: " + activityId);
        // With no known place, a stub carrying busyPlaceId and the parsed activity is built. The
        // start path then takes its planning id from this stub rather than from preferences.
        if (place == null) {
            place = new Place();
            place.setPlanningId(busyPlaceId);
            place.setPlannedActionId(activityId);
        }
        // Stored before the start, so later readers of BusyPlaceId see this call's place.
        sharedPrefs.writeLong("BusyPlaceId", busyPlaceId);
        startRegistrationLocked(timeVal, activityId, place);
        // True only if feedback was cleared and registration is enabled, and only then are the
        // planning entry tables cleaned.
        if (checkRegistrationAllowed(isFeedbackCleared)) {
            PlanningEntryManager.getInstance().cleanPlanningEntryTables();
        }
        // The atWork setting defaults to 5, so this condition holds when nothing is configured.
        boolean savingDrivingTimeInTachographFile = Utility.getConfigInt("atWork", 5) >= 1;
        // A driving-history entry for this activity and time is cached, and event 11136 posted,
        // only on a device where isSkyDevice5Or24Default(false) holds and the PageLimit is at
        // least 20.
        if (SharedPreferencesUtility.isSkyDevice5Or24Default(false) && savingDrivingTimeInTachographFile && PageLimit.isAtLeastLimit(20)) {
            List<DrivingStateHistory> activities = new ArrayList();
            activities.add(ActionHistoryFactory.createDrivingHistory(activityId, timeVal));
            ActivityCacheFacade.getInstance().insertAll(activities);
            UiEventQueue.getInstance().postEventCode(11136);
        }
    }

    @Override
    public void startRegistrationServer(long selectionTime, int registrationActionId, PlanningItemBase place, RequestCallback callback) {
        // Delegates with isTracking set to false.
        startRegistrationServer(selectionTime, registrationActionId, place, false, callback);
    }

    @Override
    public void sendPlaceStatus(String actionId, long placeId, String busySelectionTime) {
        SharedPreferencesWrapper sharedPrefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String currentActionId = sharedPrefs.readString("ActionId", null);
        Place currentPlace = planningProvider.get().getCurrentPlace();
        long previousPlaceId = currentPlace != null ? currentPlace.getPlaceId() : 0;
        // Acts when no action is stored, when the action differs (case-sensitive here) or when the
        // place differs from the current one.
        if (currentActionId == null || !currentActionId.equals(actionId) || previousPlaceId != placeId) {
            LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - generateStartRegistrationForStartedPlace : updating busy selection time :  " + busySelectionTime + ", actionId: " + actionId + ", placeId: " + placeId);
            sharedPrefs.writeString("ActionId", actionId);
            sharedPrefs.writeLong("BusyPlaceId", placeId);
            // actionId and busySelectionTime must be numeric here, or NumberFormatException
            // propagates.
            BusySelectionTimeStore.getInstance().putTimeStampForRegistrationId(placeId, Long.parseLong(actionId), Long.parseLong(busySelectionTime), false);
            // currentActionId is the value read before the write above, so a restart follows only
            // a real change of action id. A null previous action counts as changed.
            restartRegistrationIfChanged(actionId, currentActionId, busySelectionTime, planningProvider.get().getPlaceById(placeId));
        }
    }

    @Override
    public void startRegistrationBluetooth(long selectionTime, int registrationActionId, PlanningItemBase place, RequestCallback callback) {
        long planningId;
        // Follows startRegistrationServer step by step and differs only in sending
        // CommunicationType.BLUETOOTH.
        this.currentRegistration = ActionHistoryFactory.createBaseHistory(registrationActionId, selectionTime);
        if (place != null) {
            planningId = place.getPlanningId();
        } else {
            planningId = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getLong("BusyPlaceId", 0);
        }
        saveRegistrationTimestamp(planningId, registrationActionId, selectionTime);
        resetLastSequenceId();
        LogUtility.log("RegistrationController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - startRegistrationBluetooth: " + selectionTime + ", actionId: " + registrationActionId + ", planningId: " + planningId);
        this.serverProvider.get().sendCommand(CommunicationType.BLUETOOTH, selectionTime, registrationActionId, place, callback);
    }
}
