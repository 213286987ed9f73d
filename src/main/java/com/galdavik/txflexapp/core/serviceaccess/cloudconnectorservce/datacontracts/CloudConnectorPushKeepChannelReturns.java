/*
 * Keep-alive result. Both getters turn a missing flag into false, so a body without "isSucceeded"
 * reads as failure and one without "missedNotifications" reads as nothing missed.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushKeepChannelReturns extends CloudConnectorPushReturns {
    @SerializedName("isSucceeded")
    private Boolean success;

    @SerializedName("missedNotifications")
    private Boolean missedNotifications;

    public Boolean getMissedNotifications() {
        return missedNotifications != null && missedNotifications;
    }

    public Boolean getSuccess() {
        return success != null && success;
    }
}
