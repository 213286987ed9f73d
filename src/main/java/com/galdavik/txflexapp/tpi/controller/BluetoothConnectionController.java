/*
 * Wraps three remote Bluetooth operations behind the shared ControllerInterface flow: connecting
 * with a code and timeout, disconnecting, and reading the connection state. Each constructor fixes
 * apiName to one operation and stores only that operation's callback, so the other two callback
 * fields stay null. initiateRemoteAPICall, onErrorCallback and callService all branch on apiName
 * in the same order. Because of that order, the callback the base class null-checks is also the
 * one that receives errors and is handed to the service.
 */
package com.galdavik.txflexapp.tpi.controller;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IBTConnectionStateCallback;
import com.galdavik.txflexapp.tpi.callbacks.IConnectToDeviceCallback;
import com.galdavik.txflexapp.tpi.callbacks.IDisconnectFromDeviceCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.exception.InvalidAPICallException;

/**
 * Handles connecting to, disconnecting from and querying the connection state
 * of a Bluetooth device; the API used depends on the constructor called.
 */
public class BluetoothConnectionController extends ControllerInterface {
    /**
     * Only the callback matching apiName is ever assigned. Every dispatch below must therefore
     * choose by apiName, not by which field happens to be non-null.
     */
    private IConnectToDeviceCallback connectionCallback;
    private IDisconnectFromDeviceCallback disconnectCallback;
    private IBTConnectionStateCallback ibtConnectionStateCallback;
    /**
     * Set once by the constructor and never changed afterwards. It is also the name passed to the
     * request check in initiateRemoteApiCall.
     */
    private String apiName;
    private static final String API_CONNECT = "connectToDevice";
    private static final String API_DISCONNECT = "disconnectFromDevice";
    private static final String API_GET_CONNECTION_STATE = "getConnectionStateBT";
    /**
     * timeoutInSec and btCode are read only in connect mode; the other constructors leave them at
     * 0 and null.
     */
    private int timeoutInSec;
    private String btCode;

    @Override
    public void getDataWithRecurringUpdates() throws RemoteException {
        // Only the connection-state mode may request recurring updates. Connect or disconnect
        // instances throw here before isRecurringUpdates is set.
        if(!API_GET_CONNECTION_STATE.equals(apiName))
            throw new InvalidAPICallException(appContext.getResources().getString(R.string.invalid_api_call));
        super.getDataWithRecurringUpdates();
    }

    @Override
    public void initiateRemoteAPICall() {
        // The final else covers the connection-state mode, which is the only other value apiName
        // can hold.
        if(API_CONNECT.equals(apiName))
            initiateRemoteApiCall(connectionCallback, apiName);
        else if(API_DISCONNECT.equals(apiName))
            initiateRemoteApiCall(disconnectCallback, apiName);
        else
            initiateRemoteApiCall(ibtConnectionStateCallback, apiName);
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        // Error routing mirrors initiateRemoteAPICall, so an error always reaches the callback
        // that passed the null check.
        if(API_CONNECT.equals(apiName))
            connectionCallback.onError(remoteError);
        else if(API_DISCONNECT.equals(apiName))
            disconnectCallback.onError(remoteError);
        else
            ibtConnectionStateCallback.onError(remoteError);
    }

    @Override
    public void callService() throws RemoteException {
        // Only connect mode sends extra arguments; both other modes pass just this controller and
        // their callback.
        if(API_CONNECT.equals(apiName))
            flexService.connectToDevice(btCode, timeoutInSec, this, connectionCallback);
        else if(API_DISCONNECT.equals(apiName))
            flexService.disconnectFromDevice(this, disconnectCallback);
        else
            flexService.getConnectionStateBT(this, ibtConnectionStateCallback);
    }

    /**
     * Connect mode forwards the code and timeout unchanged to connectToDevice.
     */
    public BluetoothConnectionController(Context appContext, IFlexService flexService, String btCode, int timeoutInSec, IConnectToDeviceCallback connectionCallback) {
        super(appContext, flexService);
        this.connectionCallback = connectionCallback;
        this.apiName = API_CONNECT;
        this.btCode = btCode;
        this.timeoutInSec = timeoutInSec;
    }

    public BluetoothConnectionController(Context appContext, IFlexService flexService, IDisconnectFromDeviceCallback disconnectCallback) {
        super(appContext, flexService);
        this.disconnectCallback = disconnectCallback;
        this.apiName = API_DISCONNECT;
    }

    public BluetoothConnectionController(Context appContext, IFlexService flexService, IBTConnectionStateCallback ibtConnectionStateCallback) {
        super(appContext, flexService);
        this.ibtConnectionStateCallback = ibtConnectionStateCallback;
        this.apiName = API_GET_CONNECTION_STATE;
    }
}
