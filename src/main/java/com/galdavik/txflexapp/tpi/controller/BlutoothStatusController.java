/*
 * Relays Bluetooth status to a client app's remote callback. Registration checks the service, the
 * callback and a request limit, then asks the service to register the client's callback. It then
 * listens for TPI_BT_STATUS_ACTION broadcasts, and onReceive forwards the BTStatus carried under
 * TPI_BT_STATUS to that same callback. Errors reach the client through onError as a RemoteError,
 * except a null callback, which throws. The isRegistered flag ties registration to unregistering,
 * which skips unregisterReceiver when nothing was registered.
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
import com.galdavik.txflexapp.tpi.callbacks.IGetBTStatusUpdatesCallback;
import com.galdavik.txflexapp.tpi.dto.BTStatus;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

/**
 * Each instance serves one client package and must be kept for unregistering, since
 * unregisterReceiver matches on this exact receiver object.
 */
public class BlutoothStatusController extends BroadcastReceiver {

    private static final String TAG = "BlutoothStatusControlle";
    Context context;
    IFlexService iFlexService;
    IGetBTStatusUpdatesCallback callbackForClientApp;
    String clientPackageName;
    public static final String TPI_BT_STATUS_ACTION = "tpibtstatusaction";
    public static final String TPI_BT_STATUS = "tpibtstatus";
    /** Held by the driver app, which sends the Bluetooth and planning status; a broadcast from any other app is not received. */
    public static final String TPI_STATUS_PERMISSION = "com.galdavik.txflexapp.permission.TPI_STATUS_BROADCAST";

    /**
     * Becomes true once registration passes its checks; guards unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    boolean isRegistered = false;
    public BlutoothStatusController(Context context, String clientPackageName, IFlexService flexService, IGetBTStatusUpdatesCallback statusCallback) {
        this.context = context;
        this.clientPackageName = clientPackageName;
        this.callbackForClientApp = statusCallback;
        this.iFlexService = flexService;
    }

    /**
     * Sends a fixed error code and a localized description; the RemoteException the cross-process
     * callback may throw is left to callers.
     */
    private void triggerFlexServiceNotAvailableError() throws RemoteException {
        RemoteError remoteError = new RemoteError();
        remoteError.setCode("ERROR_FLEX_SERVICE_NOT_AVAILABLE");
        remoteError.setDescription(context.getString(R.string.flex_service_not_available));
        callbackForClientApp.onError(remoteError);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a BTStatus extra are dropped here, so this method never passes null to
        // the client.
        BTStatus tpiBTStatus = intent.getParcelableExtra(TPI_BT_STATUS);
        if (tpiBTStatus == null) {
            return;
        }
        try {
            Log.e(TAG, "onReceive: "+tpiBTStatus.tpiBTStatusType );
            // A RemoteException from the client is only printed, and the receiver stays
            // registered.
            callbackForClientApp.onBTStatusUpdate(tpiBTStatus);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The service check runs first, and the null-callback check throws because no callback exists
     * to carry the error. The rate check runs before any state changes, so a refused request
     * registers nothing.
     */
    public void registerforBTUpdateBroadcastReceiver() throws IllegalArgumentException {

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

        // A non-null result means the request is refused; it is forwarded to the client unchanged.
        RemoteError remoteError = ProtectAPIUtil.checkTooManyRequest(context, "broadcastBluetoothUpdates");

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
            Log.e(TAG, "registerforBTUpdateBroadcastReceiver: " + "called" );
            // Set before the remote call, so the flag is true even if that call throws; the
            // receiver below is registered in both cases.
            isRegistered = true;
            iFlexService.registerForBTStatusUpdates(clientPackageName, callbackForClientApp);

        } catch (RemoteException remoteException) {
            // The exception's simple class name, for example DeadObjectException, becomes the
            // code, and its full stack trace becomes the description.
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
            intentFilter.addAction(TPI_BT_STATUS_ACTION);
            // The export flag lets broadcasts from another app reach this receiver, and the null
            // handler makes onReceive run on the main thread.
            ContextCompat.registerReceiver(context, this, intentFilter, TPI_STATUS_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);



    }

    /**
     * Removes the local receiver first and then tells the service, which is told even when no
     * receiver was registered here.
     */
    public void unRegisterforBTUpdateBroadcastReceiver() {
        if (iFlexService == null) {
            try {
                triggerFlexServiceNotAvailableError();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            if(isRegistered) {
                // Clearing the flag makes a second unregister call skip unregisterReceiver.
                context.unregisterReceiver(this);
                isRegistered = false;
            }

            iFlexService.unRegisterForBTStatusUpdates();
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
