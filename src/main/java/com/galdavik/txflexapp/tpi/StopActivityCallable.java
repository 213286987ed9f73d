/*
 * Checks a TPI request to stop an unplanned activity, given by name, that is running. The checks
 * are: the connected device allows unplanned activities, a user is logged in, the name matches an
 * ACTIVITY record from InstructionSetApi, and the newest entry in FeedbackStore belongs to that
 * record. The entry is then marked deleted. The name and start time, enriched with sensor data, go
 * to the callback. Each failure goes through reportError, which logs and calls onError once.
 */
package com.galdavik.txflexapp.tpi;

import activity.DrivingStateHistory;

import app.control.DriverController;
import app.form.model.RecordType;
import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import app.protocol.model.TokenRecord;

import android.content.Context;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IStopActivityCallback;
import com.galdavik.txflexapp.tpi.dto.ActivityInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;

import config.flags.FeedbackStore;

import java.util.List;

/**
 * Handles a TPI request to stop the running unplanned activity given by name; reports through the
 * callback's onError or onSuccess.
 */
public class StopActivityCallable extends BaseCallable {

    private static final String TAG = "TPI:StopActivityCallable, ";

    /**
     * Stays null until isActivityKnown finds a match; call() reads it only after that check has
     * passed.
     */
    private TokenRecord instructionSetActivity;
    private IStopActivityCallback callback;
    private String activityName;
    /**
     * Appended to every error log line, so failures can be traced to the requested name.
     */
    private String logActivityName;
    private Context mContext;
    private final ISensorDataEnricher sensorDataEnricher;
    private final FeedbackStore activityController;
    private final InstructionSetApi instructionsetController;
    private final PlanningRepository planningController;

    public StopActivityCallable(
            PlanningItemDataCallable base,
            IStopActivityCallback callback,
            DriverController driverController,
            ISensorDataEnricher sensorDataEnricher,
            FeedbackStore activityController,
            InstructionSetApi instructionsetController,
            PlanningRepository planningController
    ) {
        super(base.getAppContext(), base.getControllerInterface(), driverController);
        mContext = base.getAppContext();
        this.callback = callback;
        // The activity name is whatever string the PlanningItemDataCallable carries.
        this.activityName = base.getString();
        this.sensorDataEnricher = sensorDataEnricher;
        this.activityController = activityController;
        this.instructionsetController = instructionsetController;
        this.planningController = planningController;

        logActivityName = ", name=" + activityName;
    }

    /**
     * On a match this stores the matching record in instructionSetActivity.
     */
    private boolean isActivityKnown(final String activityName) {
        // Asks only for ACTIVITY records. An empty or null list means no name can match.
        List<TokenRecord> actions = instructionsetController.getEntries(true, RecordType.ACTIVITY);
        if (actions == null || actions.isEmpty()) {
            return false;
        }
        for (TokenRecord tokenRecord : actions) {
            // Case-sensitive exact match. With duplicate tokens the first record in list order is
            // used.
            if (activityName.equals(tokenRecord.getToken())) {
                instructionSetActivity = tokenRecord;
                return true;
            }
        }
        return false;
    }

    /**
     * Callers ignore the returned error and return null themselves; what matters is the log line
     * and the onError call.
     */
    private RemoteError reportError(String code, int descriptionId) throws Exception {
        RemoteError err = new RemoteError();
        err.setCode(code);
        err.setDescription(mContext.getString(descriptionId));
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logActivityName);
        callback.onError(err);
        return err;
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Only the newest activity entry,
     * the running one, can be stopped.
     */
    @Override
    public Object call() throws Exception {
        if (!isUnplannedActivitiesAllowed()) {
            reportError("ERROR_CONNECTED_DEVICE_NOT_CORRECT", R.string.error_connected_device_not_correct);
            return null;
        }

        if (!isUserLoggedIn()) {
            reportError("ERROR_USER_NOT_PRESENT", R.string.error_user_not_present);
            return null;
        }

        if (!isActivityKnown(activityName)) {
            reportError("ERROR_ACTIVITY_NOT_FOUND", R.string.error_activity_not_found);
            return null;
        }

        List<DrivingStateHistory> entries = activityController.getAllEntries();
        // The first element of getAllEntries is taken as the running activity.
        DrivingStateHistory running = (entries == null || entries.isEmpty()) ? null : entries.get(0);
        // The entry's id is compared with the record's version. For example, version 7 matches an
        // entry with id 7, while an entry with id 8 gives ERROR_ACTIVITY_NOT_FOUND.
        if (running == null || running.getId() != instructionSetActivity.getVersion()) {
            reportError("ERROR_ACTIVITY_NOT_FOUND", R.string.error_activity_not_found);
            return null;
        }

        try {
            // The entry is identified by both its id and its start time. If this throws, the
            // caller gets ERROR_APP_NOT_RUNNING and no success.
            activityController.markDeleted(running.getId(), running.getStartTime());
        } catch (Exception e) {
            Log.e("StopActivityCallable", "Exception", e);
            reportError("ERROR_APP_NOT_RUNNING", R.string.error_app_not_running);
            return null;
        }

        ActivityInfo info = new ActivityInfo();
        info.setActivityName(activityName);
        // The start time comes from the entry just marked deleted, read from the object fetched
        // before deletion.
        info.setStartTimeDevice(running.getStartTime());
        sensorDataEnricher.enrichWithSensorData(info);

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess," + info.toString());
        callback.onSuccess(info);
        return null;
    }
}
