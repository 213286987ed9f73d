/*
 * Stops a trip through the base-class flow, checked under stopTrip. The stored placeId, this
 * controller and the client callback go to the service, and failures reach the callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IStopTripCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class StopTripController extends ControllerInterface {

    /**
     * Passed unchanged as the first argument of stopTrip.
     */
    String placeId;
    IStopTripCallback callback;
    public StopTripController(Context appContext, IFlexService flexService, String placeId, IStopTripCallback callback) {
        super(appContext, flexService);
        this.placeId = placeId;
        this.callback = callback;
    }

    @Override
    public void callService() throws RemoteException {
        flexService.stopTrip(placeId, this, callback);
    }

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "stopTrip");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }
}
