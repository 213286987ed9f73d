/*
 * Handles a remote request to start an unplanned activity by name. It runs a fixed series of guard
 * checks and reports the first failure through the callback's onError. When every check passes, it
 * stores a selection timestamp for the matched instruction-set entry, marks that entry in the
 * feedback store and reports onSuccess with start time and state read from shared preferences. The
 * calling thread then blocks on this object until onUpdateData receives this class's own name; it
 * then reads the preferences again, sends them through onUpdate and removes the update listener.
 */
package com.galdavik.txflexapp.tpi;

import app.context.FlexApplication;
import app.control.DriverController;
import app.form.model.RecordType;
import app.instructionset.InstructionSetApi;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.Place;
import app.protocol.model.TokenRecord;
import app.util.SharedPreferencesUtility;

import android.content.Context;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback;
import com.galdavik.txflexapp.tpi.dto.ActivityInfo;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.enrichment.ISensorDataEnricher;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import config.flags.FeedbackStore;

import java.util.List;

public class StartActivityCallable extends BaseCallable {

    private static final String TAG = "TPI:StartActivityCallable, ";

    /**
     * Set only as a side effect of isActivityKnown when a match is found; call() reads it just
     * after that check returns true.
     */
    private TokenRecord instructionSetActivity;
    private IStartActivityCallback iStartActivityCallback;
    private String activityName;
    /**
     * Suffix ", name=" plus the activity name, built once in the constructor and appended to every
     * log line so entries for this request can be grouped.
     */
    private String logActivityName;
    private Context mContext;
    private final ISensorDataEnricher sensorDataEnricher;
    private final FeedbackStore activityController;
    private final InstructionSetApi instructionsetController;
    private final PlanningRepository planningController;

    public StartActivityCallable(
            PlanningItemDataCallable base,
            IStartActivityCallback lCallback,
            DriverController driverController,
            FeedbackStore activityController,
            ISensorDataEnricher sensorDataEnricher,
            InstructionSetApi instructionsetController,
            PlanningRepository planningController
    ) {
        super(base.getAppContext(), base.getControllerInterface(), driverController);
        mContext = base.getAppContext();
        this.iStartActivityCallback = lCallback;
        this.activityName = base.getString();
        this.sensorDataEnricher = sensorDataEnricher;
        this.activityController = activityController;
        this.instructionsetController = instructionsetController;
        this.planningController = planningController;

        logActivityName = ", name=" + activityName;
    }

    /**
     * Fetches instruction-set entries of type ACTIVITY (the true flag is passed as is) and matches
     * tokens by exact, case-sensitive equality. The first match wins and is stored in
     * instructionSetActivity. A null or empty list returns false, so with no entries every name is
     * unknown.
     */
    private boolean isActivityKnown(final String activityName) {
        List<TokenRecord> actions = instructionsetController.getEntries(true, RecordType.ACTIVITY);
        if (actions == null || actions.isEmpty()) {
            return false;
        }
        for (TokenRecord tokenRecord : actions) {
            if (activityName.equals(tokenRecord.getToken())) {
                instructionSetActivity = tokenRecord;
                return true;
            }
        }
        return false;

    }

    @Override
    public Object call() throws Exception {
        ActivityInfo info;
        String lUnplannedActionState;
        String lUnplannedActionSelectionTime;
        RemoteError err;
        // Opened from the global application context rather than mContext; the wrapper is read
        // twice, once before onSuccess and once after the wait.
        SharedPreferencesWrapper lSharedPrefWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        // Checks run in a fixed order and stop at the first failure, which is logged, sent to
        // onError and ends the call with null. For example, a request that is both not allowed and
        // not logged in reports only ERROR_CONNECTED_DEVICE_NOT_CORRECT.
        if (!isUnplannedActivitiesAllowed()) {
            err = new RemoteError();
            err.setCode("ERROR_CONNECTED_DEVICE_NOT_CORRECT");
            err.setDescription(mContext.getString(R.string.error_connected_device_not_correct));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logActivityName);
            iStartActivityCallback.onError(err);
            return null;
        }

        if (!isUserLoggedIn()) {
            err = new RemoteError();
            err.setCode("ERROR_USER_NOT_PRESENT");
            err.setDescription(mContext.getString(R.string.error_user_not_present));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logActivityName);
            iStartActivityCallback.onError(err);
            return null;
        }

        //ensure application is not in DRIVING state
        if (SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING")) {
            err = new RemoteError();
            err.setCode("ERROR_ACTIVITY_DRIVING");
            err.setDescription(mContext.getString(R.string.error_activity_driving));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logActivityName);
            iStartActivityCallback.onError(err);
            return null;
        }

        //ensure no other activity is busy
        Place busyPlace = planningController.getCurrentPlace();
        if (busyPlace != null) {
            err = new RemoteError();
            err.setCode("ERROR_PLANNING_ACTIVITY_BUSY");
            err.setDescription(mContext.getString(R.string.error_planning_activity_busy));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + ", busyPlace=" + busyPlace.getPlaceId() + logActivityName);
            iStartActivityCallback.onError(err);
            return null;
        }

        //check whether the activity to be executed is a preconfigured one
        if (!isActivityKnown(activityName)) {
            err = new RemoteError();
            err.setCode("ERROR_ACTIVITY_NOT_FOUND");
            err.setDescription(mContext.getString(R.string.error_activity_not_found));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logActivityName);
            iStartActivityCallback.onError(err);
            return null;
        }

        //execute the activity
        try {
            // The entry's version number serves as the activity id and is passed as both keys of
            // the timestamp store.
            int activityId = instructionSetActivity.getVersion();
            long timeStamp;
            // A stored selection time for this id is reused. If the lookup throws for any reason,
            // the store's current time is taken and saved under the same key pair, so a later
            // request for this activity finds that value.
            try {
                LogUtility.log("TPI:StartActivityCallable, ", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for actionId - " + activityId);
                timeStamp = BusySelectionTimeStore.getInstance().getTimeStampForId(activityId, activityId);
            } catch (Exception e) {
                LogUtility.log("TPI:StartActivityCallable, ", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for actionId - " + activityId);
                timeStamp = BusySelectionTimeStore.getInstance().now();
                BusySelectionTimeStore.getInstance().putTimeStamp(activityId, activityId, timeStamp);
            }
            // Any exception here or in the timestamp handling above is turned into
            // ERROR_APP_NOT_RUNNING.
            activityController.updateEntry(activityId, timeStamp, true);

        } catch (Exception e) {
            Log.e("StartActivityCallable", "Exception", e);
            err = new RemoteError();
            err.setCode("ERROR_APP_NOT_RUNNING");
            err.setDescription(mContext.getString(R.string.error_app_not_running));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + err.toString() + logActivityName);
            iStartActivityCallback.onError(err);
            return null;
        }

        // send time of activity selection as timestamp
        lUnplannedActionSelectionTime = lSharedPrefWrapper.readString("UnplannedActionSelectionTime", null);
        lUnplannedActionState = lSharedPrefWrapper.readString("UnplannedActionState", null);

        info = new ActivityInfo();
        info.setActivityName(activityName);
        info.setStartTimeDevice(Long.valueOf(lUnplannedActionSelectionTime != null ? lUnplannedActionSelectionTime : "0"));
        info.setActivityState(lUnplannedActionState);
        sensorDataEnricher.enrichWithSensorData(info);

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onSuccess," + info.toString());
        // The update listener is registered only after onSuccess and removed only after onUpdate,
        // so it is active for the waiting period.
        iStartActivityCallback.onSuccess(info);
        registerUpdateDataEvent();
        // Blocks on this object's monitor with no timeout until onUpdateData calls notifyAll; an
        // interrupt leaves call() as InterruptedException.
        synchronized (this) {
            this.wait();
        }
        // The time and state are re-read from preferences so onUpdate carries the current data.
        lUnplannedActionSelectionTime = lSharedPrefWrapper.readString("UnplannedActionSelectionTime", null);
        lUnplannedActionState = lSharedPrefWrapper.readString("UnplannedActionState", null);
        // The same ActivityInfo instance is updated, so the sensor data added before onSuccess
        // also goes out with onUpdate.
        info.setActivityName(activityName);
        info.setStartTimeDevice(Long.valueOf(lUnplannedActionSelectionTime != null ? lUnplannedActionSelectionTime : "0"));
        info.setActivityState(lUnplannedActionState);

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, TAG + "onUpdate," + info.toString());
        iStartActivityCallback.onUpdate(info);

        unRegisterUpdateDataEvent();
        return null;
    }

    /**
     * Passes every update to the base class first, then wakes the waiting call() only when the
     * data is a String equal to this class's fully qualified name; any other data, including null,
     * leaves it blocked.
     */
    @Override
    public void onUpdateData(Object data) {
        super.onUpdateData(data);
        if (!(data instanceof String))
            return;

        String source = (String) data;
        if (StartActivityCallable.class.getName().equals(source)) {
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
