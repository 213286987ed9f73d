/*
 * Requests eco data through the base-class flow, using getEcoData as the name for the request
 * check. The service receives this controller and the client callback, and failures go to that
 * callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IEcoDataCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class EcoDataController extends ControllerInterface {
    /**
     * May be null at construction; the base class rejects it only when a request starts.
     */
    private IEcoDataCallback callback;

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "getEcoData");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }

    @Override
    public void callService() throws RemoteException {
        flexService.getEcoData(this, callback);
    }

    public EcoDataController(Context appContext, IFlexService flexService, IEcoDataCallback callback) {
        super(appContext, flexService);
        this.callback = callback;
    }
}
