/*
 * Delivers eco-assistant data (day values, thresholds, cached week values and week summaries) to a
 * callback, once or repeatedly. call loops while the user is logged in: it gathers a warning, the
 * eco data and connection info, sends them through onSuccess on the first delivery and onUpdate
 * afterwards, and for recurring calls blocks on this object's monitor until onUpdateData receives
 * the EcoData class name and wakes it. A non-recurring call, or a recurring one whose flag has
 * turned off after waking, unregisters the update event if it was registered and ends. If the
 * login check fails, onError receives a no-eco-data error.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import app.control.EcoAssistantController;
import app.control.EcoAssistantRepositoryImpl;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IEcoDataCallback;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;
import com.galdavik.txflexapp.tpi.dto.EcoData;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.RemoteWarning;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

import app.control.DriverController;

import java.util.List;

public class EcoDataCallable extends BaseCallable {

    private IEcoDataCallback callback;
    private static final String TAG = "EcoDataCallable";

    /**
     * Not set by the constructor; created on first use by getEcoAssistantController.
     */
    private EcoAssistantController ecoAssistantController;

    public EcoDataCallable(Context appContext,
                           IControllerInterface
                                   controllerInterface,
                           IEcoDataCallback ecoDataCallback,
                           DriverController driverController) {

        super(appContext,
                controllerInterface,
                driverController);
        this.callback = ecoDataCallback;
    }

    /**
     * tpiCallbackHitCount is zero only before the first delivery, so that one goes to onSuccess;
     * the third delivery sees count 2 and goes to onUpdate.
     */
    private void notifyCallback(RemoteWarning remoteWarning, EcoData flexEcoData, String additionalInfo) throws RemoteException {
        if (tpiCallbackHitCount == 0)
            callback.onSuccess(additionalInfo, remoteWarning, flexEcoData);
        else
            callback.onUpdate(additionalInfo, remoteWarning, flexEcoData);
    }

    private EcoData getFlexEcoData() {
        EcoAssistantController assistantController = getEcoAssistantController();
        List<EcoAssistantDayValue> dayValues = assistantController.getDayValues();
        List<EcoAssistantThreshold> thresholds = assistantController.getThresholds();
        List<EcoAssistantWeekValue> weekValues = assistantController.getCachedWeekValues();
        List<EcoAssistantWeekSummary> weekSummaries = assistantController.getWeekSummaries();

        EcoData ecoData = new EcoData();

        ecoData.setEcoAssistantDayValueList(dayValues);
        ecoData.setEcoAssistantThresholdList(thresholds);
        ecoData.setEcoAssistantWeekValueList(weekValues);
        ecoData.setEcoAssistantWeekSummaryList(weekSummaries);
        return ecoData;
    }

    @Override
    public Object call() throws Exception {

        // The flag records whether registration happened, so unregistering below runs only when it
        // did.
        if (controllerInterface.isRecurringUpdateCall()) {
            registerUpdateDataEvent();
            isUpdateEventRegistered = true;
        }

        while (isUserLoggedIn()) {
            RemoteWarning remoteWarning;
            EcoData flexEcoData;
            String additionalInfo;
            // Any failure while gathering is reported as APP_NOT_RUNNING and returns directly,
            // skipping the unregister step below.
            try {
                remoteWarning = getRemoteWarning();
                flexEcoData = getFlexEcoData();
                additionalInfo = getInfoConnectionStatus();
            } catch (Exception exception) {
                Log.e(TAG, "Exception", exception);
                RemoteError remoteError = new RemoteError();
                remoteError.setCode("ERROR_APP_NOT_RUNNING");
                remoteError.setDescription(appContext.getString(R.string.appNotRunning));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetEcoData  - APP_NOT_RUNNING");
                callback.onError(remoteError);
                return null;
            }
            notifyCallback(remoteWarning, flexEcoData, additionalInfo);

            tpiCallbackHitCount++;
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetEcoData, " + tpiCallbackHitCount);
            if (controllerInterface.isRecurringUpdateCall()) {
                // woken up by onUpdateData when new eco data is available
                synchronized (this) {
                    // Waits with no timeout, so the thread stays blocked until onUpdateData or
                    // another notify wakes it; an interrupt makes call throw.
                    this.wait();
                }
                // The flag is read again after waking; if it is still set, the loop rechecks login
                // and fetches fresh data.
                if (controllerInterface.isRecurringUpdateCall()) {
                    continue;
                }
            }
            if (isUpdateEventRegistered) {
                unRegisterUpdateDataEvent();
            }
            return null;
        }

        // Reached only when isUserLoggedIn is false, either on entry or after a wake-up; this path
        // does not unregister the update event.
        RemoteError remoteError = new RemoteError();
        remoteError.setCode("ERROR_NO_ECO_DATA");
        remoteError.setDescription(appContext.getString(R.string.tpi_eco_data_unavailable));
        callback.onError(remoteError);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetEcoData : " + remoteError.toString());
        return null;
    }
    /**
     * Creates an EcoAssistantRepositoryImpl on first use and returns that same instance on later
     * calls.
     */
    public EcoAssistantController getEcoAssistantController() {
        if (ecoAssistantController == null) {
            ecoAssistantController = new EcoAssistantRepositoryImpl();
        }
        return ecoAssistantController;
    }
    @Override
    public void onUpdateData(Object dataSet) {
        super.onUpdateData(dataSet);
        if (!(dataSet instanceof String)) {
            return;
        }
        String entityName = (String) dataSet;
        if (EcoData.class.getName().equals(entityName)) {
            synchronized (this) {
                this.notifyAll();
            }
        }
    }
}
