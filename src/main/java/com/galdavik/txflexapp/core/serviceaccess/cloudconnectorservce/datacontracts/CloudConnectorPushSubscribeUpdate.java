/*
 * Subscribe payload: the channel and security token keys from the parent, plus a "features" array
 * built from CloudConnectorPushFeature entries.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConnectorPushSubscribeUpdate extends CloudConnectorPushUpdate {

    @SerializedName("features")
    private List<CloudConnectorPushFeature> features;

    public CloudConnectorPushSubscribeUpdate(String securityToken, String channelName, List<CloudConnectorPushFeature> features) {
        super(securityToken, channelName);
        this.features = features;
    }
}
