/*
 * Starts a trip through the base-class flow, checked under startTrip. tripId, this controller and
 * the client callback go to the service, and failures are routed to the callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IStartTripCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class StartTripController extends ControllerInterface {

    /**
     * Not validated here; it reaches startTrip exactly as given, null included.
     */
    String tripId;
    IStartTripCallback callback;
    public StartTripController(Context appContext, IFlexService flexService, String tripId, IStartTripCallback callback) {
        super(appContext, flexService);
        this.tripId = tripId;
        this.callback = callback;
    }

    @Override
    public void callService() throws RemoteException {
        flexService.startTrip(tripId, this, callback);
    }

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "startTrip");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }
}
