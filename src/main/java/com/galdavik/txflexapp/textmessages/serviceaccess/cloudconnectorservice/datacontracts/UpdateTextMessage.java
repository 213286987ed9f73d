/*
 * Request body that reports a status change for a text message on a vehicle, serialized by Gson
 * under the keys in its annotations. The constructor sets the vehicle id, message id and status
 * through the setters. The status time is set only through its own setter and otherwise serializes
 * as 0.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateTextMessage implements Serializable {

    @SerializedName("textMessageId")
    private long textMessageId;

    @SerializedName("textMessageStatus")
    private String textMessageStatus;

    @SerializedName("textMessageStatusUnixTime")
    private long textMessageStatusUnixTime;

    @SerializedName("vehicleId")
    private int vehicleId;

    public UpdateTextMessage(final int vehicleId, final long textMessageId, final String textMessageStatus) {

        setVehicleId(vehicleId);
        setTextMessageId(textMessageId);
        setTextMessageStatus(textMessageStatus);
    }

    public void setTextMessageId(long textMessageId) {
        this.textMessageId = textMessageId;
    }

    public void setTextMessageStatus(String textMessageStatus) {
        this.textMessageStatus = textMessageStatus;
    }

    public void setTextMessageStatusUnixTime(long textMessageStatusUnixTime) {
        this.textMessageStatusUnixTime = textMessageStatusUnixTime;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
