/*
 * Request body for creating a text message, written out by Gson under the key named in each
 * @SerializedName. The constructor sets the text and the vehicle id, and setters fill the other
 * fields before serialization. A field that is never set keeps its Java default of 0 or null, and
 * Gson's default settings leave null fields out of the output.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateTextMessage implements Serializable {

    @SerializedName("contactId")
    private int contactId;

    @SerializedName("text")
    private String text;

    @SerializedName("subject")
    private String subject;

    @SerializedName("vehicleMessageId")
    private long vehicleMessageId;

    @SerializedName("textmessageUnixTime")
    private long textmessageUnixTime;

    @SerializedName("relatedMessageId")
    private long relatedMessageId;

    @SerializedName("vehicleId")
    private int vehicleId;

    /**
     * Both arguments go through the public setters, so any logic later added to a setter also runs
     * at construction.
     */
    public CreateTextMessage(final int vehicleId, final String messageText) {

        setText(messageText);
        setVehicleId(vehicleId);
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setRelatedMessageId(long relatedMessageId) {
        this.relatedMessageId = relatedMessageId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextmessageUnixTime(long textmessageUnixTime) {
        this.textmessageUnixTime = textmessageUnixTime;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleMessageId(long vehicleMessageId) {
        this.vehicleMessageId = vehicleMessageId;
    }
}
