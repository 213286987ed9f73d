/*
 * Base for remote requests. Subclasses supply the callback, the service method and the error
 * routing, while initiateRemoteApiCall runs the shared sequence: callback null check, request
 * check, service call, then conversion of any failure into a RemoteError. getData runs that
 * sequence once. getDataWithRecurringUpdates first sets isRecurringUpdates, which the service side
 * can read through isRecurringUpdateCall and clear through stopRecurringUpdates, because
 * subclasses pass this binder to the service.
 */
package com.galdavik.txflexapp.tpi.controller;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.ProtectAPIUtil;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

public abstract class ControllerInterface extends IControllerInterface.Stub {

    protected Context appContext;
    protected IFlexService flexService;
    protected boolean isRecurringUpdates;

    public ControllerInterface(Context appContext, IFlexService flexService){
        this.appContext = appContext;
        this.flexService = flexService;
    }

    @Override
    public void getData() throws RemoteException {
        initiateRemoteAPICall();
    }

    @Override
    public void getDataWithRecurringUpdates() throws RemoteException {
        // The flag is set before the request starts, so it is already true when callService hands
        // this controller to the service.
        isRecurringUpdates = true;
        initiateRemoteAPICall();
    }

    public void initiateRemoteApiCall(Object callback, String apiName)
    {
        // A null callback is the only failure thrown to the caller; every later failure goes to
        // onErrorCallback.
        if(callback == null)
            throw new IllegalArgumentException(appContext.getString(R.string.null_callback));

        RemoteError remoteError = ProtectAPIUtil.checkTooManyRequest(appContext, apiName);

        // A non-null result from the check ends the request without contacting the service.
        if(remoteError!=null){
            try {
                onErrorCallback(remoteError);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
            return;
        }

        try
        {
            callService();
        }
        catch (RemoteException remoteException)
        {
            // Only the description, the stack trace, is filled in here; no error code is set.
            RemoteError error = new RemoteError();
            error.setDescription(android.util.Log.getStackTraceString(remoteException));
            try {
                onErrorCallback(error);
            } catch (RemoteException remoteExp) {
                remoteExp.printStackTrace();
            }
        }
    }

    @Override
    public boolean isRecurringUpdateCall() throws RemoteException {
        return isRecurringUpdates;
    }

    @Override
    public void stopRecurringUpdates() throws RemoteException {
        this.isRecurringUpdates = false;
    }

    public abstract void initiateRemoteAPICall();
    public abstract void onErrorCallback(RemoteError remoteError) throws RemoteException;
    public abstract void callService() throws RemoteException;

}
