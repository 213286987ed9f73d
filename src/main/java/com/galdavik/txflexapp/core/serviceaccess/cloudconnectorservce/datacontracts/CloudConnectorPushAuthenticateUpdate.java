/*
 * Payload of the authenticate request, mapping the client id to "clientIdentifier" and the
 * persistence choice to "isPersistent". Values are stored as given, without checks, and the
 * vehicle id stays text here, whereas the logout request parses it into a number.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushAuthenticateUpdate {
    @SerializedName("clientIdentifier")
    private String clientId;

    @SerializedName("vehicleId")
    private String vehicleId;

    @SerializedName("isPersistent")
    private boolean usePersistentChannel;

    public CloudConnectorPushAuthenticateUpdate(String clientId, String vehicleId, boolean usePersistentChannel) {
        this.clientId = clientId;
        this.vehicleId = vehicleId;
        this.usePersistentChannel = usePersistentChannel;
    }
}
