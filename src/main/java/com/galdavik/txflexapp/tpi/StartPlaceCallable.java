/*
 * Handles a remote request to start a planned place with a named activity. isValidCall runs the
 * shared validator checks. It then looks up the place and checks its status, any other busy place,
 * its parent trip, the activity and the driver assignment, filling placeToStart and
 * activityToStart along the way. Each failure goes to onError through onValidationErrorCallback.
 * call() then asks the task executor to move the place to STARTED, reports onSuccess with
 * sensor-enriched place info, and blocks on this object until notified before sending the same
 * info through onUpdate.
 */
package com.galdavik.txflexapp.tpi;

import app.control.DriverController;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.Place;
import app.planning.Trip;
import app.protocol.model.TokenRecord;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IStartPlaceCallback;
import com.galdavik.txflexapp.tpi.dto.PlaceInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;
import com.galdavik.txflexapp.tpi.validation.ActivityValidator;
import com.galdavik.txflexapp.tpi.validation.CallableValidator;
import com.galdavik.txflexapp.tpi.validation.IOnValidationErrorCallback;

public class StartPlaceCallable extends BaseCallable implements IOnValidationErrorCallback {

    private static final String TAG = "TPI:StartPlaceCallable, ";
    private final ISensorDataEnricher sensorDataEnricher;
    private TokenRecord activityToStart;
    /**
     * Starts as ", placeId = P1, aName = A" and grows once the place is found, e.g. to ", placeId
     * = P1, aName = A, InternalId = 42".
     */
    private String logPlaceInfo;
    private IStartPlaceCallback callback;
    /**
     * External name supplied by the caller; lookups use it through findPlanningByName, while the
     * executor later receives the internal place id.
     */
    private String placeId;
    private Place placeToStart;
    private final InstructionSetApi instructionsetController;
    private final PlanningTaskExecutor planningStatusController;
    private final PlanningRepository planningController;
    private String activityName;

    public StartPlaceCallable(PlanningItemDataCallable base,
                              IStartPlaceCallback callback,
                              DriverController driverController,
                              ISensorDataEnricher sensorDataEnricher,
                              PlanningTaskExecutor planningStatusController,
                              PlanningRepository planningController,
                              InstructionSetApi instructionsetController) {
        super(base.getAppContext(), base.getControllerInterface(), driverController);
        this.placeId = base.getPlanningId();
        this.activityName = base.getString();
        this.logPlaceInfo = ", placeId = " + placeId + ", aName = " + activityName;
        this.callback = callback;
        this.sensorDataEnricher = sensorDataEnricher;
        this.planningStatusController = planningStatusController;
        this.planningController = planningController;
        this.instructionsetController = instructionsetController;
    }

    /**
     * Leaves placeToStart null when no place has that name, so callers must test for null before
     * using it.
     */
    private void getPlaceToStart() {
        placeToStart = planningController.findPlanningByName(placeId);
        if (placeToStart != null) {
            logPlaceInfo += ", InternalId = " + placeToStart.getPlaceId();
        }
    }

    private boolean isValidCall() throws Exception {
        // The validator gets this object as its error callback. The && chain stops at the first
        // check that returns false, and the protocol version must be 9 or higher.
        CallableValidator callableValidator = new CallableValidator(driverController, appContext, this, TAG);
        if (callableValidator.userMustBeLoggedIn() &&
                callableValidator.mustBePairedToTxGo() &&
                callableValidator.mustBeInRangeOfObc() &&
                callableValidator.shouldNotBeInDrivingState() &&
                callableValidator.protocolVersionShouldBeAtLeast(9)
        ) {
            getPlaceToStart();

            // Cancelled and finished places are reported exactly like a missing one, with the
            // requested name in parentheses after the description.
            if ((placeToStart == null) || (placeToStart.getExternalStatus() == StopStatus.CANCELED || placeToStart.getExternalStatus() == StopStatus.FINISHED)) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_PLACE_NOT_FOUND");
                err.setDescription(appContext.getString(R.string.error_planning_place_not_found) + " (" + placeId + ")");
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logPlaceInfo);
                onValidationErrorCallback(err);
                return false;
            }

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Place ExternalStatus :: " + placeToStart.getExternalStatus());

            // Runs after the status test, so placeToStart is non-null here.
            if (!noOtherPlaceShouldBeBusy(placeToStart.getPlaceId()))
                return false;

            long parentId = placeToStart.getParentId();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Place ParentId :: " + parentId);

            // A parent id of -1 skips the trip check. Otherwise the parent trip must already be
            // STARTED, and its external id is added to the log only when non-empty.
            if (parentId != -1L) {
                Trip parentTrip = planningController.getTripById(parentId);
                if (parentTrip.getExternalStatus() != StopStatus.STARTED) {
                    RemoteError err = new RemoteError();
                    err.setCode("ERROR_PLANNING_TRIP_NOT_STARTED");
                    err.setDescription(appContext.getString(R.string.error_planning_trip_not_started));
                    String tripSuffix = "";
                    String externalId = parentTrip.getExternalId();
                    if (externalId != null  && !externalId.isEmpty()){
                        tripSuffix = ", TripExtId = " + externalId;
                    }
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI,
                            TAG + err.toString() + logPlaceInfo + ", TripId = " + parentTrip.getTripId()
                                    + tripSuffix + ", TripStatus = " + parentTrip.getExternalStatus());
                    onValidationErrorCallback(err);
                    return false;
                }
            }

            //check whether the activity to be executed is a preconfigured one
            ActivityValidator activityValidator = new ActivityValidator(instructionsetController, activityName,
                    appContext, this, TAG);
            // Matches the named activity against the place's planned action id, with false passed
            // as is. A null result ends validation with false and no onError sent from this method
            // itself.
            activityToStart = activityValidator.planningRelatedActivityMustExist(
                    placeToStart.getPlannedActionId(), false);
            if (activityToStart == null) {
                return false;
            }
            // Logs "planned" when the activity's version equals the place's planned action id and
            // "related" otherwise; e.g. planned id 7 and version 7 give "planned".
            Log.d("StartPlaceCallable", "Start place action " + activityName + " is "
                    + ((placeToStart.getPlannedActionId() == activityToStart.getVersion()) ? "planned" : "related")
                    + " activity: " + activityToStart.getVersion());

            long driverId = driverController.getDriverId();
            long coDriverId = driverController.getCoDriverId();
            // The place is checked against both the driver and co-driver ids; a true result ends
            // validation with ERROR_PLANNING_DIFFERENT_DRIVER.
            if (this.placeToStart.isAssignedToOther(driverId, coDriverId)) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_DIFFERENT_DRIVER");
                err.setDescription(appContext.getString(R.string.error_planning_driver_wrong));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logPlaceInfo);
                onValidationErrorCallback(err);
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * A busy place with the same id as the one being started is not a conflict; only a different
     * busy place fails this check.
     */
    private boolean noOtherPlaceShouldBeBusy(long currentPlaceToStartId) throws Exception {
        Place busyPlace = planningController.getCurrentPlace();
        if (busyPlace != null && busyPlace.getPlaceId() != currentPlaceToStartId) {
            RemoteError err = new RemoteError();
            err.setCode("ERROR_PLANNING_ACTIVITY_BUSY");
            err.setDescription(appContext.getString(R.string.error_planning_activity_busy));
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + ", busyPlaceId = " + busyPlace.getPlaceId());
            onValidationErrorCallback(err);
            return false;
        }
        return true;
    }

    @Override
    public Object call() throws Exception {
        if (!isValidCall()) {
            return null;
        }

        try {
            // Moves the place at PLACE level to STARTED with the validated activity and TPI as
            // source. Any exception becomes ERROR_APP_NOT_RUNNING, and no onSuccess is sent.
            planningStatusController.runTask(LocationLevel.PLACE, placeToStart.getPlaceId(), StopStatus.STARTED,
                    activityToStart, false, RouteSource.TPI);
        } catch (Exception ex) {
            Log.e("StartPlaceCallable", "Exception", ex);
            RemoteError err = new RemoteError();
            err.setCode("ERROR_APP_NOT_RUNNING");
            err.setDescription(appContext.getString(R.string.error_app_not_running));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logPlaceInfo);
            onValidationErrorCallback(err);
            return null;
        }

        // Built from the caller's external place name, not the internal id.
        PlaceInfo placeInfo = new PlaceInfo(placeId);
        sensorDataEnricher.enrichWithSensorData(placeInfo);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess " + logPlaceInfo + ", " + placeInfo.toString());
        callback.onSuccess(placeInfo);
        registerUpdateDataEvent();
        // Blocks with no timeout until another thread notifies this object; the unchanged
        // placeInfo then goes through onUpdate, and the update listener is removed last.
        synchronized (this) {
            this.wait();
        }
        callback.onUpdate(placeInfo);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onUpdate " + logPlaceInfo + ", " + placeInfo.toString());
        unRegisterUpdateDataEvent();

        return null;
    }

    @Override
    public void onValidationErrorCallback(RemoteError err) throws Exception {
        if (callback != null) {
            callback.onError(err);
        }
    }
}
