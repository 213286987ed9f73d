/*
 * Serializable feedback entry tying an entered value to an entry definition and a planning item.
 * The planning source and question path type are stored as enum int values, and compare checks
 * whether two entries hold the same content.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.contact.EntrySource;

import app.form.model.QuestionPathType;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class EntryFB implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("feedbackId")
    private long feedbackId;

    @SerializedName("entryId")
    private long entryId;

    @SerializedName("entryDefinition")
    private long entryDefinition;

    @SerializedName("feedbackTime")
    private long feedbackTime;

    @SerializedName("flags")
    private long flags;

    @SerializedName("value")
    private String value;

    @SerializedName("planningId")
    private long planningId;

    @SerializedName("planningIdOrigin")
    private int planningIdOrigin;

    @SerializedName("questionPathType")
    private int questionPathType;

    public EntryFB() {
        // The defaults are zero ids and times, an empty value, planning id -1, origin NONE and
        // path type SKY_QP.
        this(0, 0, 0, 0, 0, "", -1, EntrySource.NONE, QuestionPathType.SKY_QP);
    }

    public EntryFB(long feedbackId, long entryId, long entryDefinition, long feedbackTime, long flags, String value, long planningId, EntrySource planningSource, QuestionPathType questionPathType) {
        super();
        this.feedbackId = feedbackId;
        this.entryId = entryId;
        this.entryDefinition = entryDefinition;
        this.feedbackTime = feedbackTime;
        this.flags = flags;
        this.value = value;
        this.planningId = planningId;
        // The enums are kept as ints for JSON; getPlanningIdOrigin converts the origin back.
        this.planningIdOrigin = planningSource.getValue();
        this.questionPathType = questionPathType.getValue();
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * The entries match when entryId, entryDefinition, value, planningId and origin are equal;
     * feedbackId, feedbackTime, flags and questionPathType are ignored. This entry's value must
     * not be null, and fb must not be null.
     */
    public boolean compare(EntryFB fb) {
        return (entryId == fb.entryId &&
                entryDefinition == fb.entryDefinition &&
                value.equals(fb.value) &&
                planningId == fb.planningId &&
                planningIdOrigin == fb.planningIdOrigin);
    }

    public long getEntryDefinition() {
        return entryDefinition;
    }

    public long getEntryId() {
        return entryId;
    }

    public long getFeedbackId() {
        return feedbackId;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public long getFlags() {
        return flags;
    }

    public long getPlanningId() {
        return planningId;
    }

    public EntrySource getPlanningIdOrigin() {
        // Rebuilds the enum from the stored int through EntrySource.fromValue.
        return EntrySource.fromValue(planningIdOrigin);
    }

    public int getQuestionPathType() {
        return questionPathType;
    }

    public String getValue() {
        return value;
    }
}
