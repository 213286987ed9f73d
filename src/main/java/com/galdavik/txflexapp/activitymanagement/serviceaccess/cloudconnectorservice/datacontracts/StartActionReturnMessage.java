/*
 * Reply to a start action request; Gson fills returnValue from the JSON field named returns.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class StartActionReturnMessage
{
    @SerializedName("returns")
    StartActionReturn returnValue;

    public StartActionReturn getReturnValue() {
        return returnValue;
    }
}
