/*
 * Requests planning data through the base-class flow. The request check uses the name
 * getPlanningData, while the service method called is getPlanning. This controller and the client
 * callback go to the service, and failures reach the callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IGetPlanningCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class GetPlanningController extends ControllerInterface {
    private IGetPlanningCallback callback;

    @Override
    public void initiateRemoteAPICall() {

        initiateRemoteApiCall(callback, "getPlanningData");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }

    @Override
    public void callService() throws RemoteException {
        flexService.getPlanning(this, callback);
    }

    public GetPlanningController(Context appContext, IFlexService flexService, IGetPlanningCallback callback) {
        super(appContext, flexService);
        this.callback = callback;
    }
}
