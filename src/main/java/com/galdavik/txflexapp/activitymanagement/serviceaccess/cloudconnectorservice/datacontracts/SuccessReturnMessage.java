package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * Base reply type whose success payload is read from the "returns" field.
 */
public class SuccessReturnMessage
{
    @SerializedName("returns")
    SuccessReturn success;

    public SuccessReturn getSuccess()
    {
        return success;
    }
}
