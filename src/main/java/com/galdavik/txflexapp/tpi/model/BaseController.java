/*
 * Base for remote controllers that keeps one flag. getDataWithRecurringUpdates sets it,
 * stopRecurringUpdates clears it, and isRecurringUpdateCall reports it; AddresseeController calls
 * super before fetching to keep the flag in step.
 */
package com.galdavik.txflexapp.tpi.model;

import android.content.Context;
import android.os.RemoteException;

import com.galdavik.txflexapp.tpi.flexinterfaces.IControllerInterface;

/**
 * Base class for the TPI controllers, keeping track of whether
 * recurring updates were requested.
 */
public abstract  class BaseController extends IControllerInterface.Stub
{
    /**
     * Starts false, so a controller used only through getData reports no recurring updates.
     */
    protected boolean isRecurringUpdate;
    protected Context appContext;

    public BaseController(Context appContext)
    {
        this.appContext = appContext;
    }

    @Override
    public void getDataWithRecurringUpdates() throws RemoteException
    {
        this.isRecurringUpdate = true;
    }

    @Override
    public boolean isRecurringUpdateCall() throws RemoteException
    {
        return this.isRecurringUpdate;
    }

    @Override
    public void stopRecurringUpdates() throws RemoteException
    {
        this.isRecurringUpdate = false;
    }

}
