/*
 * Handles a remote request to finish a started trip that is named by its external name. The
 * request's string becomes the trip name, and call() first runs isValidCall. That method checks
 * the driver, pairing, range and protocol, then looks up the trip and checks its status and
 * assignment. The trip it finds is kept in tripToStop, which call() then hands to the planning
 * task executor with status FINISHED. Every failure goes to the callback's onError as a
 * RemoteError. On success, onSuccess receives a TripInfo filled with the latest sensor data.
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
import com.galdavik.txflexapp.tpi.callbacks.IStopTripCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TripInfo;
import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;
import com.galdavik.txflexapp.tpi.validation.CallableValidator;
import com.galdavik.txflexapp.tpi.validation.IOnValidationErrorCallback;

/**
 * Handles a TPI request to finish a started trip found by its external name.
 */
public class StopTripCallable extends BaseCallable implements IOnValidationErrorCallback {

    private static final String TAG = "TPI:StopTripCallable, ";
    private ISensorDataEnricher sensorDataEnricher;
    private String logTripId;
    private PlanningRepository planningController;
    private PlanningTaskExecutor planningStatusController;
    private IStopTripCallback callback;
    private Trip tripToStop;
    /**
     * Holds the external trip name taken from the request. It is used both for the lookup by name
     * and as the name in the TripInfo that is returned.
     */
    private String tripId;

    public StopTripCallable(PlanningItemDataCallable base,
                            IStopTripCallback callback,
                            DriverController driverController,
                            ISensorDataEnricher sensorDataEnricher,
                            PlanningTaskExecutor planningStatusController,
                            PlanningRepository planningController) {
        super(base.getAppContext(), base.getControllerInterface(), driverController);
        this.tripId = base.getString();
        // Log suffix that isValidCall extends with the internal id once the trip is found, so
        // later log lines show both ids.
        this.logTripId = ", tripId = " + tripId;
        this.callback = callback;
        this.sensorDataEnricher = sensorDataEnricher;
        this.planningController = planningController;
        this.planningStatusController = planningStatusController;
    }

    /**
     * Each failure reports once and returns false.
     */
    private boolean isValidCall() throws Exception {
        // Passing this makes the validator report its failures through onValidationErrorCallback.
        // The && chain stops at the first check that fails, so at most one of these reports is
        // made.
        CallableValidator driverValidator = new CallableValidator(driverController, appContext, this, TAG);
        if (driverValidator.userMustBeLoggedIn() &&
                driverValidator.mustBePairedToTxGo() &&
                driverValidator.mustBeInRangeOfObc() &&
                driverValidator.protocolVersionShouldBeAtLeast(9)
        ) {

            // Fills the field that call() relies on, so call() must not touch tripToStop unless
            // isValidCall returned true.
            tripToStop = planningController.findTripByName(tripId);
            if (tripToStop != null) {
                logTripId += ", InternalId = " + tripToStop.getTripId();
            }

            // A canceled or finished trip gets the same not-found error as a name that matches no
            // trip. The description adds the requested name in brackets.
            if ((tripToStop == null) || (tripToStop.getExternalStatus() == StopStatus.CANCELED || tripToStop.getExternalStatus() == StopStatus.FINISHED)) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_TRIP_NOT_FOUND");
                err.setDescription(appContext.getString(R.string.error_planning_trip_not_found) + " (" + tripId + ")");
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId);
                onValidationErrorCallback(err);
                return false;
            }
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Trip ExternalStatus :: " + tripToStop.getExternalStatus());

            // Any other open status, for example PAUSED, is refused, because only a trip in
            // STARTED can be finished here.
            if (tripToStop.getExternalStatus() != StopStatus.STARTED) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_TRIP_NOT_STARTED");
                err.setDescription(appContext.getString(R.string.error_planning_trip_not_started));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId);
                onValidationErrorCallback(err);
                return false;
            }

            long driverId = driverController.getDriverId();
            long coDriverId = driverController.getCoDriverId();
            // Compares the trip with both the logged-in driver and the co-driver.
            if (tripToStop.isAssignedToOther(driverId, coDriverId)) {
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
            // Finishes the trip through the task executor with TPI as the route source. Any
            // exception from it is reported as ERROR_APP_NOT_RUNNING, whatever its cause.
            planningStatusController.cancelTask(LocationLevel.TRIP, tripToStop.getTripId(), StopStatus.FINISHED, RouteSource.TPI);
        } catch (Exception ex) {
            Log.e("StopTripCallable", "Exception", ex);
            RemoteError err = new RemoteError();
            err.setCode("ERROR_APP_NOT_RUNNING");
            err.setDescription(appContext.getString(R.string.error_app_not_running));
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logTripId);
            onValidationErrorCallback(err);
            return null;
        }

        // The TripInfo carries the external name from the request, not the internal trip id.
        TripInfo tripInfo = new TripInfo(tripId);
        sensorDataEnricher.enrichWithSensorData(tripInfo);

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "onSuccess " + logTripId + ", " + tripInfo.toString());
        callback.onSuccess(tripInfo);
        return null;
    }

    @Override
    public void onValidationErrorCallback(RemoteError err) throws Exception {
        // With no callback the error is dropped; the log line written before each call is then its
        // only trace.
        if (callback != null) {
            callback.onError(err);
        }
    }
}
