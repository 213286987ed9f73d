/*
 * Starts a place through the base-class flow, checked under startPlace. placeId and
 * activityNameEng are passed in that order together with this controller and the callback, and
 * failures reach the callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IStartPlaceCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class StartPlaceController extends ControllerInterface  {

    /**
     * Neither value is validated here; both reach the service exactly as given.
     */
    String placeId, activityNameEng;
    IStartPlaceCallback callback;
    public StartPlaceController(Context appContext, IFlexService flexService, String placeId, String activityNameEng, IStartPlaceCallback callback) {
        super(appContext, flexService);
        this.placeId = placeId;
        this.activityNameEng = activityNameEng;
        this.callback = callback;
    }

    @Override
    public void callService() throws RemoteException {
        flexService.startPlace(placeId, activityNameEng, this, callback);
    }

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "startPlace");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }
}
