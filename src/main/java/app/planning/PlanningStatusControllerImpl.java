/*
 * Drives status changes of trips and places. runTask loads the item from the planning repository,
 * resolves the action timestamp from the shared BusySelectionTimeStore and refuses items already
 * in a terminal status. It then sends trip registrations or place activities and registrations,
 * and reports the new status through the lazily resolved communication port. The RequestCallback
 * factories build the handlers passed with those requests: the status callbacks promote or roll
 * back temporary statuses through TpiPlanningFacade, and the activity callback reconciles the
 * stored timestamp with the one sent. cancelTask and handleResult are thin entry points into
 * runTask with registration enabled, and resetState reloads an unplanned activity from shared
 * preferences.
 */
package app.planning;

import org.greenrobot.eventbus.EventBus;
import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.contact.EntrySource;
import app.control.AnalyticsService;
import app.control.DocumentControllerBase;
import tracking.DocumentResultCallbacks;
import analytics.AnalyticsEvent;
import analytics.AnalyticsEventType;
import analytics.AnalyticsParam;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.enums.RouteSource;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.type.ClosureReason;
import dagger.Lazy;
import app.instructionset.InstructionSetApi;
import app.message.PlanningMessage;
import app.picture.PictureController;
import app.protocol.model.TokenRecord;
import app.uievent.DelayedAction;
import app.uievent.TripRegistrationEvent;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.Utility;
import activity.BaseActionHistory;
import config.flags.FeedbackSender;
import config.flags.FeedbackStore;

import android.annotation.SuppressLint;

import com.galdavik.txflexapp.exceptions.ActionKeyNotFoundException;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.DevicePlanningStatus;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.math.BigInteger;

/**
 * Cloud-Connector for Trips, Places & Activities status.
 */
public final class PlanningStatusControllerImpl extends DocumentControllerBase implements PlanningTaskExecutor {
    /**
     * Log tag value.
     */
    private static final String logTag = "D";
    /**
     * Instruction set controller, resolves registration and pause trip action ids.
     */
    private final InstructionSetApi instructionsetController;
    /**
     * Sends closed question paths of registrations.
     */
    private final FeedbackSender questionPathSender;
    /**
     * Picture controller, cleared when a task is finished or paused.
     */
    private final PictureController routeController;
    /**
     * Holds the current action and starts or stops planned activities.
     */
    private final FeedbackStore currentActionHolder;
    /**
     * Starts registrations via Bluetooth or server.
     */
    private final AnalyticsService registrationSender;
    /**
     * Handles planning task status changes.
     */
    private final TaskStatusHandler statusUpdater;
    /**
     * Instance of planning facade.
     */
    private final PlanningRepository planningManager;
    /**
     * Planning syncer, its queue is flushed when a task is finished or paused.
     */
    private final PlanningSyncer stateController;
    /**
     * Instance of communication senders.
     */
    private final Lazy<PlanningCommunicationPort> communicationSenders;
    /**
     * Instance of task document results callback.
     */
    public DocumentResultCallbacks documentResultCallbacks;

    /**
     * Constructor.
     *
     * @param taskRepository      Planning repository.
     * @param actionHolder        Current action holder.
     * @param blankQuestionPaths  Question path sender.
     * @param actionProvider      Instruction set controller.
     * @param routeSettings       Picture controller.
     * @param registrationLogger  Registration sender.
     * @param syncCoordinator     Planning syncer.
     * @param cloudDispatcher     Communication senders.
     * @param taskProgressHandler Planning task status handler.
     */
    public PlanningStatusControllerImpl(final PlanningRepository taskRepository,
                                        final FeedbackStore actionHolder,
                                        final FeedbackSender blankQuestionPaths,
                                        final InstructionSetApi actionProvider,
                                        final PictureController routeSettings,
                                        final AnalyticsService registrationLogger,
                                        final PlanningSyncer syncCoordinator,
                                        final Lazy<PlanningCommunicationPort> cloudDispatcher,
                                        final TaskStatusHandler taskProgressHandler) {
        // The constructor only stores its collaborators and calls nothing, so the lazy
        // communication port is first resolved when runTask sends a status.
        planningManager = taskRepository;
        currentActionHolder = actionHolder;
        questionPathSender = blankQuestionPaths;
        instructionsetController = actionProvider;
        routeController = routeSettings;
        registrationSender = registrationLogger;
        stateController = syncCoordinator;
        communicationSenders = cloudDispatcher;
        statusUpdater = taskProgressHandler;
    }

    /**
     * Creates a callback that ignores the result of the request.
     *
     * @return Instance of callback.
     */
    @Override
    public RequestCallback createRefreshCallback() {
        // Used where a request must carry a callback but its outcome needs no handling, as for the
        // Bluetooth place registration in sendPlaceActivityAndRegistration.
        return new RequestCallback() {
            /**
             * Success callback of status update.
             *
             * @param commType Communication type.
             * @param msgId    Service message id.
             */
            @Override
            public void onSuccess(final CommunicationType commType, final BigInteger msgId) {
            }

            /**
             * Failure callback of status update.
             *
             * @param commType Communication type.
             * @param msgId    Service message id.
             * @return Always false.
             */
            @Override
            public boolean onFailure(final CommunicationType commType, final BigInteger msgId) {
                // Returning false is the same answer every failure handler in this class gives; no
                // rollback or follow-up happens for requests carrying this callback.
                return false;
            }

            /**
             * Return code of the callback.
             *
             * @return Function code.
             */
            @Override
            public int uniqueFunctionCode() {
                // Each of the four callback factories here returns its own fixed code (11, 12, 13
                // and 14), so a receiver can tell which kind of callback it holds.
                return 13;
            }

            /**
             * No callback arguments.
             *
             * @return Null.
             */
            @Override
            public Object[] callbackArguments() {
                // No arguments are recorded, unlike the other factories, which return the
                // identifiers they were built with.
                return null;
            }
        };
    }

    /**
     * This method updates the status of a planning task.
     *
     * @param planningLevel  The level of planning.
     * @param itemId         The planning ID.
     * @param stopStatus     The new status.
     * @param tokenRecord    Optional token record whose value is used as the action to start (PLACE only).
     * @param sendRegistration Whether to send a registration entry.
     * @param routeSource    Source of the task/route.
     * @return The resulting PlanningMessage.
     */
    @SuppressLint("LongLogTag")
    @Override
    public PlanningMessage runTask(final LocationLevel planningLevel,
                                                       final long itemId,
                                                       final StopStatus stopStatus,
                                                       final TokenRecord tokenRecord,
                                                       final boolean sendRegistration,
                                                       final RouteSource routeSource) {

        // The result message is created up front with the id and level and filled in step by step;
        // it is returned only when the item exists and its status is not terminal.
        final PlanningMessage resultMessage = new PlanningMessage(itemId, planningLevel);
        // The final false argument is passed to loadActivityDetails as it stands. A missing item
        // ends the call with null before any timestamp is read or stored.
        final PlanningItemBase planningItemBase = planningManager.loadActivityDetails(itemId, planningLevel, false);

        if (planningItemBase == null) {
            return null;
        }

        // -1 marks "no planned action". Only a place carries a planned action id; for a trip the
        // value stays -1 and falls back to the planning id two lines below.
        long actionId = -1L;
        if (planningLevel == LocationLevel.PLACE) {
            final Place place = (Place) planningItemBase;
            actionId = place.getPlannedActionId();
        }
        // Example: a trip with id 42 set to FINISHED keeps actionId -1, so forceTimestampToCreate
        // is true and actionId becomes 42. A place with planned action 7 set to FINISHED gives
        // false and actionId 7, so the stored timestamp is read instead.
        final boolean forceTimestampToCreate = (stopStatus == StopStatus.FINISHED) && actionId == -1L;
        actionId = (actionId == -1L) ? itemId : actionId;

        long actionTimeStamp = 0;
        // Both branches end with a timestamp for the (itemId, actionId) key. The forced branch
        // stamps the current time and stores it with the last argument true. The read branch falls
        // into the catch when the key is absent, and the catch stamps and stores the time the same
        // way. Any exception, not only a missing key, takes the catch path.
        try {
            if (forceTimestampToCreate) {
                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - Forcing recreation of timestamp when state is FINISHED & actionId == -1  for planningId - " + itemId + ", planningLevel - " + planningLevel);
                actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStampForActionId(itemId, actionId, actionTimeStamp, true);
            } else {
                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - GetTimeStamp from timestamp map for planningId - " + itemId + ", actionId - " + actionId);
                actionTimeStamp = BusySelectionTimeStore.getInstance().getTimeStampForId(itemId, actionId);
            }
        } catch (Exception e) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - ActionKey not found exception received from GetTimeStampForId for planningId - " + itemId + ", actionId - " + actionId);
            actionTimeStamp = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStampForActionId(itemId, actionId, actionTimeStamp, true);
        }
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - updatePlanningStatus: Planning ID" + itemId + ", Planning Level :- " + planningLevel.toString() + ", Planning status:- " + stopStatus + ", TimeStamp:- " + actionTimeStamp);

        // The terminal check comes after the timestamp step, so a timestamp may already have been
        // created and stored for an item that is then turned away with null.
        final StopStatus previousStatus = planningItemBase.getExternalStatus();
        if (StopStatus.isTerminal(previousStatus)) {
            return null;
        }

        // statusChanged is true only when the requested status differs from the item's external
        // status. Repeating the current status leaves it false, which suppresses the trip
        // registration and the finish handling below.
        resultMessage.setPreviousStatus(previousStatus);
        resultMessage.setStatusChanged(previousStatus != stopStatus);
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - PlanningStatusControllerImpl, updatePlanningStatus: Place previous status will be - " +
                        previousStatus);
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - PlanningStatusControllerImpl, updatePlanningStatus: Place current status will be - " +
                        stopStatus);

        // The previous status is written into the item as its original status before the
        // repository applies the result with the route source. The item fields are therefore set
        // before any registration or message goes out.
        planningItemBase.setOriginalStatus(previousStatus);
        planningManager.applyActivityResult(planningItemBase, routeSource);
        // Both ids stay 0 for trips and are only set in the place branch; they are later passed to
        // the communication port and to markDeleted.
        int activityId = 0, registrationId = 0;

        // Trip registrations are sent only on a real status change, and sendTripRegistration does
        // not look at the sendRegistration flag. currentTripChanged is true when there is no
        // current trip or when the current trip has another planning id.
        if (planningLevel.equals(LocationLevel.TRIP) && resultMessage.isStatusChanged()) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - updatePlanningStatus : PlanningLevel.TRIP isStatusChanged " +
                            resultMessage.isStatusChanged());
            final PlanningItemBase currentTrip = planningManager.getCurrentTrip();
            resultMessage.setCurrentTripChanged((currentTrip == null) ||
                    (currentTrip.getPlanningId() != itemId));
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    " SFP() - updatePlanningStatus : PlanningLevel.TRIP sendTripRegistration "
                            + actionTimeStamp);
            sendTripRegistration(itemId, stopStatus, actionTimeStamp);
        } else if (planningLevel.equals(LocationLevel.PLACE)) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - updatePlanningStatus : PlanningLevel.PLACE sendPlaceRegistration "
                            + actionTimeStamp);

            // The place is fetched again by id rather than reusing the loaded item; its planned
            // action id becomes registrationId.
            final Place place = planningManager.findPlanningById(itemId);
            registrationId = place.getPlannedActionId();
            // The token's getVersion value overrides the planned action id as activityId. Example:
            // planned action 7 and a token returning 9 give registrationId 7 and activityId 9;
            // without a token both are 7.
            activityId = tokenRecord != null ? tokenRecord.getVersion() : registrationId;
            final BaseActionHistory currentActionElement =
                    currentActionHolder.getCurrentEntry();
            // activityChanged compares the holder's current entry with activityId, and
            // currentPlaceChanged compares the current place with itemId. A null entry or a null
            // place counts as changed.
            resultMessage.setActivityChanged((currentActionElement == null) ||
                    (currentActionElement.getId() != activityId));
            final PlanningItemBase currentPlanning = planningManager.getCurrentPlace();
            resultMessage.setCurrentPlaceChanged((currentPlanning == null) ||
                    (currentPlanning.getPlanningId() != itemId));

            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - updatePlanningStatus : PlanningLevel.PLACE isStatusChanged " +
                            resultMessage.isStatusChanged());
            // Any one of the three changes triggers the send, so a place whose status stays the
            // same still has its activity sent when the activity or the current place differs.
            // activityId goes in as the action to start and registrationId as the activity to
            // stop.
            if (resultMessage.isStatusChanged() || resultMessage.isActivityChanged() ||
                    resultMessage.isCurrentPlaceChanged()) {
                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - updatePlanningStatus : PlanningLevel.PLACE sendPlaceActivityAndRegistration " + actionTimeStamp);
                sendPlaceActivityAndRegistration
                        (place, activityId, registrationId, stopStatus, actionTimeStamp, sendRegistration);
            }
        }
        // The flag comes from the general configuration; when it is set, the finish step skips
        // marking the entry deleted.
        final boolean isClosed = GeneralConfig.getInstance().isFeatureEnabled();
        // Runs for both levels on a real change to FINISHED. The deletion uses registrationId,
        // which stays 0 for trips, together with the synced seconds-since-2000 clock rather than
        // actionTimeStamp.
        if (resultMessage.isStatusChanged() && (stopStatus == StopStatus.FINISHED)) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - updatePlanningStatus : PlanningLevel.PLACE  is PlanningStatus.Finished " + isClosed);
            if (!isClosed) {
                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - updatePlanningStatus : PlanningLevel.PLACE stopPlannedActivity " +
                                TimeUtility.getSecondsSince2000Synced() + ", planningId: " + planningItemBase.getPlanningId());
                currentActionHolder.markDeleted(registrationId, TimeUtility.getSecondsSince2000Synced());
            }

            // Only a finished place posts a DelayedAction on the main-thread bus, carrying its id,
            // its level and the new status.
            if (LocationLevel.PLACE == planningLevel) {
                MainThreadBus.getInstance()
                        .post(new DelayedAction(itemId, planningLevel, stopStatus));
            }
        }
        // The device status holds the status code and the resolved action timestamp, so the
        // message carries the same time used for the registrations above.
        final DevicePlanningStatus deviceOutput = new DevicePlanningStatus(itemId, planningLevel,
                stopStatus.getCode(), actionTimeStamp);
        resultMessage.setStatus(deviceOutput);
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - updatePlanningStatus : PlanningLevel and " + " Change Status: " +
                        planningLevel + ", Status: " + stopStatus);

        // The status handler is told about every accepted request, whatever the level. Finishing
        // or pausing also flushes the syncer's queue and clears the picture store.
        statusUpdater.handleTaskStatusById(itemId, planningLevel, stopStatus);
        if (stopStatus.equals(StopStatus.FINISHED) || stopStatus.equals(StopStatus.PAUSED)) {
            stateController.flushQueue();
            routeController.clearPictureStore();
        }

        // For places, only STARTED, FINISHED and NOT_STARTED are sent to the communication port;
        // other statuses, such as PAUSED, are not sent from here. Trips send every accepted status
        // through onStatusChanged.
        if (planningLevel.equals(LocationLevel.PLACE)) {
            if (stopStatus.equals(StopStatus.STARTED) || stopStatus.equals(StopStatus.FINISHED) ||
                    stopStatus.equals(StopStatus.NOT_STARTED)) {
                final RequestCallback callbackHandler = createCallbackForTask(itemId, stopStatus);
                communicationSenders.get().onPlanningMessage
                        (resultMessage, "AtWork", activityId, registrationId, actionTimeStamp, callbackHandler);
                // If the on-board connection is still searching, the status is also kept as an
                // out-of-range state, stamped with the synced seconds-since-2000 time, alongside
                // the message already handed to the port.
                final ObcCommunicationControl obcControl =
                        ObcCommunicationControl.getInstance();
                final ConnectionState connectionState = obcControl.getConnectionState();

                if (connectionState == ConnectionState.SEARCHING) {
                    final OutOfRangeState outOfRangeUpdate = new OutOfRangeState(
                            deviceOutput.getStatus(), deviceOutput.getPlanningId(),
                            TimeUtility.getSecondsSince2000Synced());
                    TpiPlanningFacade.getInstance().insertOutOfRangeState(outOfRangeUpdate);
                }
            }
        } else {
            // The trip path uses the item-level callback and does not carry activity or
            // registration ids.
            final RequestCallback callbackHandler = createCallbackForItem
                    (itemId, planningLevel, stopStatus);
            communicationSenders.get().onStatusChanged
                    (resultMessage, "AtWork", actionTimeStamp, callbackHandler);
        }
        // Returned whether or not anything was sent; callers can read the change flags set above.
        return resultMessage;
    }

    /**
     * Updates the planning status with the place registration enabled.
     *
     * @param planningLevel The level of planning.
     * @param itemId        The planning ID.
     * @param stopStatus    The new status.
     * @param routeSource   Source of the task/route.
     */
    @Override
    public void cancelTask(final LocationLevel planningLevel, final long itemId,
                           final StopStatus stopStatus, final RouteSource routeSource) {
        // Passes no token and sendRegistration true, so a place changed through here uses its
        // planned action id and may send a registration.
        runTask(planningLevel, itemId, stopStatus, null,
                true, routeSource);
    }

    /**
     * Updates the status of the given item, if any.
     *
     * @param task        The planning item base instance.
     * @param taskStatus  Status of item.
     * @param routeSource Source of the task/route.
     */
    @Override
    public void handleResult(final PlanningItemBase task, final StopStatus taskStatus,
                             final RouteSource routeSource) {

        // A null task is ignored; otherwise the task's own level and planning id are used.
        if (task != null) {
            cancelTask(task.getItemType(), task.getPlanningId(), taskStatus, routeSource);
        }
    }

    /**
     * Creates the started activity callback for the given planning item.
     *
     * @param timeStamp      Selection time.
     * @param actionId       Action Id.
     * @param registrationId Registration Id.
     * @param planningItem   Planning item.
     * @return Created callback instance.
     */
    public final RequestCallback createActivityCallback(final long timeStamp, final int actionId,
                                                        final int registrationId,
                                                        final PlanningItemBase planningItem) {
        // Passes both the item and its id, owner and level. Because the item is non-null here, the
        // callback reads its identifiers from the item itself.
        return createCallbackFor(timeStamp, actionId, registrationId, planningItem,
                planningItem.getPlanningId(), PlanningController.resolveOwner(planningItem),
                planningItem.getItemType());
    }

    /**
     * Creates the callback for a started planned activity.
     *
     * @param timeStamp    Selection time.
     * @param actionId     Action Id.
     * @param regId        Registration Id.
     * @param planningItem Planning item, may be null.
     * @param planningId   Planning Id, used when the item is null.
     * @param source       Planning Entry Source, used when the item is null.
     * @param level        Planning level, used when the item is null.
     * @return Created callback instance.
     */
    @Override
    public RequestCallback createCallbackFor(final long timeStamp, final int actionId,
                                             final int regId,
                                             final PlanningItemBase planningItem,
                                             final long planningId, final EntrySource source,
                                             final LocationLevel level) {

        // The item is captured by the callback. When it is null, the planning id, source and level
        // captured alongside it are used to look the item up at success time.
        return new RequestCallback() {
            /**
             * Arguments identifying the planning item of this callback.
             *
             * @return Object array containing planning identifiers.
             */
            @Override
            public Object[] callbackArguments() {
                // The arguments are read from the item when it is present, so they reflect its
                // values at the time they are requested, not at creation.
                if (planningItem != null) {
                    return new Object[]{timeStamp, actionId, regId, planningItem.getPlanningId(),
                            PlanningController.resolveOwner(planningItem), planningItem.getItemType()};
                } else {
                    return new Object[]{timeStamp, actionId, regId, planningId, source, level};
                }
            }

            /**
             * Failed callback messages.
             *
             * @param commType  Communication type.
             * @param messageId Service message id.
             * @return Always false.
             */
            @Override
            public boolean onFailure(final CommunicationType commType,
                                     final BigInteger messageId) {
                // Failures are only logged; the timestamp store and registrations are left
                // unchanged.
                LogUtility.log(PlanningStatusControllerImpl.this.logTag, LogLevel.LOGLEVEL_NORMAL,
                        LogType.FLEX, "SFP() - getPlanningStartedActivityCallBack - callback " +
                                "- onFailure of message: " + messageId);
                return false;
            }

            /**
             * Success callback messages.
             *
             * @param commType  Communication type.
             * @param messageId Service message id.
             */
            @Override
            public void onSuccess(final CommunicationType commType, final BigInteger messageId) {
                // When no item was captured, it is looked up through TpiPlanningFacade using the
                // captured id, source and level.
                final PlanningItemBase resolvedItem = planningItem != null ? planningItem : TpiPlanningFacade.getInstance().
                        findPlanningRecord(planningId, source, level);

                final long responsePlanningId = resolvedItem.getPlanningId();
                long taskIdToUse = -1L;
                boolean isPlaceTask = false;

                // Same fallback as in runTask: a place uses its planned action id, and any item
                // without one uses its planning id. Example: a trip with planning id 42 gives the
                // key (42, 42).
                if (resolvedItem.getItemType() == LocationLevel.PLACE) {
                    isPlaceTask = true;
                    final Place place = (Place) resolvedItem;
                    taskIdToUse = place.getPlannedActionId();
                }
                final AnalyticsEvent.Builder actionContext =
                        new AnalyticsEvent.Builder(AnalyticsEventType.ACTION_TIMESTAMPS_CASE);

                taskIdToUse = (taskIdToUse == -1L) ? responsePlanningId : taskIdToUse;
                // The event builder is created before the read, so a missing key and a time
                // mismatch are reported together in one event.
                long actionTimeStamp = 0;
                try {
                    LogUtility.log(PlanningStatusControllerImpl.this.logTag,
                            LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - GetTimeStamp from timestamp map for planningId - " +
                                    responsePlanningId + ", actionId - " + taskIdToUse);
                    // Any exception here counts as a missing key: a new time is stamped, stored
                    // with putTimeStamp and recorded in the event.
                    actionTimeStamp = BusySelectionTimeStore.getInstance()
                            .getTimeStampForId(responsePlanningId, taskIdToUse);
                } catch (Exception e) {
                    LogUtility.log(PlanningStatusControllerImpl.this.logTag,
                            LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - ActionKey not found exception received from " +
                                    "GetTimeStampForId for planningId - " + responsePlanningId +
                                    ", actionId - " + taskIdToUse);
                    // The missing key is recorded in the event before a new timestamp is created
                    // and stored.
                    actionContext.put(AnalyticsParam.INFORMATIVE_DESCRIPTION1, "getTimeStampForId("
                            + responsePlanningId + ", " + taskIdToUse + ") has exception");
                    actionTimeStamp = BusySelectionTimeStore.getInstance().now();
                    BusySelectionTimeStore.getInstance()
                            .putTimeStamp(responsePlanningId, taskIdToUse, actionTimeStamp);
                }
                // When the stored time differs from the request's selection time, the correction
                // is recorded and sent as an analytics event.
                if (actionTimeStamp != timeStamp) {
                    // Example: a stored time of 1000 and a sent time of 1002 give "loc:1000
                    // ,field:1002". The event is tracked only on a mismatch, so a missing key
                    // whose new time equals the sent time produces no event.
                    actionContext.put(AnalyticsParam.INFORMATIVE_DESCRIPTION2, "loc:" + actionTimeStamp
                            + " ,field:" + timeStamp);
                    documentResultCallbacks.track(actionContext.build());
                }
                // With a current action, the stored time rather than the request time is written
                // back through the action-id variant with the flag false. Without one, a
                // null-activity event is tracked and the request's own time is stored instead.
                final BaseActionHistory currentAction = currentActionHolder.getCurrentEntry();
                if (currentAction != null) {
                    LogUtility.log(PlanningStatusControllerImpl.this.logTag,
                            LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - getPlanningStartedActivityCallBack : updating timestamp " +
                                    "for actionId: " + taskIdToUse +
                                    " - currentAction != null, timestamp: " + currentAction.getStartTime() +
                                    ", planningId: " + responsePlanningId);
                    BusySelectionTimeStore.getInstance().putTimeStampForActionId(responsePlanningId, taskIdToUse,
                            actionTimeStamp, false);
                } else {
                    documentResultCallbacks.track(
                            new AnalyticsEvent.Builder(AnalyticsEventType.ACTION_NULL_ACTIVITY_CASE).build());
                    LogUtility.log
                            (LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                                    "SFP() - getPlanningStartedActivityCallBack : updating " +
                                            "timestamp for actionId: " + taskIdToUse + " - timestamp: " + timeStamp
                                            + ", planningId: " + responsePlanningId);
                    BusySelectionTimeStore.getInstance().putTimeStamp(responsePlanningId, taskIdToUse, timeStamp);
                }
                // Only non-place items with a registration id start a server registration here,
                // and only while server communication is allowed; place registrations are sent
                // from sendPlaceActivityAndRegistration instead. The request time is used, not the
                // stored one.
                if (regId != 0 && ServerCommunicationControl.getInstance().isCommunicationAllowed()
                        && !isPlaceTask) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - getPlanningStartedActivityCallBack " +
                                    ": startRegistrationServer - PlanningId: " +
                                    resolvedItem.getPlanningId() + " - " + resolvedItem.getItemType() +
                                    " - Registration Id: " + regId + " - timeStamp " + timeStamp);
                    registrationSender.startRegistrationServer(
                            timeStamp, regId, resolvedItem, null);
                }
            }

            /**
             * Return code of the callback.
             *
             * @return Function code.
             */
            @Override
            public int uniqueFunctionCode() {
                return 14;
            }
        };
    }

    /**
     * Creates the callback for a place status request. On failure a temporary status is
     * reverted and a status failure event is posted; on success the temporary status is confirmed.
     *
     * @param planningId The Id of the planning item.
     * @param stopStatus The new status of the planning item.
     * @return Instance of callback.
     */
    @Override
    public RequestCallback createCallbackForTask(final long planningId,
                                                 final StopStatus stopStatus) {
        // Built in runTask for place sends. Success promotes temporary statuses, and failure rolls
        // them back and posts a UI refresh event.
        return new RequestCallback() {
            /**
             * Arguments of this callback.
             *
             * @return Array.
             */
            @Override
            public Object[] callbackArguments() {
                return new Object[]{planningId, stopStatus};
            }

            /**
             * Success callback of status update.
             *
             * @param commType  Communication type.
             * @param messageId Service message id.
             */
            @Override
            public void onSuccess(final CommunicationType commType,
                                  final BigInteger messageId) {
                // Both temporary started variants are confirmed as STARTED, and
                // FINISHED_NOT_CERTAIN is confirmed through the status handler as FINISHED. Any
                // other status leaves the stored status untouched.
                if ((StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED == stopStatus) ||
                        (StopStatus.FLEX_TEMPORARY_STARTED_PAUSED == stopStatus)) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.PLACE, planningId, StopStatus.STARTED);
                } else if (StopStatus.FINISHED_NOT_CERTAIN == stopStatus) {
                    statusUpdater.handleTaskStatusById(planningId,
                            LocationLevel.PLACE, StopStatus.FINISHED);
                }
            }

            /**
             * Failure callback of status update.
             *
             * @param commType  Communication type.
             * @param messageId Service message id.
             * @return Always false.
             */
            @Override
            public boolean onFailure(final CommunicationType commType,
                                     final BigInteger messageId) {
                // Each temporary status falls back to the status it came from: the paused variant
                // to PAUSED, the not-started variant to NOT_STARTED, and FINISHED_NOT_CERTAIN to
                // STARTED.
                if (StopStatus.FLEX_TEMPORARY_STARTED_PAUSED == stopStatus) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.PLACE, planningId, StopStatus.PAUSED);
                } else if (StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED == stopStatus) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.PLACE, planningId, StopStatus.NOT_STARTED);
                } else if (StopStatus.FINISHED_NOT_CERTAIN == stopStatus) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.PLACE, planningId, StopStatus.STARTED);
                }
                // The refresh event is posted on every failure, including statuses that needed no
                // rollback, so the UI re-reads the status either way.
                final UiEventQueue uiNotifier = UiEventQueue.getInstance();
                // Send status refresh.
                uiNotifier.postEventCode(11133);
                return false;
            }

            /**
             * Return code of the callback.
             *
             * @return Function code.
             */
            @Override
            public int uniqueFunctionCode() {
                return 11;
            }
        };
    }

    /**
     * Creates the callback for a trip status request. On failure a temporary status is
     * reverted; on success the temporary status is confirmed.
     *
     * @param planningId    The Id of the planning item.
     * @param locationLevel The type of planning item.
     * @param stopStatus    The new status of the planning item.
     * @return Instance of callback.
     */
    @Override
    public RequestCallback createCallbackForItem(final long planningId, final LocationLevel locationLevel,
                                                 final StopStatus stopStatus) {
        // Same promote-and-rollback rules as the place callback, but stored status updates are
        // written at TRIP level and no UI refresh is posted on failure.
        return new RequestCallback() {
            /**
             * Arguments of this callback.
             *
             * @return Array.
             */
            @Override
            public Object[] callbackArguments() {
                return new Object[]{planningId, locationLevel, stopStatus};
            }

            /**
             * Success callback of status update.
             *
             * @param commType  Communication type.
             * @param messageId Service message id.
             */
            @Override
            public void onSuccess(final CommunicationType commType,
                                  final BigInteger messageId) {
                if ((StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED == stopStatus) ||
                        (StopStatus.FLEX_TEMPORARY_STARTED_PAUSED == stopStatus)) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.TRIP, planningId, StopStatus.STARTED);
                } else if (StopStatus.FINISHED_NOT_CERTAIN == stopStatus) {
                    // Only this branch uses the given locationLevel; the facade updates here and
                    // in onFailure use TRIP.
                    statusUpdater.handleTaskStatusById(planningId,
                            locationLevel, StopStatus.FINISHED);
                }
            }

            /**
             * Failure callback of status update.
             *
             * @param commType  Communication type.
             * @param messageId Service message id.
             * @return Always false.
             */
            @Override
            public boolean onFailure(final CommunicationType commType,
                                     final BigInteger messageId) {
                if (StopStatus.FLEX_TEMPORARY_STARTED_PAUSED == stopStatus) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.TRIP, planningId, StopStatus.PAUSED);
                } else if (StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED == stopStatus) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.TRIP, planningId, StopStatus.NOT_STARTED);
                } else if (StopStatus.FINISHED_NOT_CERTAIN == stopStatus) {
                    final TpiPlanningFacade planningInterface =
                            TpiPlanningFacade.getInstance();
                    planningInterface.updateStopStatus
                            (LocationLevel.TRIP, planningId, StopStatus.STARTED);
                }
                return false;
            }

            /**
             * Return code of the callback.
             *
             * @return Function code.
             */
            @Override
            public int uniqueFunctionCode() {
                return 12;
            }
        };
    }

    /**
     * Send timestamp to activity and registration.
     *
     * @param place                 Instance of planning item.
     * @param actionIdToStart       Action id of the activity to start.
     * @param activityId            Activity Id, stopped when paused or finished while driving.
     * @param status                Information of status.
     * @param selectionTime         Information of timestamp.
     * @param sendPlaceRegistration True if registration should be sent, false otherwise.
     */
    private void sendPlaceActivityAndRegistration(final Place place,
                                                  final int actionIdToStart,
                                                  final int activityId,
                                                  final StopStatus status,
                                                  final long selectionTime,
                                                  final boolean sendPlaceRegistration) {
        // With sendPlaceRegistration false the registration id is 0 and every registration step
        // below is skipped. Otherwise it is the value getLevel returns for the action to start,
        // and a 0 from there has the same effect.
        final int placeRegistrationId = sendPlaceRegistration ?
                instructionsetController.getLevel(actionIdToStart) : 0;
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - sendPlaceActivityAndRegistration - PlanningId: " +
                        place.getPlanningId() + " - PlaceId: " + place.getPlaceId() +
                        "- PLACE - ActivityId: " + activityId + " - RegistrationId: " +
                        placeRegistrationId + " - selectionTime: " + selectionTime +
                        " - sendPlaceRegistration: " + sendPlaceRegistration +
                        ", actionIdToStart: " + actionIdToStart);

        // Only STARTED, PAUSED and FINISHED do anything here; other statuses, such as NOT_STARTED,
        // only produce the log above.
        if (status.equals(StopStatus.STARTED)) {
            // The route depends on the planning flag. When it is set, the request goes over REST
            // with the repository's status callback. Otherwise it goes over Bluetooth with
            // createActivityCallback, whose success handler reconciles the stored timestamp.
            final boolean isPlanningEnabledOnServer = Utility.isPlanningEnabled();
            RequestCallback currentRequest = null;
            CommunicationType comType = CommunicationType.BLUETOOTH;
            if (isPlanningEnabledOnServer) {
                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - sendPlaceActivityAndRegistration - startPlannedActivity (via Server)");
                comType = CommunicationType.REST;
                RequestCallback requestCallback =
                        planningManager.createStatusCallback(selectionTime, actionIdToStart,
                                place.getPlanningId(), (byte) LocationLevel.PLACE.getCode());
                currentRequest = requestCallback;
            } else {
                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - sendPlaceActivityAndRegistration - startPlannedActivity (via BT)");
                currentRequest = createActivityCallback
                        (selectionTime, actionIdToStart, placeRegistrationId, place);
            }

            // The entry is sent with the chosen transport and callback before any registration,
            // using the same selection time for both.
            currentActionHolder.sendEntry(comType, actionIdToStart,
                    selectionTime, place, currentRequest);
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - sendPlaceActivityAndRegistration : PlanningStatus.STARTED : " +
                            selectionTime);

            // The registration transport uses a different check than the activity: whether server
            // communication is allowed, not the planning flag. Bluetooth registrations get the
            // ignoring refresh callback, and server ones get null.
            if (placeRegistrationId != 0) {
                if (!ServerCommunicationControl.getInstance().isCommunicationAllowed()) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - sendPlaceActivityAndRegistration : startRegistrationBluetooth: " + selectionTime);
                    registrationSender.startRegistrationBluetooth
                            (selectionTime, placeRegistrationId, place, createRefreshCallback());
                } else {
                    LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - sendPlaceActivityAndRegistration - send registration (server) " +
                                    "- PlanningId: " + place.getPlanningId() + " - PlaceId: " +
                                    place.getPlaceId() + "- PLACE - RegistrationId: " + placeRegistrationId +
                                    " - selectionTime: " + selectionTime);
                    registrationSender.startRegistrationServer(selectionTime, placeRegistrationId,
                            place, null);
                }
            }
        } else if (status.equals(StopStatus.PAUSED) || status.equals(StopStatus.FINISHED)) {
            // For pause or finish, the registration is closed with the time it was stored under
            // when one exists.
            long registrationStartTime = 0L;
            if (placeRegistrationId != 0) {
                boolean couldGetTimeStampForPendingStatus = false;
                try {
                    BusySelectionTimeStore timeStoreInstance = BusySelectionTimeStore.getInstance();
                    long planningIdFromPlace = place.getPlanningId();
                    long actionIdFromActivityWithRegiId = placeRegistrationId;
                    // containsTimeStamp guards the read, and a key missing anyway still falls back
                    // to the selection time through the catch. Example: a selection time of 1000
                    // and a stored time of 940 give a start time of 940 and the "[corrected
                    // timestamp]" log. With no stored key the start time is 1000 and no correction
                    // is logged.
                    if (timeStoreInstance.containsTimeStamp(planningIdFromPlace, actionIdFromActivityWithRegiId)) {
                        registrationStartTime =
                                BusySelectionTimeStore.getInstance().getTimeStampForId(place.getPlanningId(), actionIdFromActivityWithRegiId);
                    } else {
                        registrationStartTime = selectionTime;
                    }

                    /* A stored registration timestamp that differs from the selection time is reported as corrected. */
                    if (selectionTime != registrationStartTime) {
                        couldGetTimeStampForPendingStatus = true;
                    }
                } catch (ActionKeyNotFoundException e) {
                    registrationStartTime = selectionTime;
                }

                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - sendPlaceActivityAndRegistration (registrationId: " +
                                placeRegistrationId + ") sendQuestionPathClosed - selectionTime: " +
                                registrationStartTime + (couldGetTimeStampForPendingStatus ?
                                "[corrected timestamp]" : ""));
                // The question path is closed under the registration id with the REGISTRATION
                // record type, the RESERVED closure reason and the FLEX_LP path type.
                questionPathSender.sendEntry
                        (placeRegistrationId, RecordType.REGISTRATION, registrationStartTime,
                                ClosureReason.RESERVED, QuestionPathType.FLEX_LP);
            }

            // The activity is stopped only while the saved drive state is "DRIVING" and feature 3
            // is off; otherwise it is left running. Calling equals on the literal keeps the
            // comparison safe when the saved state is null.
            final String currentDriveState = SharedPreferencesUtility.getCurrentDriveState();
            if ("DRIVING".equals(currentDriveState) && !AtWorkConfig.getInstance().isFeature3Enabled()) {
                LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - sendPlaceActivityAndRegistration : stopPlannedActivity: " + selectionTime);
                currentActionHolder.markDeleted(activityId, selectionTime);
            }
        }
    }

    /**
     * Create Trip level registration and callback.
     *
     * @param planningId   Planning Id.
     * @param status       Information of status.
     * @param selectionTime Information of timestamp.
     */
    private void sendTripRegistration(final long planningId, final StopStatus status,
                                      final long selectionTime) {
        // The trip is loaded by planning id. Its action id depends on the status, and any status
        // other than STARTED, PAUSED or FINISHED leaves it 0.
        final Trip trip = planningManager.getTripById(planningId);
        int tripActionId = 0;
        if (status.equals(StopStatus.STARTED)) {
            // STARTED uses the trip's getSequence value and also posts a UI event code, whatever
            // then happens with the registration.
            tripActionId = trip.getSequence();
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - trip.getStartActionId(), actionId: " + tripActionId);
            UiEventQueue.getInstance().postEventCode(11125);
        } else if (status.equals(StopStatus.PAUSED)) {
            // PAUSED takes its action id from the instruction set controller, not from the trip.
            tripActionId = instructionsetController.getVersion();
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - instructionsetController.getPauseTripActionId(), actionId: " + tripActionId);
        } else if (status.equals(StopStatus.FINISHED)) {
            // FINISHED uses the trip's getPriority value.
            tripActionId = trip.getPriority();
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - trip.getEndActionId(), actionId: " + tripActionId);
        }
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - sendTripRegistration : PlanningStatus: " + status);

        /* send registration */
        if (tripActionId != 0) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - sendTripRegistration: startRegistration: " + selectionTime);

            // Unlike place registrations, the transport here follows the planning flag: server
            // with the repository's status callback when it is enabled, Bluetooth with no callback
            // otherwise.
            if (Utility.isPlanningEnabled()) {
                RequestCallback registrationCallback = planningManager.createStatusCallback
                        (selectionTime, tripActionId, trip.getPlanningId(), (byte) LocationLevel.TRIP.getCode());
                registrationSender.startRegistrationServer(selectionTime, tripActionId,
                        trip, registrationCallback);
            } else {
                registrationSender.startRegistrationBluetooth(selectionTime, tripActionId,
                        trip, null);
            }

            // The TripRegistrationEvent is posted on the default EventBus after either transport,
            // not on the main-thread bus used in runTask.
            final TripRegistrationEvent registrationEvent = new TripRegistrationEvent
                    (trip, tripActionId, selectionTime);
            EventBus.getDefault().post(registrationEvent);
        }
        /* If entry id is zero */
        else {
            // With a zero action id nothing is sent or posted; only the trip's id, its label and
            // the status name are logged.
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Unknown action id for trip " + trip.getTripId() + " " +
                            trip.getLabel() + " for action " + status.name());
        }
    }

    /**
     * Restores the pending unplanned activity and resets its stored action id, selection time and state.
     */
    @Override
    public void resetState() {
        /* Read the current unplanned activity action id and selection time */
        final SharedPreferencesWrapper activitySettings =
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Both preferences may be absent, and null is read as "0" below. A stored value that is
        // not a number makes the parse calls throw NumberFormatException.
        final String checkActivityId =
                activitySettings.readString
                        ("UnplannedActionId", null);

        final String checkSelectionOrActionStartTime =
                activitySettings.readString
                        ("UnplannedActionSelectionTime", null);

        /* Set the activity action id and selection time */
        currentActionHolder.setEntryLevel
                (Integer.parseInt((checkActivityId == null) ? "0" :
                        checkActivityId),
                        Long.parseLong((checkSelectionOrActionStartTime == null) ? "0" :
                                checkSelectionOrActionStartTime));

        /* Clearing timestamp map for unplanned activity */

        final long unplannedActionId = Long.parseLong((checkActivityId == null) ? "0" : checkActivityId);
        // The old action id's timestamps are cleared before the id preference is overwritten, so
        // the clear targets the previous activity; with no stored id it clears id 0.
        LogUtility.log(logTag, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                "SFP() - stopPendingStateUnplannedActivity - clearTimeStamp, unplannedActionId - " + unplannedActionId);
        BusySelectionTimeStore.getInstance().clearTimeStamp(unplannedActionId);

        // The id preference is replaced by the fixed value 2, and the selection time below is
        // looked up under the key (2, 2).
        activitySettings.writeString("UnplannedActionId",
                String.valueOf(2));

        long registrationTimestamp = 0;
        try {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - GetTimeStamp from timestamp map for planningId - " + 2L
                            + ", actionId - " + 2L);
            // As elsewhere, any exception here stamps the current time and stores it under (2, 2),
            // so a time always exists to write back.
            registrationTimestamp = BusySelectionTimeStore.getInstance().getTimeStampForId(2L, 2L);
        } catch (Exception e) {
            LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - ActionKey not found exception received from GetTimeStampForId for planningId - " +
                    2L + ", actionId - " + 2L);
            registrationTimestamp = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStamp(
                    2L,
                    2L, registrationTimestamp);
        }
        // The resolved time overwrites the saved selection time, and the state preference is then
        // written as null.
        activitySettings.writeString(
                "UnplannedActionSelectionTime", String.valueOf(registrationTimestamp));

        /* Clear the unplanned activity state */
        activitySettings.writeString
                ("UnplannedActionState",
                        null);
    }
}
