/*
 * Unsubscribe request. It pairs the placeholder query with an update holding only the security
 * token and channel name, serialized as "query" and "update".
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushUnsubscribeRequest {
    @SerializedName("query")
    private CloudConnectorPushQuery query;

    @SerializedName("update")
    private CloudConnectorPushUnsubscribeUpdate update;

    public CloudConnectorPushUnsubscribeRequest(String securityToken, String channelName) {
        this.query = new CloudConnectorPushQuery();
        this.update = new CloudConnectorPushUnsubscribeUpdate(securityToken, channelName);
    }
}
