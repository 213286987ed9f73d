/*
 * Checks a TPI request to finish a planned place, given by its external name. The driver checks
 * run through CallableValidator. The place is then looked up, and its status must be STARTED and
 * its assignment must fit the current driver or co-driver. The place is closed through
 * PlanningTaskExecutor.cancelTask with status FINISHED. isValidCall fills placeToStop and adds to
 * logPlaceInfo, and call() relies on both, so it must run first. Every error, including the
 * validator's, goes through onValidationErrorCallback.
 */
package com.galdavik.txflexapp.tpi;

import app.control.DriverController;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.Place;

import android.util.Log;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IStopPlaceCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.PlaceInfo;
import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;
import com.galdavik.txflexapp.tpi.validation.CallableValidator;
import com.galdavik.txflexapp.tpi.validation.IOnValidationErrorCallback;

/**
 * Handles a TPI request to finish a started place found by its external name.
 */
public class StopPlaceCallable extends BaseCallable implements IOnValidationErrorCallback {

    private static final String TAG = "TPI:StopPlaceCallable, ";
    private ISensorDataEnricher sensorDataEnricher;
    /**
     * Starts with the external id and gains the internal id once the place is found, so later
     * error lines carry both.
     */
    private String logPlaceInfo;
    private PlanningRepository planningController;
    private PlanningTaskExecutor planningStatusController;
    private IStopPlaceCallback callback;
    /**
     * Set inside isValidCall; call() uses it only after that method has returned true.
     */
    private Place placeToStop;
    private String placeId;

    public StopPlaceCallable(PlanningItemDataCallable base,
                            IStopPlaceCallback callback,
                            DriverController driverController,
                            ISensorDataEnricher sensorDataEnricher,
                            PlanningTaskExecutor planningStatusController,
                            PlanningRepository planningController) {
        super(base.getAppContext(), base.getControllerInterface(), driverController);
        this.placeId = base.getString();
        this.logPlaceInfo = ", placeId = " + placeId;
        this.callback = callback;
        this.sensorDataEnricher = sensorDataEnricher;
        this.planningController = planningController;
        this.planningStatusController = planningStatusController;
    }

    /**
     * Each failure reports once and returns false.
     */
    private boolean isValidCall() throws Exception {
        // Passing this as the error callback routes the validator's failures to
        // onValidationErrorCallback, the same path as the checks below.
        CallableValidator driverValidator = new CallableValidator(driverController, appContext, this, TAG);
        // The && chain stops at the first failing check. The order is: logged in, paired, in range
        // of the OBC, protocol version at least 9.
        if (driverValidator.userMustBeLoggedIn() &&
                driverValidator.mustBePairedToTxGo() &&
                driverValidator.mustBeInRangeOfObc() &&
                driverValidator.protocolVersionShouldBeAtLeast(9)
        ) {

            // The lookup is by the external name the caller sent, not by an internal place id.
            placeToStop = planningController.findPlanningByName(placeId);
            if (placeToStop != null) {
                logPlaceInfo += ", InternalId = " + placeToStop.getPlaceId();
            }

            // A missing, cancelled or finished place all get ERROR_PLANNING_PLACE_NOT_FOUND, with
            // the requested id appended to the description.
            if ((placeToStop == null) || (placeToStop.getExternalStatus() == StopStatus.CANCELED || placeToStop.getExternalStatus() == StopStatus.FINISHED)) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_PLACE_NOT_FOUND");
                err.setDescription(appContext.getString(R.string.error_planning_place_not_found) + " (" + placeId + ")");
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logPlaceInfo);
                onValidationErrorCallback(err);
                return false;
            }
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "Place ExternalStatus :: " + placeToStop.getExternalStatus());

            // Any status other than STARTED is refused here, for example a place that has not yet
            // begun.
            if (placeToStop.getExternalStatus() != StopStatus.STARTED) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_PLACE_NOT_STARTED");
                err.setDescription(appContext.getString(R.string.error_planning_place_not_started));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logPlaceInfo);
                onValidationErrorCallback(err);
                return false;
            }

            long driverId = driverController.getDriverId();
            long coDriverId = driverController.getCoDriverId();
            // Both the driver id and the co-driver id are passed, so the place is refused only
            // when it belongs to someone other than either of them.
            if (placeToStop.isAssignedToOther(driverId, coDriverId)) {
                RemoteError err = new RemoteError();
                err.setCode("ERROR_PLANNING_DIFFERENT_DRIVER");
                err.setDescription(appContext.getString(R.string.error_planning_driver_wrong));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logPlaceInfo);
                onValidationErrorCallback(err);
                return false;
            }

            return true;
        }
        // The validator chain failed; no place lookup was made and placeToStop keeps its earlier
        // value.
        return false;
    }

    @Override
    public Object call() throws Exception {
        if (!isValidCall()) {
            return null;
        }

        try {
            // The place is closed by its internal id at PLACE level, with FINISHED as the new
            // status and TPI as the source. Any exception becomes ERROR_APP_NOT_RUNNING.
            planningStatusController.cancelTask(LocationLevel.PLACE, placeToStop.getPlaceId(), StopStatus.FINISHED, RouteSource.TPI);
        } catch (Exception ex) {
            Log.e("StopPlaceCallable", "Exception", ex);
            RemoteError err = new RemoteError();
            err.setCode("ERROR_APP_NOT_RUNNING");
            err.setDescription(appContext.getString(R.string.error_app_not_running));
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, err.toString() + logPlaceInfo);
            onValidationErrorCallback(err);
            return null;
        }

        // The response is built from the external id the caller sent, not the internal place id.
        PlaceInfo placeInfo = new PlaceInfo(placeId);
        sensorDataEnricher.enrichWithSensorData(placeInfo);

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "onSuccess " + logPlaceInfo + ", " + placeInfo.toString());
        callback.onSuccess(placeInfo);
        return null;
    }

    @Override
    public void onValidationErrorCallback(RemoteError err) throws Exception {
        // When no callback was given, errors are dropped without a call, while the success path
        // calls the callback directly.
        if (callback != null) {
            callback.onError(err);
        }
    }
}
