/*
 * Requests service time through the base-class flow, using getServiceTime as the name for the
 * request check. The service receives this controller and the client callback, and failures are
 * routed to that callback's onError.
 */
package com.galdavik.txflexapp.tpi.controller;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.callbacks.IServiceTimeCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

public class ServiceTimeController extends ControllerInterface {
    /**
     * May be null at construction; the base class rejects it only when a request starts.
     */
    private IServiceTimeCallback callback;

    @Override
    public void initiateRemoteAPICall() {
        initiateRemoteApiCall(callback, "getServiceTime");
    }

    @Override
    public void onErrorCallback(RemoteError remoteError) throws RemoteException {
        callback.onError(remoteError);
    }

    @Override
    public void callService() throws RemoteException {
        flexService.getServiceTime(this, callback);
    }

    public ServiceTimeController(Context appContext, IFlexService flexService, IServiceTimeCallback callback) {
        super(appContext, flexService);
        this.callback = callback;
    }
}
