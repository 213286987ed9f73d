/*
 * Unsubscribe result whose success flag reads as false when "isSuccess" is missing from the JSON.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushUnsubscribeReturns extends CloudConnectorPushReturns {

    @SerializedName("isSuccess")
    private Boolean success;

    public boolean getSuccess() {
        return success != null && success;
    }
}
