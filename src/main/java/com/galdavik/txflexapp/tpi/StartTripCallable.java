/*
 * Handles a remote request to start a planned trip identified by its external name. isValidCall
 * runs the shared validator checks and stores the found trip in tripToStart. It then requires that
 * the trip exists, is not cancelled, finished or already started, that no other trip is current,
 * and that it is not assigned to another driver. call() then hands the trip to the task executor
 * with STARTED status and reports onSuccess with sensor-enriched trip info. It then waits on this
 * object for a notification and reports the same info through onUpdate.
 */
package com.galdavik.txflexapp.tpi;

import app.control.DriverController;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.Trip;

import android.util.Log;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IStartTripCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TripInfo;
import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;
import com.galdavik.txflexapp.tpi.validation.CallableValidator;
import com.galdavik.txflexapp.tpi.validation.IOnValidationErrorCallback;

public class StartTripCallable extends BaseCallable implements IOnValidationErrorCallback {

    private static final String TAG = "TPI:StartTripCallable, ";
    private ISensorDataEnricher sensorDataEnricher;
    private String logTripId;
    private PlanningRepository planningController;
    private PlanningTaskExecutor planningStatusController;
    private IStartTripCallback callback;
    /**
     * Filled by isValidCall; call() uses it only after isValidCall returned true, so it is
     * non-null there.
     */
    private Trip tripToStart;
    private String tripId;

    public StartTripCallable(PlanningItemDataCallable base,
                             IStartTripCallback callback,
                             DriverController driverController,
                             ISensorDataEnricher sensorDataEnricher,
                             PlanningTaskExecutor planningStatusController,
                             PlanningRepository planningController) {
        super(base.getAppContext(), base.getControllerInterface(), driverController);
        this.tripId = base.getString();
        // Extended with the internal id once the trip is found, e.g. ", tripId = T9, InternalId =
        // 5".
        this.logTripId = ", tripId = " + tripId;
        this.callback = callback;
        this.sensorDataEnricher = sensorDataEnricher;
        this.planningController = planningController;
        this.planningStatusController = planningStatusController;
    }

    private boolean isValidCall() throws Exception {
        // Same shared checks as for starting a place, minus the driving-state check. The chain
        // stops at the first false, and this object receives the validators' errors.
        CallableValidator driverValidator = new CallableValidator(driverController, appContext, this, TAG);
        if (driverValidator.userMustBeLoggedIn() &&
                driverValidator.mustBePairedToTxGo() &&
                driverValidator.mustBeInRangeOfObc() &&
                driverValidator.protocolVersionShouldBeAtLeast(9)
        ) {

            tripToStart = planningController.findTripByName(tripId);
            if (tripToStart != null) {
                logTripId += ", InternalId = " + tripToStart.getTripId();
            }

            // Missing, cancelled and finished trips all give ERROR_PLANNING_TRIP_NOT_FOUND, with
            // the requested name in parentheses after the description.
            if ((tripToStart == null) || (tripToStart.getExternalStatus() == StopStatus.CANCELED || tripToStart.getExternalStatus() == StopStatus.FINISHED)) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_TRIP_NOT_FOUND");
                err.setDescription(appContext.getString(R.string.error_planning_trip_not_found) + " (" + tripId + ")");
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId);
                onValidationErrorCallback(err);
                return false;
            }
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Trip ExternalStatus :: " + tripToStart.getExternalStatus());

            // A trip already STARTED is rejected rather than started again.
            if (tripToStart.getExternalStatus() == StopStatus.STARTED) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_TRIP_ALREADY_STARTED");
                err.setDescription(appContext.getString(R.string.error_planning_trip_started));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId);
                onValidationErrorCallback(err);
                return false;
            }

            // Any current trip returned by the repository blocks the start; its internal and
            // external ids are added to the log.
            Trip currentTrip = planningController.getCurrentTrip();
            if (currentTrip != null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Busy Trip:: " + currentTrip);
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_TRIP_OTHER_ACTIVE");
                err.setDescription(appContext.getString(R.string.error_planning_trip_active));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId
                        + " Busy trip: " + currentTrip.getTripId() + " (" +  currentTrip.getExternalId() + ")");
                onValidationErrorCallback(err);
                return false;
            }

            long driverId = driverController.getDriverId();
            long coDriverId = driverController.getCoDriverId();
            // Checked against both the driver and co-driver ids; a true result ends validation
            // with ERROR_PLANNING_DIFFERENT_DRIVER.
            if (tripToStart.isAssignedToOther(driverId, coDriverId)) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_DIFFERENT_DRIVER");
                err.setDescription(appContext.getString(R.string.error_planning_driver_wrong));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId);
                onValidationErrorCallback(err);
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public Object call() throws Exception {
        if (!isValidCall()) {
            return null;
        }

        try {
            // Passes TRIP level, the internal trip id, status STARTED and TPI source to the
            // executor's cancelTask. Any exception becomes ERROR_APP_NOT_RUNNING, and no onSuccess
            // is sent.
            planningStatusController.cancelTask(LocationLevel.TRIP, tripToStart.getTripId(), StopStatus.STARTED, RouteSource.TPI);
        } catch (Exception ex) {
            Log.e("StartTripCallable", "Exception", ex);
            RemoteError err = new RemoteError();
            err.setCode("ERROR_APP_NOT_RUNNING");
            err.setDescription(appContext.getString(R.string.error_app_not_running));
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId);
            onValidationErrorCallback(err);
            return null;
        }

        // Built from the caller's external trip name, not the internal id.
        TripInfo tripInfo = new TripInfo(tripId);
        sensorDataEnricher.enrichWithSensorData(tripInfo);

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "onSuccess " + logTripId + ", " + tripInfo.toString());
        callback.onSuccess(tripInfo);
        registerUpdateDataEvent();
        // Blocks with no timeout until another thread notifies this object; the unchanged tripInfo
        // then goes through onUpdate before the listener is removed.
        synchronized (this) {
            this.wait();
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "onUpdate " + logTripId + ", " + tripInfo.toString());
        callback.onUpdate(tripInfo);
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
