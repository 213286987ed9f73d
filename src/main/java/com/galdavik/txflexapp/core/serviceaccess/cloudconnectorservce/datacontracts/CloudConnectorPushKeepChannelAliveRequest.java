/*
 * Keep-alive request for a push channel. It pairs the fixed placeholder query with an update
 * holding the channel name and security token, sent as "query" and "update".
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushKeepChannelAliveRequest {
    @SerializedName("query")
    private CloudConnectorPushQuery query;

    @SerializedName("update")
    private CloudConnectorPushKeepAliveUpdate update;

    public CloudConnectorPushKeepChannelAliveRequest(String channelName, String securityToken) {
        this.query = new CloudConnectorPushQuery();
        this.update = new CloudConnectorPushKeepAliveUpdate(channelName, securityToken);
    }
}
