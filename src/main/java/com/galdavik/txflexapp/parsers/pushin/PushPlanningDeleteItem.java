/*
 * Gson model of a planning deletion with Action, PlanningLevelId, Alert and PlanningId, read
 * through getters; unlike PushPlanningItemBase, its Action and Alert are int rather than long.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public class PushPlanningDeleteItem {
    @SerializedName("Action")
    private int action = 0;
    @SerializedName("PlanningLevelId")
    private int planningLevelId = 0;
    @SerializedName("Alert")
    private int alert = 0;
    @SerializedName("PlanningId")
    private String planningId = "";

    public int getAction() {
        return action;
    }

    public int getAlert() {
        return alert;
    }

    public String getPlanningId() {
        return planningId;
    }

    public int getPlanningLevelId() {
        return  planningLevelId;
    }
}
