/*
 * Serves the getAddressees remote call. getData and getDataWithRecurringUpdates both run one
 * routine that requires a callback, asks ProtectAPIUtil whether the call is rate-limited, and
 * otherwise hands that same callback to the flex service, which delivers the result. Failures go
 * to callback.onError instead of being thrown, except a missing callback.
 */
package com.galdavik.txflexapp.tpi.model;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.galdavik.txflexapp.tpi.IFlexService;
import com.galdavik.txflexapp.tpi.ProtectAPIUtil;
import com.galdavik.txflexapp.tpi.callbacks.IGetAddresseesCallback;
import com.galdavik.txflexapp.tpi.dto.RemoteError;

/**
 * This class controls the logic for the getAddressees()
 * call for the TPI
 */
public class AddresseeController extends BaseController
{
    private IFlexService       iFlexService;
    private IGetAddresseesCallback callback;


    public AddresseeController(Context appContext, IFlexService iFlexService, IGetAddresseesCallback callback)
    {
        super(appContext);
        this.iFlexService = iFlexService;
        this.callback     = callback;
    }

    private void startGetAddressRPCAction()
    {
        // Null check
        if (this.callback == null)
        {
            // A null callback is the one case thrown instead of reported, since there is nothing
            // to report it to.
            throw new IllegalArgumentException(appContext.getString(R.string.null_callback));
        }

        RemoteError error = ProtectAPIUtil.checkTooManyRequest(appContext,"getAddressees");
        if (error != null)
        {
            try
            {
                callback.onError(error);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            // Returning here keeps a refused request from reaching the service.
            return;
        }

        try
        {
            iFlexService.getAddressees(callback);
        }
        catch (RemoteException e)
        {
            // Prepare return value
            RemoteError remoteError = new RemoteError();
            // Only the description is set, holding the full stack trace; no code is set on this
            // error.
            remoteError.setDescription(Log.getStackTraceString(e));

            // Give it back
            try
            {
                callback.onError(remoteError);
            }
            catch (RemoteException e1)
            {
                e1.printStackTrace();
            }
        }
    }


    @Override
    public void getData() throws RemoteException
    {
        startGetAddressRPCAction();
    }

    @Override
    public void getDataWithRecurringUpdates() throws RemoteException
    {
        // The base sets the recurring flag first, so isRecurringUpdateCall already returns true
        // once the fetch starts.
        super.getDataWithRecurringUpdates();
        startGetAddressRPCAction();
    }

    @Override
    public void stopRecurringUpdates() throws RemoteException
    {
        this.isRecurringUpdate = false;
    }

}
