/*
 * Stops an activity by name through the base-class flow, checked under stopActivity.
 * activityNameEng, this controller and the client callback go to the service, and failures reach
 * the callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IStopActivityCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class StopActivityController extends ControllerInterface {
    IStopActivityCallback callback;
    /**
     * Stored at construction and passed unchanged as the first argument of stopActivity.
     */
    String activityNameEng;

    public StopActivityController(Context appContext, IFlexService flexService, String activityNameEng, IStopActivityCallback callback) {
        super(appContext, flexService);
        this.callback = callback;
        this.activityNameEng = activityNameEng;
    }

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "stopActivity");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }

    @Override
    public void callService() throws RemoteException {
        flexService.stopActivity(activityNameEng, this, callback);
    }
}
