/*
 * Holds the two ids returned for a created message. The receiver looks up the local message by the
 * vehicle-side id and stores the server id on it; a missing key reads as 0.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CreateTextMessageResponseObj {

    @SerializedName("serverTextMessageId")
    private long serverTextMessageId;

    @SerializedName("vehicleTextMessageId")
    private long vehicleTextMessageId;

    public long getServerTextMessageId() {
        return serverTextMessageId;
    }

    public long getVehicleTextMessageId() {
        return vehicleTextMessageId;
    }
}
