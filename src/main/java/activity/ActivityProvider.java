/*
 * Tracks the driver's current activity and keeps it in step with the vehicle's drive state, login
 * and logout. Sticky EventBus events drive it: drive-state changes pass through onDrivestateEvent
 * to the handle methods, which capture start and stop times with location headers and call
 * createNewActivity, while start and stop requests, login and logout do the same for chosen
 * activities. createNewActivity is where an activity becomes current: it stores it in
 * ActivityCacheFacade, posts it as a sticky Holder, transmits it and clears the captured times.
 * Every subscriber runs on the main thread. Id 1 is the activity handleDriving creates and 2 the
 * standstill activity.
 */
package activity;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_ALWAYS;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_CRITICAL;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;
import static com.galdavik.txflexapp.logging.LogType.ACTIVITY;
import static com.galdavik.txflexapp.logging.LogType.FLEX;
import static com.galdavik.txflexapp.logging.LogType.QP;
import static com.galdavik.txflexapp.logging.LogType.UI;

import android.content.Context;

import app.planning.BusySelectionTimeStore;

import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;

import app.context.FlexApplication;

import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;

import app.model.BusyQuestionPath;

import app.form.model.RecordType;

import app.protocol.model.ActivityRecord;

import app.planning.PlanningItemBase;
import app.planning.Place;

import app.enums.StopStatus;

import app.cloudpush.CloudPushFeatureDiff;

import app.activity.cache.ActivityCacheFacade;

import app.dispatch.model.Holder;
import app.dispatch.model.ItemRecord;
import app.dispatch.model.Marker;
import app.dispatch.model.Order;
import app.dispatch.model.StopRequest;
import app.dispatch.model.Wrapper;

import app.logout.LogoutStep;

import app.control.WhatHappensScheduler;

import app.comm.ConfigSender;
import app.comm.PlanningSender;
import app.comm.RequestSender;

import app.communication.CommunicationType;

import app.instructionset.InstructionSetApi;

import app.questionpath.QuestionPathDriverLogoutController;
import app.questionpath.QuestionPathFeedbackRepository;

import app.planning.PlanningRepository;
import app.planning.TaskStatusHandler;

import config.flags.Lifecycle;

import tracking.CloudMessenger;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.login.models.pojo.User;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.login.models.pojo.events.LogoutEvent;
import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ActionHistoryStore through refresh and getHistories, which read and rebuild the
 * per-user, per-vehicle history kept in ActivityCacheFacade.
 */
public class ActivityProvider implements ActionHistoryStore {
    private static final String TAG = "ActivityProvider";
    public final WhatHappensScheduler alarmHandler;
    public final RequestSender activityTransmitter;
    public final ConfigSender registrationSender;
    public final PlanningSender planningSender;
    public final ILoginInteractor loginInteractor;
    public final CloudMessenger messageHeaderProvider;
    public final InstructionSetApi actionManager;
    public final ILogoutInteractor logoutInteractor;
    public final QuestionPathFeedbackRepository questionPathManager;
    public final Lifecycle drivingObserver;
    public final PlanningRepository locationRepository;
    public final TaskStatusHandler actionStateUpdater;
    public final QuestionPathDriverLogoutController preLogoutHandler;
    /**
     * Last drive state seen from a Wrapper event, or restored from shared preferences at login;
     * createFirstActivity and onActivityStartRequestEvent branch on it.
     */
    public DrivingState drivestate = DrivingState.UNKNOWN;
    public User user;
    /**
     * Header captured together with startTime; null when the capture returned no header or one
     * without a location.
     */
    public MessageHeader startHeader;
    public MessageHeader stopHeader;
    /**
     * The activity now in force; null before the first one is created or after a reset, which
     * several branches treat as a case of its own.
     */
    public DrivingStateHistory currentActivity;
    /**
     * Seconds from TimeUtility's synced clock; 0 means not captured, and resetState returns both
     * times to 0 after each created activity.
     */
    public long startTime;
    public long stopTime;
    /**
     * Set only by login and logout events; createFirstActivity and onPushFeaturesChanged do
     * nothing while it is false, whereas the other methods check user instead.
     */
    public boolean loggedIn;
    /**
     * Zero means "not resolved yet". getVehicleId fills it from the login interactor, and logout
     * resets it to 0.
     */
    public int vehicleId;

    public ActivityProvider(WhatHappensScheduler alarmHandler,
            RequestSender activityTransmitter,
            ConfigSender registrationSender,
            PlanningSender planningSender,
            ILoginInteractor loginInteractor,
            CloudMessenger messageHeaderProvider,
            InstructionSetApi actionManager,
            ILogoutInteractor logoutInteractor,
            QuestionPathFeedbackRepository questionPathManager,
            Lifecycle drivingObserver,
            PlanningRepository locationRepository,
            TaskStatusHandler actionStateUpdater,
            QuestionPathDriverLogoutController preLogoutHandler) {
        this.alarmHandler = alarmHandler;
        this.activityTransmitter = activityTransmitter;
        this.registrationSender = registrationSender;
        this.planningSender = planningSender;
        this.loginInteractor = loginInteractor;
        this.messageHeaderProvider = messageHeaderProvider;
        this.actionManager = actionManager;
        this.logoutInteractor = logoutInteractor;
        this.questionPathManager = questionPathManager;
        this.drivingObserver = drivingObserver;
        this.locationRepository = locationRepository;
        this.actionStateUpdater = actionStateUpdater;
        this.preLogoutHandler = preLogoutHandler;

        // Skips a second register of the same subscriber, since EventBus throws on that. Because
        // the handlers are sticky, registering can deliver earlier sticky events straight away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, "wants to register eventbus but was already registered!");
        }

        currentActivity = null;
        // The persisted drive state starts as UNKNOWN for each new provider; restoreDriveState
        // reads it back at login.
        SharedPreferencesUtility.setCurrentDriveState("UNKNOWN");
        resetState();
    }

    public final void captureStartTime() {
       startTime = TimeUtility.getSecondsSince2000Synced();
        // blockingGet holds the calling thread, the main thread when reached from an event
        // handler, until the header source produces its value.
        MessageHeader h = (MessageHeader) messageHeaderProvider.getHeaders().blockingGet();
        // Only a header carrying a location is kept; anything else clears startHeader so an older
        // capture is not sent with the new time.
        if (h != null && h.hasLocation()) {
            startHeader = h;
        } else {
            startHeader = null;
        }

    }

    public final void captureStopTime() {
        stopTime = TimeUtility.getSecondsSince2000Synced();
        MessageHeader h = (MessageHeader) messageHeaderProvider.getHeaders().blockingGet();
        if (h != null && h.hasLocation()) {
            stopHeader = h;
        } else {
            stopHeader = null;
        }
    }

    /**
     * When hasActivity is false the alarm is always cancelled. When it is true, it is started
     * only while a user is logged in. With no user the call only logs.
     */
    public final void triggerAlarm(boolean hasActivity, String logDetail) {
        LogUtility.log(TAG,
                LOGLEVEL_NORMAL,
                ACTIVITY,
                String.format("triggerWhatHappensAlarm(trigger: %b, reason: %s)", hasActivity, logDetail));
        Context context = FlexApplication.getAppContext();
        if (!hasActivity) {
            alarmHandler.cancelAlarm(context);
        } else if (user != null) {
            alarmHandler.startAlarm(context);
        }
    }

    /**
     * Decides whether an activity other than driving is open, which handleStopping uses to choose
     * between starting and cancelling the alarm. With the feature on, the busy activity question
     * path decides: true only when its action exists and is not closed when driving. Otherwise any
     * cached history entry with an id other than 1 counts, so an empty history gives false.
     */
    public final boolean hasNonDefaultActivity() {
        if (GeneralConfig.getInstance().isFeatureEnabled()) {
            BusyQuestionPath path = questionPathManager.getActiveBusyPath(RecordType.ACTIVITY);
            if (path == null) {
                return false;
            }

            ActivityRecord action = actionManager.findActionWithPath(path.getActionId(), null);
            return action != null && !action.shouldCloseWhenDriving();
        }

        List<ActionHistory> activities = getHistories();
        if (activities != null) {
            if (!activities.isEmpty()) {
                for (ActionHistory item : activities) {
                    if (item.getId() != 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drops the current activity, captured times and the whole activity cache, then rebuilds: with
     * the cache empty, createFirstActivity creates a driving activity when drivestate is DRIVING
     * and a standstill one otherwise, and does nothing when not logged in.
     */
    @Override
    public void refresh() {
        this.currentActivity = null;
        this.resetState();
        ActivityCacheFacade.getInstance().clear();
        this.createFirstActivity(false);
    }

    /**
     * Returns an empty list with no user; otherwise the cache's entries for the user and cached
     * vehicle id, in the cache's own order, which createFirstActivity relies on when it treats the
     * first entry as the one to restore.
     */
    @Override
    public List<ActionHistory> getHistories() {
        List<ActionHistory> historyList = new ArrayList();
        if (user != null) {
            List<DrivingStateHistory> databaseList = ActivityCacheFacade.getInstance().getActivities(user.getUserId(), this.getVehicleId());

            for (DrivingStateHistory item : databaseList) {
                historyList.add(item);
                Log.d(TAG, " Found activity " + item.getName() + " started "
                        + item.getStartTimeText());
            }
        }

        return historyList;
    }

    /**
     * Deletes cache entries before a cutoff of now minus 86400 seconds (one day), unless the
     * latest entry is older than that, in which case its start time becomes the cutoff. Example:
     * now 200000 and latest start 50000 gives 113600, later than 50000, so the cutoff becomes
     * 50000. With no user or no cached entry nothing is deleted.
     */
    public final void cleanupOldActivities() {
        if (user != null) {
            DrivingStateHistory latest = ActivityCacheFacade.getInstance().getLatest(user.getUserId(), this.getVehicleId());
            if (latest != null) {
                long time = TimeUtility.getSecondsSince2000() - 86400L;
                if (latest.getStartTime() < time) {
                    time = latest.getStartTime();
                    LogUtility.log(TAG,
                            LOGLEVEL_NORMAL,
                            ACTIVITY,
                            String.format("will cleanup old activities from database older then %s", latest.getStartTimeText()));
                }

                ActivityCacheFacade.getInstance().deleteBefore(time);
            }
        }
    }

    /**
     * Clears captured times and headers so the next getStartTime or getStopTime captures afresh
     * instead of reusing values from an earlier transition.
     */
    public final void resetState() {
        this.startTime = 0L;
        this.stopTime = 0L;
        this.startHeader = null;
        this.stopHeader = null;
    }

    /**
     * Sets the initial activity after login or refresh, only while loggedIn. DRIVING gives a
     * driving activity at the stop time. Otherwise, for a continuing session with cached history,
     * the first entry becomes current again; if that entry is driving while the drive state is
     * UNKNOWN, a standstill activity replaces it, else it is re-posted as a sticky Holder and a
     * restored standstill also restarts the alarm. A new session or an empty history starts a
     * standstill activity.
     */
    public void createFirstActivity(boolean isNewSession) {
        if (this.loggedIn) {
            if (this.drivestate == DrivingState.DRIVING) {
                // Java evaluates arguments left to right, so getStopTime may recapture first and
                // getStopHeader then returns the header from that same capture.
                this.createNewActivity(1, this.getStopTime(), null, this.getStopHeader());
            } else {
                if (!this.getHistories().isEmpty() && !isNewSession) {
                    ActionHistory history = (ActionHistory) this.getHistories().get(0);
                    // Rebuilt from the cached id and start time only, without storing it again or
                    // sending a request.
                    this.currentActivity = ActionHistoryFactory.createDrivingHistory(history.getId(), history.getStartTime());
                    if (this.currentActivity.getId() == 1 && this.drivestate == DrivingState.UNKNOWN) {
                        this.createNewActivity(2, this.getStopTime(), null, this.getStopHeader());
                    } else {
                        LogUtility.log("ActivityProvider",
                                LOGLEVEL_NORMAL,
                                ACTIVITY,
                                "createFirstActivityWhenLoggedIn  ActivityStartedEvent name " + this.currentActivity.getName());
                        EventBus.getDefault().postSticky(new Holder(this.currentActivity));
                        if (this.currentActivity.getId() == 2) {
                            this.triggerAlarm(true, "CreateFirstActivityWhenLoggedIn = Standstill");
                        }
                    }
                } else {
                    this.createNewActivity(2, this.getStopTime(), null, this.getStopHeader());
                }

            }
        }
    }

    /**
     * Makes id the current activity, guarded by user and shouldCreateActivity. The steps run in
     * order: pause the busy path tied to the previous activity before currentActivity is replaced,
     * build the new entry, start the alarm for standstill, store it in the cache, post it as a
     * sticky Holder, record the unplanned-action preference, transmit it, notify the UI, and
     * finally reset the captured times.
     */
    public final void createNewActivity(int id, long timestamp, PlanningItemBase planningEvent, MessageHeader header) {
        if (this.user != null) {
            if (this.shouldCreateActivity(id, timestamp)) {
                pauseBusyQuestionPath();
                this.currentActivity = ActionHistoryFactory.createDrivingHistoryFromPlanning(id, timestamp, planningEvent);
                LogUtility.log(TAG,
                        LOGLEVEL_NORMAL,
                        ACTIVITY,
                        String.format("createNewActivity(activityId: %d, startTime: %s)", this.currentActivity.getId(), this.currentActivity.getStartTimeText()));
                if (id == 2) {
                    this.triggerAlarm(true, "createNewActivity = STANDSTILL");
                }

                ActivityCacheFacade.getInstance().insert(this.currentActivity, this.user.getUserId(), this.getVehicleId());
                LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY,
                        "createNewActivity  ActivityStartedEvent name " + this.currentActivity.getName());
                EventBus.getDefault().postSticky(new Holder(this.currentActivity));
                SharedPreferencesWrapper w = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
                // Ids other than 1 and 2 mark the unplanned-action state as UA_OK; ids 1 and 2
                // clear it by writing null.
                if (id != 2 && id != 1) {
                    w.writeString("UnplannedActionState", "UA_OK");
                } else {
                    w.writeString("UnplannedActionState", null);
                }

                // Sends with the caller's timestamp and header, which callers fetch before this
                // method's resetState clears them.
                this.activityTransmitter.sendRequest(timestamp, id, planningEvent, header, false, null);
                UiEventQueue.getInstance().postEventCode(11136);
                // Zeroing times here forces the next transition to capture its own time and
                // header.
                this.resetState();
            }

        }
    }

    /**
     * Sends a registration id with a time over REST; nothing is sent once user is null, so a call
     * after logout has no effect.
     */
    public final void createNewRegistration(int activityId, long timestamp) {
        if (this.user != null) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY, String.format("createNewRegistration(id: %d, time: %s)", activityId,
                    TimeUtility.formatLocalTime(Long.valueOf(timestamp), "dd-MM-yyyy HH:mm:ss")));
            this.registrationSender.sendCommand(CommunicationType.REST, timestamp, activityId, null, null);
        }
    }

    /**
     * Decides what standstill means, checking in order: with feature 12 on and no busy activity
     * path, always a standstill activity; a current driving activity that resumeActivity cannot
     * resume, standstill; no current activity, UNKNOWN; otherwise only the saved drive-state
     * string changes. The persisted string written here is what onActivityStopRequestEvent reads
     * later.
     */
    public final void evaluateStandstill() {
        LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY, "evaluateStandstill() - Current Activity : "
                + (this.currentActivity != null ? this.currentActivity.getId() : "null"));

        BusyQuestionPath path = questionPathManager.getActiveBusyPath(RecordType.ACTIVITY);
        boolean useDefaultActivity = AtWorkConfig.getInstance().isFeature12Enabled() && path == null;
        if (useDefaultActivity) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY, "evaluateStandstill() - AtWorkSettingsController createNewActivity(AppConstants.ACTIVITY_ID_STANDSTILL)");
            SharedPreferencesUtility.setCurrentDriveState("STANDSTILL");
            this.createNewActivity(2, this.getStopTime(), null, this.getStopHeader());
        } else if (currentActivity != null && currentActivity.getId() == 1 && !this.resumeActivity()) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY, "evaluateStandstill() - createNewActivity(AppConstants.ACTIVITY_ID_STANDSTILL)");
            SharedPreferencesUtility.setCurrentDriveState("STANDSTILL");
            this.createNewActivity(2, this.getStopTime(), null, this.getStopHeader());
        } else if (currentActivity == null) {
            SharedPreferencesUtility.setCurrentDriveState("UNKNOWN");
            LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY, "evaluateStandstill() - currentActivity == null");
        } else if (currentActivity.getId() != 1) {
            if (currentActivity.getId() != 2) {
                LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY, "evaluateStandstill() - currentActivity.getId() != AppConstants.ACTIVITY_ID_STANDSTILL");
                SharedPreferencesUtility.setCurrentDriveState("UNKNOWN");
            } else {
                SharedPreferencesUtility.setCurrentDriveState("STANDSTILL");
            }
        } else {
            // Reached when the current activity is driving and resumeActivity reopened another
            // activity.
            LogUtility.log(TAG, LOGLEVEL_NORMAL,  ACTIVITY, "evaluateStandstill() - reopenPreviousActivity()");
            SharedPreferencesUtility.setCurrentDriveState("STANDSTILL");
        }

    }

    /**
     * Resolves the vehicle id from the login interactor on first use and caches it until logout
     * zeroes it; an id of 0 from the interactor is asked for again on every call.
     */
    public final int getVehicleId() {
        if (this.vehicleId == 0) {
            this.vehicleId = this.loginInteractor.getVehicle().getVehicleId();
        }

        return this.vehicleId;
    }

    public MessageHeader getStartHeader() {
        return this.startHeader;
    }

    public MessageHeader getStopHeader() {
        return this.stopHeader;
    }

    /**
     * Ids of 0 or below mean no planning item and return null without touching the repository.
     */
    public final PlanningItemBase loadLocation(long planningId) {
        return planningId > 0L ? this.locationRepository.loadPlanning(planningId, false) : null;
    }

    /**
     * Captures lazily, so if no rolling phase captured a start time, the moment handleDriving asks
     * becomes the start.
     */
    public final long getStartTime() {
        if (this.startTime == 0L) {
            this.captureStartTime();
        }

        return this.startTime;
    }

    /**
     * A captured stop time is reused only while the current activity is driving. Otherwise it is
     * recaptured now. A null current activity is also recaptured.
     */
    public final long getStopTime() {
        LogUtility.log(LOGLEVEL_NORMAL, UI, "Initial Get Snapshot time stop driving :- " + this.stopTime);
        if (this.stopTime == 0L || this.currentActivity == null || 1 != this.currentActivity.getId()) {
            this.captureStopTime();
        }

        LogUtility.log(LOGLEVEL_NORMAL, UI, "Get Snapshot time stop drivings :- " + this.stopTime);
        return this.stopTime;
    }

    /**
     * Only logs receipt; the event's content is unused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityEntryFeedbackEvent(Marker event) {
        Log.d(TAG, " ActivityEntryFeedbackEvent received on " + Thread.currentThread().getName());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityQuestionPathCompletedEvent(ItemRecord event) {
        Log.d(TAG, " ActivityFeedbackCompletedEvent received on " + Thread.currentThread().getName());
        // Forwards the completed question path's data unchanged to the planning sender.
        this.planningSender.sendPlanningData(event.getId(), event.getTimestamp(), event.getPayload(), event.getSource());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityStartRequestEvent(Order event) {
        Log.d(TAG, " ActivityStartRequestEvent received on " + Thread.currentThread().getName());
        LogUtility.log(LOGLEVEL_NORMAL, UI, " ActivityStartRequestEvent received " + event.getId() + " Timestamp " + event.getTimestamp());
        // A requested activity starts unless driving; with feature 12 on it starts even while
        // driving.
        if (this.drivestate != DrivingState.DRIVING || AtWorkConfig.getInstance().isFeature12Enabled()) {
            this.triggerAlarm(false, "Activity (with actionId: " + event.getId() + ") started - while drivestate != DRIVING but " + this.drivestate);
            LogUtility.log(LOGLEVEL_NORMAL, UI, "Event timestamp :- " + event.getTimestamp());
            // Called for its effect: it refreshes stopTime and stopHeader so the header passed
            // below is current, while the event's own timestamp is used as start time.
            this.getStopTime();
            this.createNewActivity(event.getId(), event.getTimestamp(), event.getLocation(), this.getStopHeader());
            // Also clears captured values when shouldCreateActivity rejected the request and
            // createNewActivity returned early.
            this.resetState();
        } else {
            LogUtility.log(TAG, LOGLEVEL_CRITICAL, ACTIVITY, String.format("activity (activityId: %d) not created because we are driving", event.getId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityStopRequestEvent(StopRequest event) {
        LogUtility.log(LOGLEVEL_NORMAL, UI, " ActivityStopRequestEvent received " + event.getActionId() + " Timestamp " + event.getTimestamp());
        // Only a stop for the current activity creates a replacement; stops for other ids just
        // clear their busy selection time below.
        if (this.currentActivity != null && this.currentActivity.getId() == event.getActionId()) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, " ActivityStopRequestEvent received: activityId = " + this.currentActivity.getId());
            boolean isStopFeatureEnabled = AtWorkConfig.getInstance().isFeature12Enabled();
            String currentState = SharedPreferencesUtility.getCurrentDriveState();
            // The replacement is standstill, unless feature 12 is on and the persisted drive state
            // is DRIVING, in which case driving resumes; it starts now rather than at the event's
            // time.
            int newActivityId = 2;
            if (isStopFeatureEnabled && "DRIVING".equals(currentState)) {
                newActivityId = 1;
            }

            this.createNewActivity(newActivityId, TimeUtility.getSecondsSince2000Synced(), null, this.getStopHeader());
        }

        LogUtility.log(TAG, LOGLEVEL_ALWAYS, FLEX, "SFP() - onActivityStopRequestEvent - clearTimeStamp, event.getActionId - " + event.getActionId());
        BusySelectionTimeStore.getInstance().clearTimeStamp(event.getActionId());
    }

    /**
     * Runs a handler only when the state changes, then records it. drivestate is updated after the
     * handler, so handlers still see the previous state. Being sticky, the last Wrapper is
     * delivered again on registration, and UNKNOWN or any unlisted state only updates drivestate.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onDrivestateEvent(Wrapper event) {
        Log.d(TAG, " drivestateEvent received on " + Thread.currentThread().getName() + " state: " + event.getInner().toString());
        DrivingState state = event.getInner();
        if (this.drivestate != state) {
            switch (event.getInner()) {
                case DRIVING:
                    this.handleDriving();
                    break;
                case ROLLING:
                    this.handleRolling();
                    break;
                case STOPPING:
                    this.handleStopping();
                    break;
                case STANDSTILL:
                    this.handleStandstill();
                    break;
                default:
                    break;
            }
        }

        this.drivestate = event.getInner();
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onPushFeaturesChanged(CloudPushFeatureDiff diff) {
        // Ignored until login; only when the diff's remote-only names include
        // ToVehicleNewInstructionSet is the request comment set.
        if (this.loggedIn) {
            if (diff.findRemoteOnlyNames().contains("ToVehicleNewInstructionSet")) {
                this.actionManager.setComment("REQUEST_AT_LOGIN");
            }

        }
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onUserLoggedIn(LoginEvent event) {
        // Handles login only for a non-empty user. Order matters: restoreDriveState must run
        // before createFirstActivity, which branches on drivestate, and user must be set before
        // createNewRegistration and createFirstActivity, which do nothing without it.
        if (!event.getUser().isEmtpy()) {
            this.restoreDriveState();
            this.loggedIn = true;
            boolean isNewUser = event.isNewUser();
            boolean isNewVehicle = event.isNewVehicle();
            boolean isNewSession = event.isNewSession();
            // Unregistering first avoids stacking one more pre-logout callback from this provider
            // on each repeated login event.
            this.logoutInteractor.unregisterCallbacks(LogoutStep.PRE_LOGOUT_STEPS);
            this.logoutInteractor.registerCallback(LogoutStep.PRE_LOGOUT_STEPS, this.createPreLogoutCallback());
            LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, String.format("handleUserLoggedIn() - isNewUser:%b - isNewVehicle:%b - isNewSession:%b", isNewUser, isNewVehicle, isNewSession));
            // A change of user, vehicle or session discards the in-memory activity and captured
            // times; the cache is kept, but createFirstActivity ignores it for a new session.
            if (isNewUser || isNewVehicle || isNewSession) {
                this.currentActivity = null;
                this.resetState();
            }

            this.user = event.getUser();
            if (isNewSession) {
                this.createNewRegistration(20, TimeUtility.getSecondsSince2000Synced());
            }

            this.createFirstActivity(isNewSession);
            // Overwrites any vehicle id cached by getVehicleId during the calls above with the
            // interactor's current one.
            this.vehicleId = this.loginInteractor.getVehicle().getVehicleId();
        } else {
            LogUtility.log(TAG, LOGLEVEL_CRITICAL, ACTIVITY, "handleUserLoggedIn() ignored because user is empty");
        }

    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onUserLoggedOut(LogoutEvent event) {
        // With a user, old history is trimmed and an end entry with id 4 is stored at logout time,
        // unless the current activity is already id 4 and at most 86400 seconds old; with no
        // current activity nothing is stored. Example: an id-4 activity with elapsed time 90000
        // gets a fresh id-4 entry, one at 3600 does not. The entry goes to the cache directly,
        // without createNewActivity's sticky post or transmission.
        if (this.user != null) {
            this.cleanupOldActivities();
            if (this.currentActivity != null && (this.currentActivity.getId() != 4 || this.currentActivity.getId() == 4 && this.currentActivity.getElapsedTime() > 86400L)) {
                this.currentActivity = ActionHistoryFactory.createDrivingHistory(4, TimeUtility.getSecondsSince2000Synced());
                ActivityCacheFacade.getInstance().insert(this.currentActivity, this.user.getUserId(), this.getVehicleId());
                LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, String.format("will insert end registration(activityId: %d, startTime: %s) into database before logout", this.currentActivity.getId(), this.currentActivity.getStartTimeText()));
            }

            this.user = null;
            this.loggedIn = false;
            LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, "handleUserLoggedOut()");
        }

        // Reset even when no user was set, so the next getVehicleId asks the interactor again.
        this.vehicleId = 0;
    }

    /**
     * Cancels the alarm, creates the driving activity from the captured start time and header
     * (captured now if rolling did not), then starts the driving observer.
     */
    public final void handleDriving() {
        UiEventQueue.getInstance().postEventCode(11117);
        LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, "handleDriving()");
        SharedPreferencesUtility.setCurrentDriveState("DRIVING");
        this.triggerAlarm(false, "Enter DRIVING state");
        this.createNewActivity(1, this.getStartTime(), null, this.getStartHeader());
        this.drivingObserver.start();
    }

    /**
     * Defers handlePreLogout until the logout interactor subscribes; its Boolean result is what
     * the observable emits.
     */
    public final Observable<Boolean> createPreLogoutCallback() {
        return Observable.fromCallable(() -> {
            return this.handlePreLogout();
        });
    }

    public final void handleRolling() {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, "handleRolling()");
        SharedPreferencesUtility.setCurrentDriveState("ROLLING");
        this.triggerAlarm(false, "Enter ROLLING state");
        // The moment rolling begins becomes the driving start time that handleDriving uses later.
        this.captureStartTime();
    }

    public final void handleStandstill() {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, "handleStandstill()");
        this.evaluateStandstill();
    }

    /**
     * The alarm is touched only when there is no current activity or it is driving or standstill:
     * started when no other activity is open, cancelled otherwise. The stop time captured
     * afterwards is the one getStopTime reuses while the driving activity stays current.
     */
    public final void handleStopping() {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, "handleStopping()");
        SharedPreferencesUtility.setCurrentDriveState("STOPPING");
        boolean trigger = !this.hasNonDefaultActivity();
         if (this.currentActivity == null || DrivingStateHistory.isDrivingOrStandstill(this.currentActivity.getId())) {
            this.triggerAlarm(trigger, "Enter STOPPING state and current Activity = " + DrivingStateHistory.describeState(this.currentActivity == null ? 0 : this.currentActivity.getId(), true));
        }

        this.captureStopTime();
    }

    /**
     * True with no current activity or for a different id. For the same id it needs a later
     * timestamp and an id for which isDrivingOrStandstill is false. Example: current id 7 started
     * at 1000; id 7 at 1000 gives false, id 7 at 1200 gives true only if isDrivingOrStandstill(7)
     * is false.
     */
    public final boolean shouldCreateActivity(int id, long timestamp) {
        if (this.currentActivity == null) {
            return true;
        } else if (this.currentActivity.getId() != id) {
            return true;
        } else {
            return this.currentActivity.getId() == id && timestamp > this.currentActivity.getStartTime() && !DrivingStateHistory.isDrivingOrStandstill(id);
        }
    }

    /**
     * Run through the pre-logout callback: cancels the alarm, lets the question path controller
     * handle logout, then sends registration 4; that send needs user, so it takes effect only
     * while onUserLoggedOut has not yet cleared it.
     */
    public final Boolean handlePreLogout() throws Exception {
        this.triggerAlarm(false, "handlePreLogout");
        this.preLogoutHandler.onLogout();
        this.createNewRegistration(4, TimeUtility.getSecondsSince2000Synced());
        return true;
    }

    /**
     * Looks up the action of the activity about to be replaced; if it closes when driving and the
     * feature is on, the task at the current place is marked PAUSED. Nothing happens without a
     * current activity, a found action or a current place.
     */
    public final void pauseBusyQuestionPath() {
        if (currentActivity == null) {
            return;
        }
        ActivityRecord action = actionManager.findActionWithPath(currentActivity.getId(), null);
        if (action != null && action.shouldCloseWhenDriving()) {
            if (!GeneralConfig.getInstance().isFeatureEnabled()) {
                return;
            }
            Place place = locationRepository.getCurrentPlace();
            if (place == null) {
                return;
            }

            actionStateUpdater.handleTaskStatus(place, StopStatus.PAUSED);
        }
    }

    /**
     * Tries to reopen a non-driving activity at the stop time and reports whether it did. With the
     * feature on, the busy activity path's action is reopened with its planning location if it
     * exists and stays open while driving. Otherwise the first cached entry whose id is not 1 is
     * reopened with its related planning location. True is returned once createNewActivity is
     * called, whether or not it created an entry.
     */
    public final boolean resumeActivity() {
        if (GeneralConfig.getInstance().isFeatureEnabled()) {
            BusyQuestionPath path = questionPathManager.getActiveBusyPath(RecordType.ACTIVITY);
            if (path == null) {
                return false;
            }

            LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, "Found busy question path for action "
                    + path.getActionId()
                    + " started at " + path.getActionTimestampValue());
            ActivityRecord activity = actionManager.findActionWithPath(path.getActionId(), null);
            if (activity != null) {
                if (!activity.shouldCloseWhenDriving()) {
                    LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, "Resuming activity " + path.getActionId());
                    PlanningItemBase location = loadLocation(path.getPlanningId());
                    createNewActivity(activity.getRecordId(), getStopTime(), location, getStopHeader());
                    return true;
                }
            }
            LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, "Busy question path for action " + path.getActionId()
                    + " not resumed, reason: action not found or action.CloseQpWhenDriving=true.");
        } else {
            List<ActionHistory> histories = getHistories();
            if (histories != null && !histories.isEmpty()) {
                for (ActionHistory history : histories) {
                    if (history.getId() != 1) {
                        LogUtility.log(TAG, LOGLEVEL_NORMAL, QP, "Resuming activity " + history.getId() + " started at " + history.getStartTime());
                        PlanningItemBase location = loadLocation(history.getRelatedPlanningId());
                        createNewActivity(history.getId(), getStopTime(), location, getStopHeader());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps the persisted state string back to drivestate; any unrecognised string gives UNKNOWN.
     */
    public final void restoreDriveState() {
        String savedState = SharedPreferencesUtility.getCurrentDriveState();
        switch (savedState) {
            case "DRIVING":
                drivestate = DrivingState.DRIVING;
                break;
            case "UNKNOWN":
                drivestate = DrivingState.UNKNOWN;
                break;
            case "ROLLING":
                drivestate = DrivingState.ROLLING;
                break;
            case "STANDSTILL":
                drivestate = DrivingState.STANDSTILL;
                break;
            case "STOPPING":
                drivestate = DrivingState.STOPPING;
                break;
            default:
                drivestate = DrivingState.UNKNOWN;
                break;
        }
        LogUtility.log(TAG, LOGLEVEL_NORMAL, ACTIVITY, String.format("restoreCurrentDriveState to %s", savedState));
    }

}
