/*
 * Subscribe request. It pairs the placeholder query with an update holding the security token, the
 * channel name and the features to receive. The list reference is kept as passed, so later changes
 * to it show up when the request is serialized.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConnectorPushSubscribeRequest {
    @SerializedName("query")
    private CloudConnectorPushQuery query;

    @SerializedName("update")
    private CloudConnectorPushSubscribeUpdate update;

    public CloudConnectorPushSubscribeRequest(String securityToken, String channelName, List<CloudConnectorPushFeature> features) {
        this.query = new CloudConnectorPushQuery();
        this.update = new CloudConnectorPushSubscribeUpdate(securityToken, channelName, features);
    }
}
