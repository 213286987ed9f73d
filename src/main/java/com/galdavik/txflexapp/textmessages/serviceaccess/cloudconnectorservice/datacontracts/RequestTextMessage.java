/*
 * Request body that carries only a vehicle id, which Gson serializes under "vehicleId".
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestTextMessage implements Serializable {

    @SerializedName("vehicleId")
    private int vehicleId;

    public RequestTextMessage(final int vehicleId) {
        // When the id is 0, the assignment is skipped and the field keeps its default of 0.
        if (vehicleId != 0) {
            this.vehicleId = vehicleId;
        }
    }
}
