/*
 * Abstract Gson base for pushed trips, places, jobs and products, holding the keys they share.
 * Each subclass's convert creates its model object and calls convert here first. That call copies
 * the planning id, text, order, comment, decoded planning config, flags and external status; the
 * subclass then adds its own fields.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.PlanningItemBase;

import app.enums.StopStatus;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

public abstract class PushPlanningItemBase {
    @SerializedName("Action")
    private long action = 0;
    @SerializedName("PlanningLevelId")
    private int planningLevelId = 0;
    @SerializedName("Alert")
    private long alert = 0;
    @SerializedName("PlanningId")
    private String planningId = "";
    @SerializedName("Version")
    private int version = 0;
    @SerializedName("Order")
    private long order = 0;
    @SerializedName("Flags")
    private int flags = -1;
    @SerializedName("Status")
    private int status = -1;
    @SerializedName("StatusTime")
    private int statusTime = -1;
    @SerializedName("Displaytext")
    protected String displaytext = "";
    @SerializedName("Comment")
    private String comment = "";
    @SerializedName("PlanningConfig")
    private String planningConfig = "";

    public void convert(PlanningItemBase item) {
        item.setServerPlanningId(NumberParser.parseUnsignedLongToLong(planningId));
        item.setDisplayText(displaytext);
        if (order == -1) order = 0;
        item.setOrderId((int)order);
        item.setComment(comment);
        // PlanningConfig is Base64 text. The decoded bytes become a String in the platform default
        // charset, and an empty value gives an empty config. Android's decoder throws
        // IllegalArgumentException on bad padding.
        item.setPlanningConfig(new String(Base64.decode(planningConfig, android.util.Base64.DEFAULT)));
        if (flags != 0) {
            item.setFlags(flags);
        }
        // Status and StatusTime default to -1, so when their keys are absent -1 is still applied;
        // only an explicit 0 skips them.
        if (status != 0) {
            item.setExternalStatus(StopStatus.fromCode(status));
        }
        if (statusTime != 0) {
            item.setExternalStatusTime(statusTime);
        }
    }
}
