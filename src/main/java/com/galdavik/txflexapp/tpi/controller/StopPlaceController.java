/*
 * Stops a place through the base-class flow, checked under stopPlace. placeId, this controller and
 * the client callback go to the service, and failures are routed to that callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IStopPlaceCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class StopPlaceController extends ControllerInterface {

    /**
     * Not validated here; it reaches stopPlace exactly as given, null included.
     */
    String placeId;
    IStopPlaceCallback callback;
    public StopPlaceController(Context appContext, IFlexService flexService, String placeId, IStopPlaceCallback callback) {
        super(appContext, flexService);
        this.placeId = placeId;
        this.callback = callback;
    }

    @Override
    public void callService() throws RemoteException {
        flexService.stopPlace(placeId, this, callback);
    }

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "stopPlace");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }
}
