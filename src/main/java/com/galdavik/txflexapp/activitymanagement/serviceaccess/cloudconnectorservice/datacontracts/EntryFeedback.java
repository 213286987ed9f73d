/*
 * Holds one entry selection inside an entry feedback request, in the form Gson serializes. Ids are
 * narrowed to int where the field is int, the time is converted to Unix UTC milliseconds, and
 * enum-like inputs are reduced to numeric codes.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import app.util.TimeUtility;

import app.contact.EntrySource;

import app.form.model.QuestionPathType;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class EntryFeedback implements Serializable {

    @SerializedName("feedbackId")
    private int feedbackId;
    @SerializedName("entryId")
    private long entryId;
    @SerializedName("entryDefinition")
    private int entryDefinition;
    @SerializedName("feedBackUnixTime")
    private long feedbackTime;
    @SerializedName("value")
    private String value;
    @SerializedName("planningId")
    private long planningId;
    /**
     * Holds the origin code from the EntrySource, cast to byte, so only its low 8 bits are kept.
     */
    @SerializedName("planningIdOrigin")
    private byte planningIdOrigin;
    /**
     * Set by the callers in EntryFeedbackSendMessage, either from an entry's flag value or as a
     * fixed value.
     */
    @SerializedName("removeMe")
    private boolean removeMe;
    @SerializedName("removeSubsequent")
    private boolean removeSubsequent;
    @SerializedName("questionPathType")
    private int questionPathType;

    public EntryFeedback(long feedbackId, long entryId, long entryDefinition, long feedbackTime, String decodeValue, long planningId, EntrySource type, boolean removeMe, boolean removeSubsequent, QuestionPathType questionPathType) {
        this.feedbackId = (int) feedbackId;
        this.entryId = entryId;
        this.entryDefinition = (int) entryDefinition;
        this.feedbackTime = TimeUtility.toUnixUtcMillis(feedbackTime);
        this.value = decodeValue;
        // Negative planning ids are sent as zero: for example, -1 becomes 0, while 42 stays 42.
        this.planningId = (planningId < 0) ? 0 : planningId;
        this.planningIdOrigin = (byte) type.getOrigin();
        this.removeMe = removeMe;
        this.removeSubsequent = removeSubsequent;
        this.questionPathType = questionPathType.getValue();
    }
}
