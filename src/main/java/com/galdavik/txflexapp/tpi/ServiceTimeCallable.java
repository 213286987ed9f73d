/*
 * Reads the driver's and co-driver's service times through a lazily created
 * ComplianceRulesController. Each set is copied into TPI transfer objects and sent with a warning
 * and connection info. The first delivery goes to onSuccess. For a recurring call, call()
 * registers for data updates and waits on this object's monitor. onUpdateData wakes it with
 * notifyAll when new service times arrive, and the loop reads and sends again. The loop ends when
 * the user is no longer logged in, when reading fails, or when the call stops being recurring.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import app.control.ComplianceRulesController;
import app.control.DriverController;
import app.control.ServiceTimesController;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IServiceTimeCallback;
import com.galdavik.txflexapp.tpi.dto.FlexServiceTime;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.RemoteWarning;
import com.galdavik.txflexapp.tpi.dto.ServiceTime;
import com.galdavik.txflexapp.tpi.dto.ServiceTimesData;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

import java.util.ArrayList;

/**
 * Sends the service times of driver and co-driver once, or keeps resending on each service time
 * update while the call is recurring and the user stays logged in.
 */
public class ServiceTimeCallable extends BaseCallable {

    /**
     * Takes every delivery: the first success, later updates, and errors.
     */
    private IServiceTimeCallback callback;
    private static final String TAG = "ServiceTimeCallable";

    /**
     * Null until getServiceTimesController first runs.
     */
    private ServiceTimesController serviceTimesController;

    public ServiceTimeCallable(Context appContext,
                               IControllerInterface controllerInterface,
                               IServiceTimeCallback serviceTimeCallback,
                               DriverController driverController) {

        super(appContext,
                controllerInterface,
                driverController);
        this.callback = serviceTimeCallback;
    }

    /**
     * tpiCallbackHitCount is only incremented in call(), after this returns. A RemoteException
     * thrown here propagates out of call().
     */
    private void notifyCallback(RemoteWarning remoteWarning, FlexServiceTime flexServiceTime, String additionalInfo) throws RemoteException {
        // The first delivery goes to onSuccess, every later one to onUpdate.
        if (tpiCallbackHitCount == 0)
            callback.onSuccess(additionalInfo, remoteWarning, flexServiceTime);
        else
            callback.onUpdate(additionalInfo, remoteWarning, flexServiceTime);
    }

    /**
     * Index 1 holds the driver's service times and index 2 the co-driver's; a missing set stays
     * null.
     */
    private FlexServiceTime getFlexServiceTime() {
        // A missing set for either person leaves only that field null; the other is still sent.
        FlexServiceTime flexServiceTime = new FlexServiceTime();
        flexServiceTime.setDriverServiceTimesData(toServiceTimesData(getServiceTimesController().getServiceTimes(1)));
        flexServiceTime.setCoDriverServiceTimesData(toServiceTimesData(getServiceTimesController().getServiceTimes(2)));
        return flexServiceTime;
    }

    /**
     * Copies each row into a new list of new ServiceTime objects, so the object sent holds no
     * references to the model's rows. A null source gives null, not an empty object.
     */
    private static ServiceTimesData toServiceTimesData(app.model.ServiceTimesData source) {
        if (source == null) {
            return null;
        }
        ServiceTimesData data = new ServiceTimesData();
        ArrayList<ServiceTime> rows = new ArrayList<>();
        for (app.model.ServiceTime row : source.getDataRows()) {
            rows.add(new ServiceTime(row.getId(), row.getValue(), row.getBoundary()));
        }
        data.setDataRows(rows);
        data.setInSync(source.getInSync());
        data.setLastSyncTime(source.getLastSyncTime());
        data.setUserType(source.getUserType());
        return data;
    }

    @Override
    public Object call() throws Exception {

        // Register before the first read so an update arriving during it is not lost.
        if (controllerInterface.isRecurringUpdateCall()) {
            registerUpdateDataEvent();
            isUpdateEventRegistered = true;
        }

        // If the user is logged out on entry, nothing is read and ERROR_USER_NOT_PRESENT is
        // reported. If a logout is seen after a wake-up, that error follows earlier successful
        // deliveries.
        while (isUserLoggedIn()) {
            RemoteWarning remoteWarning;
            FlexServiceTime flexServiceTime;
            String additionalInfo;
            // Any failure while gathering the warning, the times or the connection info is
            // reported as ERROR_APP_NOT_RUNNING, and the loop stops.
            try {
                remoteWarning = getRemoteWarning();
                flexServiceTime = getFlexServiceTime();
                additionalInfo = getInfoConnectionStatus();
            } catch (Exception exception) {
                Log.e(TAG, "Exception", exception);
                RemoteError remoteError = new RemoteError();
                remoteError.setCode("ERROR_APP_NOT_RUNNING");
                remoteError.setDescription(appContext.getString(R.string.appNotRunning));
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetServiceTime  - APP_NOT_RUNNING");
                callback.onError(remoteError);
                return null;
            }
            notifyCallback(remoteWarning, flexServiceTime, additionalInfo);

            // Counting after delivery is what makes the first call go to onSuccess. For example,
            // the third delivery sees a count of 2 and goes to onUpdate.
            tpiCallbackHitCount++;
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetServiceTime, " + tpiCallbackHitCount);
            if (controllerInterface.isRecurringUpdateCall()) {
                // woken up by onUpdateData when new service times are stored
                synchronized (this) {
                    // A wake-up that does not come from notifyAll, such as a spurious one, also
                    // passes here. It only causes one extra read and delivery.
                    this.wait();
                }
                // The recurring flag is checked again after waking. If it was switched off
                // meanwhile, the loop unregisters and returns without sending again.
                if (controllerInterface.isRecurringUpdateCall()) {
                    continue;
                }
            }
            if (isUpdateEventRegistered) {
                unRegisterUpdateDataEvent();
            }
            return null;
        }

        RemoteError remoteError = new RemoteError();
        remoteError.setCode("ERROR_USER_NOT_PRESENT");
        remoteError.setDescription(appContext.getString(R.string.error_user_not_present));
        callback.onError(remoteError);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, "TPI:GetServiceTime : " + remoteError.toString());
        return null;
    }

    public ServiceTimesController getServiceTimesController() {
        // Created lazily and reused for every later read of this callable.
        if (serviceTimesController == null) {
            // Kept in the field, so all reads in one call() use the same controller.
            serviceTimesController = new ComplianceRulesController();
        }
        return serviceTimesController;
    }

    /**
     * Wakes the loop only for stored service times, which ComplianceRulesController posts on the
     * event bus.
     */
    @Override
    public void onUpdateData(Object dataSet) {
        // The base handling always runs first; only ServiceTimesData also wakes the loop.
        super.onUpdateData(dataSet);
        // Other data set types are passed to the base class only and never wake the waiting loop.
        if (dataSet instanceof app.model.ServiceTimesData) {
            synchronized (this) {
                this.notifyAll();
            }
        }
    }
}
