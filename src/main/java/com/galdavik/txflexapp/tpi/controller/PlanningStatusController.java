/*
 * Relays planning status to a client app's remote callback along the same path as the Bluetooth
 * status controller. Registration checks the service, the callback and a request limit, and then
 * asks the service to register the callback. It then listens for TPI_PLANNING_STATUS_ACTION
 * broadcasts, which must come from a holder of the shared status permission. onReceive hands the
 * TPIPlanningStatus extra to the callback, and unregistering undoes both the local receiver and
 * the service registration. Errors go to the client through onError, except a null callback, which
 * throws IllegalArgumentException.
 */
package com.galdavik.txflexapp.tpi.controller;

import com.galdavik.txflexapp.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.ProtectAPIUtil;
import com.galdavik.txflexapp.tpi.callbacks.IGetPlanningStatusUpdatesCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TPIPlanningStatus;

/**
 * Each instance serves one client package and must be kept for unregistering, since
 * unregisterReceiver matches on this object.
 */
public class PlanningStatusController extends BroadcastReceiver {

    Context context;
    IFlexService iFlexService;
    IGetPlanningStatusUpdatesCallback callbackForClientApp;
    String clientPackageName;
    public static final String TPI_PLANNING_STATUS_ACTION = "tpiPlanningStatusAction";
    public static final String TPI_PLANNING_STATUS = "tpiPlanningStatus";

    /**
     * Starts false, becomes true once registration passes its checks, and gates
     * unregisterReceiver.
     */
    boolean isRegistered;
    public PlanningStatusController(Context context, String clientPackageName, IFlexService flexService, IGetPlanningStatusUpdatesCallback statusCallback) {
        this.context = context;
        this.clientPackageName = clientPackageName;
        this.callbackForClientApp = statusCallback;
        this.iFlexService = flexService;
    }

    /**
     * Uses the same fixed error code and localized description as the Bluetooth controller; the
     * RemoteException from the callback is left to callers.
     */
    private void triggerFlexServiceNotAvailableError() throws RemoteException {
        RemoteError remoteError = new RemoteError();
        remoteError.setCode("ERROR_FLEX_SERVICE_NOT_AVAILABLE");
        remoteError.setDescription(context.getString(R.string.flex_service_not_available));
        callbackForClientApp.onError(remoteError);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getParcelableExtra returns null when the extra is absent or holds another type.
        TPIPlanningStatus planningStatus = intent.getParcelableExtra(TPI_PLANNING_STATUS);
        try {
            // The null check guards only the log line; the callback call below runs on every
            // received broadcast.
            if(planningStatus!=null)
            Log.e("ContentValues", "onReceive(): planningUpdates"+planningStatus.getTpiPlanningStatus());
            callbackForClientApp.onPlanningStatusUpdate(planningStatus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerForPlanningUpdates() throws IllegalArgumentException {

        if (iFlexService == null) {
            try {
                triggerFlexServiceNotAvailableError();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        // If callback is null
        if (callbackForClientApp == null) {
            throw new IllegalArgumentException(context.getString(R.string.null_callback));
        }

        // Passes a request name distinct from the Bluetooth one. A non-null result goes to the
        // client and stops registration before any state changes.
        RemoteError remoteError = ProtectAPIUtil.checkTooManyRequest(context, "broadcastPlanningUpdates");

        if (remoteError != null) {
            try {
                callbackForClientApp.onError(remoteError);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try
        {
            // Set before the remote call; the receiver below is registered whether or not that
            // call throws.
            isRegistered = true;
            iFlexService.registerForPlanningStatusUpdates(clientPackageName, callbackForClientApp);

        } catch (RemoteException remoteException) {
            // Turns a binder failure into a RemoteError whose code is the exception's simple class
            // name and whose description is the full stack trace.
            RemoteError error = new RemoteError();
            error.setDescription(android.util.Log.getStackTraceString(remoteException));
            error.setCode(remoteException.getClass().getSimpleName());
            try {
                callbackForClientApp.onError(error);
            } catch (RemoteException remoteExp) {
                remoteExp.printStackTrace();
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TPI_PLANNING_STATUS_ACTION);
        // Reuses the Bluetooth controller's permission, so both status types are accepted only
        // from the same permission holder. The null handler runs onReceive on the main thread.
        ContextCompat.registerReceiver(context, this, intentFilter, BlutoothStatusController.TPI_STATUS_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Runs its steps in order: the service check, the callback check, the local receiver, and then
     * the service call.
     */
    public void unRegisterForPlanningUpdates() {
        if (iFlexService == null) {
            try {
                triggerFlexServiceNotAvailableError();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        // If callback is null
        if (callbackForClientApp == null) {
            throw new IllegalArgumentException(context.getString(R.string.null_callback));
        }
        try {
            // Skipping unregisterReceiver when nothing is registered avoids the framework's
            // IllegalArgumentException, and resetting the flag makes repeated calls skip it too.
            if(isRegistered) {
                context.unregisterReceiver(this);
                isRegistered = false;
            }

            // Runs even when no local receiver was registered by this instance.
            iFlexService.unRegisterForPlanningStatusUpdates();
        } catch (RemoteException e) {
            RemoteError error = new RemoteError();
            error.setDescription(android.util.Log.getStackTraceString(e));
            error.setCode(e.getClass().getSimpleName());
            try {
                callbackForClientApp.onError(error);
            } catch (RemoteException remoteExp) {
                remoteExp.printStackTrace();
            }
        }
    }
}
