/*
 * Presenter for a planning overview that reacts when the user starts a place, starts an action on
 * a place, or picks a planning level. Each start path pauses a different place that is currently
 * busy and decides whether a start must be sent. It then opens a question path, shows a mileage
 * popup, or hands the item to the MileagePopupCallback through whenAttached. State shared between
 * calls lives in shared preferences: "ActionId" and "SelectionTime" are written when a
 * started-activity request succeeds and read back by startPlaceAction and onPlaceSelected, while
 * startPlace records "BusyPlaceId". planningController must be injected before a success callback
 * needs it.
 */
package app.planning.overview;

import events.ActionCodeEvent;

import dagger.Lazy;

import app.callback.RequestCallback;

import app.communication.CommunicationType;

import app.connection.ServerCommunicationControl;

import app.context.FlexApplication;

import app.control.ActionFactory;

import app.control.AnalyticsService;

import app.editor.MileagePopupCallback;

import app.enums.LocationLevel;

import app.enums.RouteSource;

import app.enums.StopStatus;

import app.flexconfig.GeneralConfig;

import app.form.model.QuestionPathType;

import app.form.model.RecordType;

import app.instructionset.InstructionSetApi;

import app.model.BusyQuestionPath;

import app.planning.PlanningRepository;

import app.planning.PlanningTaskExecutor;

import app.planning.Place;

import app.protocol.model.ActivityRecord;

import app.protocol.model.TokenRecord;

import app.questionpath.QuestionPathFeedbackRepository;

import com.galdavik.txflexapp.core.config.IFeatureConfigController;
import com.galdavik.txflexapp.core.config.pojo.MileagePopup;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import config.flags.FeedbackStore;

import java.math.BigInteger;

public class ResourceReader extends BasePlanningOverviewPresenter {


    /**
     * Resolved on each shouldShowMileagePopup call to read the mileage popup setting.
     */
    public final Lazy<IFeatureConfigController> featureConfigController;

    /**
     * Used only in startPlaceAction, to send the started-activity entry over REST when question
     * paths close while driving.
     */
    public final Lazy<FeedbackStore> requestSender;


    /**
     * Not set by the constructor; PlanningOverviewPresenterMembersInjector assigns it, and it is
     * dereferenced in the success callback when a registration must start.
     */
    public AnalyticsService planningController;


    /**
     * Five providers go to the base presenter and only the feature config and feedback store
     * providers are kept here; none is resolved during construction.
     */
    public ResourceReader(Lazy<ActionFactory> actionFactory,
            Lazy<IFeatureConfigController> featureConfigController,
             Lazy<InstructionSetApi> instructionSetApi,
            Lazy<PlanningRepository> planningRepository,
            Lazy<PlanningTaskExecutor> planningStatusUpdater,
            Lazy<QuestionPathFeedbackRepository> questionPathProvider,
            Lazy<FeedbackStore> requestSender) {

        super(actionFactory, instructionSetApi, planningRepository, planningStatusUpdater,
                questionPathProvider);

        this.featureConfigController = featureConfigController;
        this.requestSender = requestSender;
    }

    /**
     * Used by startPlaceAction when no question path can start and closing question paths while
     * driving is off; like the other two render helpers, it only forwards the place to
     * onItemRemoved.
     */
    public static void renderPlanningStart(final Place place,
            final MileagePopupCallback m) {
        m.onItemRemoved(place);
    }

    /**
     * Used by onPlaceSelected when no question path can start.
     */
    public static void renderPlace(final Place place,
                                           final MileagePopupCallback m) {
        m.onItemRemoved(place);
    }

    /**
     * Used by startPlace when neither the mileage popup nor a question path applies.
     */
    public static void renderPlaceStart(final Place place,
            final MileagePopupCallback m) {
        m.onItemRemoved(place);
    }

    /**
     * True only when the active busy activity path has a positive id and a planning id, and both
     * its planning id and its action id equal the arguments; a missing path and an id of 0 or less
     * both count as not ongoing. Example: a path with id 5, planning id 12 and action id 3 gives
     * true for (12, 3) and false for (12, 4).
     */
    public final boolean isBusyQuestionPathOngoing(final long planningId, final int actionId) {
        final BusyQuestionPath busyQuestionPath = activityProvider.get().getActiveBusyPath(RecordType.ACTIVITY);
        if (busyQuestionPath != null && busyQuestionPath.getId() > 0) {
            if (busyQuestionPath.hasPlanningId() && busyQuestionPath.getPlanningId() == planningId
                    && busyQuestionPath.getActionId() == actionId) {
                LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - isBusyQuestionPathOngoing busy question path found for placeId: " + planningId +
                                " actionId: " + actionId);
                return true;
            } else {
                LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - isBusyQuestionPathOngoing returned false for placeId: " + planningId +
                                " actionId: " + actionId);
                return false;
            }
        } else {
            LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - isBusyQuestionPathOngoing busy question path is null for placeId: " + planningId +
                            " actionId: " + actionId);
            return false;
        }
    }


    @Override
    public void initialize() {
        // Nothing to initialize.
    }


    /**
     * Starts the action described by GSResult on a place, using GSResult.getVersion() as the
     * action id throughout; a null place returns before anything is looked up or logged.
     */
    @Override
    public void startPlaceAction(final Place place, final LocationLevel planningLevel,
            final TokenRecord GSResult, final long answerTimestamp) {

        if (place == null) {
            return;
        }

        // Fetched up front but only read in the branch where no question path can start.
        final ActivityRecord activityRecord = questionPathProvider.get()
                .findActionWithPath(GSResult.getVersion(), QuestionPathType.FLEX_LP);

        final boolean canStartQuestionPath = canStartQuestionPath(GSResult.getVersion());
        final boolean isQuestionPathActive = isQuestionPathActive();
        boolean isStartActivitySent = false;
        final SharedPreferencesWrapper preferenceHelper =
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        final Place busyPlace = placeProvider.get().getCurrentPlace();
        // Action id stored by the last successful started-activity callback; null means none has
        // been recorded.
        final String busyActionId = preferenceHelper.getString("ActionId", null);
        LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - Solo app onClickAction - going to update PlanningStatus of busy place to Paused if busyPlace != null - " + (
                        busyPlace != null));

        // Another place is busy and an action is recorded, so that place is paused before the new
        // one starts; the same place is never paused here.
        if (busyPlace != null && busyPlace.getPlaceId() != place.getPlaceId()
                && busyActionId != null) {
            // A failure while pausing is logged and swallowed, so the new action still starts.
            try {
                LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - busyPlace updatePlanningStatus - planningLevel: " +
                                busyPlace.getItemType() + ", planningId: " +
                                busyPlace.getPlanningId());

                planningStatusUpdater.get().cancelTask(
                        busyPlace.getItemType(), busyPlace.getPlanningId(),
                                StopStatus.PAUSED, RouteSource.QUESTION_PATH);

            } catch (Exception e) {
                LogUtility.logException("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - update PlanningStatus failed", e);

            }
        }

        // A start is sent only when a different action is recorded and no question path is active.
        // Example: stored "7", version 9, no active path: startAction runs and the flag is set;
        // stored "9", or nothing stored, sends nothing.
        if (busyActionId == null || busyActionId.equals(String.valueOf(GSResult.getVersion())) ||
                isQuestionPathActive) {
            // do nothing
        } else {
            LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - isStartActivitySent = true" + " - " + "actionId: " + GSResult
                            .getVersion() + ", planningLevel: " + planningLevel +
                            ", planningId: " + place.getPlanningId());
            startAction(GSResult, planningLevel, place.getPlanningId());
            isStartActivitySent = true;
        }

        // The flag tells showQuestionPath whether a start was already sent above.
        if (canStartQuestionPath) {
            LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - canStartQuestionPath - actionId: " +
                    GSResult.getVersion() + ", planningLevel: " + planningLevel +
                    ", planningId: " + place.getPlanningId() + ", actionTimestamp: " +
                    answerTimestamp);
            showQuestionPath(place, GSResult.getVersion(), answerTimestamp, isStartActivitySent);

        } else {
            // With no question path to open, this general config flag chooses between sending the
            // start entry directly and rendering the item.
            final boolean isCloseQpWhenDriving = GeneralConfig.getInstance().isFeatureEnabled();

            LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - isCloseQpWhenDriving - " + isCloseQpWhenDriving +
                            " - isStartActivitySent - " + isStartActivitySent +
                            "actionId: " + activityRecord.getRecordId() + ", planningLevel: " +
                            planningLevel + ", planningId: " +
                            place.getPlanningId() + ", actionTimestamp: " + answerTimestamp);

            if (isCloseQpWhenDriving) {
                // Skipped when startAction already went out above, so the start is not sent a
                // second time.
                if (!isStartActivitySent) {
                    // The record's duration, cast to int, fills the registrationActionId slot, and
                    // the level is always the PLACE code narrowed to a byte, not the planningLevel
                    // argument.
                    final RequestCallback callback = createStartedActivityCallback(answerTimestamp,
                            activityRecord.getRecordId(), (int) activityRecord.getDuration(),
                            place.getPlanningId(), (byte) LocationLevel.PLACE.getCode(), true);

                    requestSender.get().sendEntry(CommunicationType.REST,
                            activityRecord.getRecordId(), answerTimestamp, null, callback);
                }

            } else {
                whenAttached(m -> renderPlanningStart(place, m));
            }
        }
    }

    /**
     * Starts a whole place with the given action. Unlike startPlaceAction, pausing another busy
     * place needs no stored action id and is not wrapped in a try, so a failure there propagates.
     */
    @Override
    public void startPlace(final Place place, final LocationLevel planningLevel,
            final int actionId, final long actionTimestamp) {
        final boolean canStartQuestionPath = canStartQuestionPath(actionId);
        final boolean isQuestionPathActive = isQuestionPathActive();
        boolean isStartActivitySent = false;

        final Place busyPlace = placeProvider.get().getCurrentPlace();
        LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - Solo app onClickStartPlace - going to update PlanningStatus of busy place to Paused if - " +
                        (busyPlace != null));

        // The planning id is stored as the busy place before any check, on every call.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .writeLong("BusyPlaceId", place.getPlanningId());

        if (busyPlace != null && busyPlace.getPlaceId() != place.getPlaceId()) {
            LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - busyPlace updatePlanningStatus - planningLevel: " +
                            busyPlace.getItemType() + ", planningId: " +
                            busyPlace.getPlanningId());
            planningStatusUpdater.get().cancelTask(
                    busyPlace.getItemType(), busyPlace.getPlanningId(),
                            StopStatus.PAUSED, RouteSource.QUESTION_PATH);
        }

        // A start is sent when the place is not STARTED, or is STARTED with a matching busy
        // question path still open for this action, and in both cases only while no question path
        // is active.
        if ((place.getExternalStatus() != StopStatus.STARTED ||
                isBusyQuestionPathOngoing(place.getPlaceId(),
                        actionId)) && isQuestionPathActive == false) {
            LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - isStartActivitySent = true" + " - " + "planningLevel: " +
                            planningLevel + ", planningId: " +
                            place.getPlanningId());

            isStartActivitySent = true;

            updatePlanningStatus(planningLevel, place.getPlanningId(), place);
            // The stored copy is re-read after the update and its external status is copied onto
            // the caller's place, so that object reflects the new status.
            final Place targetPlace = placeProvider.get()
                    .findPlanningById(place.getPlaceId());
            place.setExternalStatus(targetPlace.getExternalStatus());
        }


        // The mileage popup takes precedence: while it is configured, no question path is opened
        // from here even if one could start.
        if (shouldShowMileagePopup()) {
            whenAttached(MileagePopupCallback::showMileagePopup);
        } else if (canStartQuestionPath) {
            showQuestionPath(place, actionId, actionTimestamp, isStartActivitySent);
        } else {
            whenAttached(m -> renderPlaceStart(place, m));
        }
    }

    /**
     * The level is ignored; only the id is used to find the place.
     */
    @Override
    public void startPlanningLevel(final LocationLevel planningLevel, final long planningId) {
        onPlaceSelected(planningId);
    }

    @Override
    public void startPlanningAction(LocationLevel planningLevel, long planningId, int actionId) {
        // The action id only travels in the event posted to the default EventBus, before
        // selection; onPlaceSelected uses the place's own planned action id.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionCodeEvent(actionId));
        onPlaceSelected(planningId);
    }

    /**
     * True for either of the two settings that show the popup with the mileage question; any other
     * value gives false.
     */
    public final boolean shouldShowMileagePopup() {
        return featureConfigController.get().getMileagePopup() ==
                MileagePopup.SHOW_POPUP_WITH_MILEAGE_QUESTION_WITH_PLANNING_ONLY
                || featureConfigController.get().getMileagePopup() ==
                MileagePopup.SHOW_POPUP_WITH_MILEAGE_QUESTION_FOR_EACH_ACTIVITY;
    }

    /**
     * Builds the callback for the started-activity entry. Only onSuccess changes state;
     * planningId, planningLevel and isStartActivity are used only in callbackArguments.
     */
    public RequestCallback createStartedActivityCallback(final long timestamp,
            final int actionId, final int registrationActionId, final long planningId,
            final byte planningLevel, final boolean isStartActivity) {

        return new RequestCallback() {
            @Override
            public boolean onFailure(final CommunicationType communicationType,
                    BigInteger messageId) {
                return false;
            }

            @Override
            public void onSuccess(final CommunicationType communicationType,
                    BigInteger messageId) {
                final SharedPreferencesWrapper preferenceHelper =
                        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

                // These writes provide the "ActionId" read by startPlaceAction and the
                // "SelectionTime" read by onPlaceSelected, both stored as decimal strings.
                preferenceHelper.writeString("ActionId", String.valueOf(actionId));
                LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - getPlanningStartedActivityCallBacks: updating busy selection time to new timestamp: " +
                                timestamp + ", activityActionId: " + actionId);
                preferenceHelper.writeString("SelectionTime", String.valueOf(timestamp));

                // A registration starts only for a non-zero registrationActionId while server
                // communication is allowed, and planningController must be injected by then.
                if (registrationActionId != 0 &&
                        ServerCommunicationControl.getInstance().isCommunicationAllowed()) {
                    LogUtility.log("PlanningOverviewPresenter", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - getPlanningStartedActivityCallBacks: registrationActionId != 0 and " +
                                    "communicationAllowed, busy selection time: " + timestamp +
                                                 ", registrationActionId: " + registrationActionId);


                    planningController.startRegistrationServer(timestamp, registrationActionId, null, null);
                }
            }

            @Override
            public int uniqueFunctionCode() {
                return 21;
            }

            @Override
            public Object[] callbackArguments() {
                // The six factory arguments, boxed into the array in parameter order.
                return new Object[] {timestamp, actionId, registrationActionId, planningId,
                                     planningLevel, isStartActivity};
            }
        };
    }


    /**
     * Selects a place by id; an unknown id does nothing. The place's planned action id decides
     * whether a question path opens.
     */
    public final void onPlaceSelected(final long placeId) {
        final Place place = placeProvider.get().findPlanningById(placeId);
        if (place == null) {
            return;
        }
        final int actionId = place.getPlannedActionId();

        final boolean canStartQuestionPath = canStartQuestionPath(actionId);
        if (canStartQuestionPath) {
            final SharedPreferencesWrapper preferenceHelper =
                    SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            // Selection time from the last successful start callback; when none is stored, the
            // default "0" parses to 0. Values are written with String.valueOf(long), so they parse
            // back.
            final long selectionTime = Long.parseLong(
                    preferenceHelper.getString("SelectionTime", "0"));

            // Passes false because this path never sends a start itself.
            showQuestionPath(place, actionId, selectionTime, false);
        } else {
            whenAttached(m -> renderPlace(place, m));
        }
    }
}
