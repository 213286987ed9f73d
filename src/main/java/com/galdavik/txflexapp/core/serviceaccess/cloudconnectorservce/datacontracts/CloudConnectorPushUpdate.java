/*
 * Common payload sending the channel name and security token under "channel" and "securityToken".
 * The constructor takes the token first and the channel second.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushUpdate {
    @SerializedName("channel")
    private String channelName;

    @SerializedName("securityToken")
    private String securityToken;

    public CloudConnectorPushUpdate(String securityToken, String channelName) {
        this.securityToken = securityToken;
        this.channelName = channelName;
    }
}
