/*
 * Starts an activity by name through the base-class flow, checked under startActivity.
 * activityNameEng, this controller and the client callback go to the service, and failures reach
 * the callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IStartActivityCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class StartActivityController extends ControllerInterface {

    IStartActivityCallback callback;
    /**
     * Stored at construction and passed unchanged as the first argument of startActivity.
     */
    String activityNameEng;
    public StartActivityController(Context appContext, IFlexService flexService, String activityNameEng, IStartActivityCallback callback) {
        super(appContext, flexService);
        this.callback = callback;
        this.activityNameEng = activityNameEng;
    }

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "startActivity");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }

    @Override
    public void callService() throws RemoteException {
        flexService.startActivity(activityNameEng, this, callback);
    }
}
