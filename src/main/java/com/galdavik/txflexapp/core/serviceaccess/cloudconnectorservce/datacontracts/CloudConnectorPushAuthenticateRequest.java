/*
 * Authenticate request for the push channel. It pairs the fixed placeholder query with an update
 * carrying client id, vehicle id and the persistent-channel choice, serialized under "query" and
 * "update".
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushAuthenticateRequest {
    @SerializedName("query")
    private CloudConnectorPushQuery query;

    @SerializedName("update")
    private CloudConnectorPushAuthenticateUpdate update;

    public CloudConnectorPushAuthenticateRequest(String clientId, String vehicleId, boolean usePersistentChannel) {
        this.query = new CloudConnectorPushQuery();
        this.update = new CloudConnectorPushAuthenticateUpdate(clientId, vehicleId, usePersistentChannel);
    }
}
