/*
 * Keep-alive payload holding the channel name and security token. It uses the same JSON keys as
 * CloudConnectorPushUpdate but does not extend it.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushKeepAliveUpdate {
    @SerializedName("channel")
    private String channelName;

    @SerializedName("securityToken")
    private String securityToken;

    public CloudConnectorPushKeepAliveUpdate(String channelName, String securityToken) {
        this.channelName = channelName;
        this.securityToken = securityToken;
    }
}
