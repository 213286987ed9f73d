/*
 * Sends a broadcast intent, aimed at one package, whenever the mapped Bluetooth pairing status
 * changes. call subscribes to OBC connection-state updates and publishes once right away. Each
 * later update runs broadcastBluetoothStatusUpdate, which publishes while the
 * "registerforbtupdate" preference is true and otherwise drops the subscription.
 * publishBTBroadcast turns the connection state and device name into a TpiBTStatusType and sends
 * it only if it differs from the last one. When the stored permissions block it, the callback's
 * onError gets a permission error instead.
 */
package com.galdavik.txflexapp.tpi;

import app.model.ApiPermissions;

import app.util.TimeUtility;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.tpi.callbacks.IGetBTStatusUpdatesCallback;
import com.galdavik.txflexapp.tpi.dto.BTStatus;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.enums.TpiBTStatusType;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;

public class BlutoothStatusBroadcastCallable extends BaseCallable {
    String packegeName;

    /**
     * No controller interface or driver controller is passed to BaseCallable; this class uses only
     * the context, the target package and the callback.
     */
    public BlutoothStatusBroadcastCallable(Context context, String packageName, IGetBTStatusUpdatesCallback callback) {
        super(context, null, null);
        this.callback = callback;
        this.packegeName = packageName;

    }

    IGetBTStatusUpdatesCallback callback;
    private ObcCommunicationControl obcCommunicationControl = ObcCommunicationControl.getInstance();
    Disposable disposableBTUpdates;
    ConnectionState connectionState;
    String connectedTo;
    BTStatus btStatus = new BTStatus();
    private boolean isPermissionStringEmpty = false;
    /**
     * Starts empty, so the first published status always differs and is sent.
     */
    String previousState = "";
    private static final String TAG = "BTStatusUpdates: ";
    /**
     * Holds this object's monitor, so a publish run from an update cannot overlap with another one
     * started the same way.
     */
    private Consumer<Integer> consumer = code -> {
        synchronized (this) {
            broadcastBluetoothStatusUpdate();

        }
    };

    private void disposeExistingConsumer() {
        if (disposableBTUpdates != null && !disposableBTUpdates.isDisposed())
            disposableBTUpdates.dispose();
    }

    private ApiPermissions getApiPermissions() {
        final String permissionString = SharedPreferencesWrapper.
                getInstance(appContext).readString("interfacePermissions", "");
        // Records whether no permission string is stored; publishBTBroadcast reads this flag right
        // after calling this method.
        isPermissionStringEmpty = permissionString.isEmpty();

        return ApiPermissions.parse(permissionString);
    }



    /**
     * With no device name, an empty one or the unknown-device name, SEARCHING or CONNECTED gives
     * Pairing_Busy and anything else gives Not_Paired. With a named device, CONNECTED gives
     * Paired_In_Range, SEARCHING or NONE gives Paired_Out_Of_Range, and any other state keeps
     * Not_Paired.
     */
    private TpiBTStatusType getTPIBTStatusType(ConnectionState connectionState , String connectedTo) {
        TpiBTStatusType tpiBTStatusType = TpiBTStatusType.Not_Paired;
        if (connectedTo==null || connectedTo.isEmpty() || connectedTo.equalsIgnoreCase(appContext.getString(R.string.data_connection_unknown_device)))
        {
            if ( (connectionState==ConnectionState.SEARCHING || connectionState==ConnectionState.CONNECTED)) {
                tpiBTStatusType= TpiBTStatusType.Pairing_Busy;
            }

        }
        else {
            if (connectionState == ConnectionState.CONNECTED)
                tpiBTStatusType= TpiBTStatusType.Paired_In_Range;
            else if (connectionState==ConnectionState.SEARCHING || connectionState==ConnectionState.NONE)
                tpiBTStatusType= TpiBTStatusType.Paired_Out_Of_Range;
        }
        return tpiBTStatusType;
    }

    /**
     * A RemoteException from the callback is logged and not thrown again, so the update path
     * carries on.
     */
    private void permissionError() {
        try {
            RemoteError remoteError = getRemoteError("ERROR_API_PERMISSION", appContext.getString(R.string.tpi_bluetooth_status_no_permission));
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.TPI,TAG+"onError, "+ remoteError.getDescription());
            callback.onError(remoteError);
        } catch (RemoteException exception) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.TPI,TAG+"Exception"+ exception.getMessage());
        }
    }

    public void broadcastBluetoothStatusUpdate() {

        if (SharedPreferencesWrapper.getInstance(appContext).getBoolean("registerforbtupdate", Boolean.FALSE) == true) {
            publishBTBroadcast();
        } else {
            disposeExistingConsumer();
        }
    }

    /**
     * Drops any earlier subscription before making a new one, so repeated calls leave one active
     * consumer.
     */
    @Override
    public Object call() throws Exception
    {
        disposeExistingConsumer();
        disposableBTUpdates = obcCommunicationControl.subscribeToConnectionStateUpdates(consumer);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.TPI,TAG+" RegisterForBTUpdates called.");
        broadcastBluetoothStatusUpdate();
        return null;
    }

    public void publishBTBroadcast ()
    {
        connectionState = obcCommunicationControl.getConnectionState();
        connectedTo = obcCommunicationControl.getDeviceName();
        String currentBluetoothStatus = getTPIBTStatusType(connectionState , connectedTo).toString();

        //Check if change in bluetooth status or not.
        if (currentBluetoothStatus.equalsIgnoreCase(previousState))
            return;

        // Updated before the permission check, so a status that was blocked is not tried again
        // until the status changes.
        previousState = currentBluetoothStatus;

        Intent bluetoothBCI = new Intent();
        btStatus.setTpiBTStatusType(currentBluetoothStatus);
        if (connectedTo==null || connectedTo.isEmpty())
            btStatus.setVehicleName("NA");
        else
            btStatus.setVehicleName(connectedTo);
        // The change time is set here, only when the status changes, not when the connection state
        // first moved.
        btStatus.setBtStatusChangeTime(TimeUtility.getSecondsSince2000());
        bluetoothBCI.setAction("tpibtstatusaction");
        bluetoothBCI.setPackage(packegeName);
        bluetoothBCI.putExtra("tpibtstatus", btStatus);
        // getApiPermissions runs first and sets isPermissionStringEmpty before the next operand
        // reads it. The broadcast is sent if any permission is enabled, if nothing is stored, or
        // if the status is Not_Paired.
        if((getApiPermissions().getEnabledCount() > 0) || isPermissionStringEmpty || btStatus.getTpiBTStatusType().equals(TpiBTStatusType.Not_Paired.toString())) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.TPI,TAG+"Vehicle:"+btStatus.getVehicleName()+",BTStatus:"+btStatus.getTpiBTStatusType() + ", TimeStamp:" +btStatus.getBtStatusChangeTime());
            this.appContext.sendBroadcast(bluetoothBCI);
        }
        else {
            permissionError();
        }
    }

    /**
     * Only the subscription is dropped; previousState is kept, so the next publish still skips a
     * status equal to the last one sent.
     */
    public void unregisterForBTUpdates() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.TPI,TAG+" unRegisterForBTUpdates called.");
        disposeExistingConsumer();
    }

}
