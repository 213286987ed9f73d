/*
 * Gson model of a status report for one planning item: its PlanningId plus Status and StatusTime,
 * both -1 when absent, read through getters.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public class PushPlanningStatusItem {
    @SerializedName("PlanningId")
    private String planningId = "";
    @SerializedName("Status")
    private int status = -1;
    @SerializedName("StatusTime")
    private int statusTime = -1;

    public String getPlanningId() {
        return planningId;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusTime() {
        return statusTime;
    }
}
