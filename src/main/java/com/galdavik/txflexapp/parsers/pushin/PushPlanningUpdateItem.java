/*
 * Gson model of an update to one planning item. Action, PlanningLevelId, Alert and PlanningId
 * identify it, and UpdatePlanningFields lists the field changes as PlanningUpdateDefinition
 * entries.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PushPlanningUpdateItem {
    @SerializedName("Action")
    private int action = 0;
    @SerializedName("PlanningLevelId")
    private int planningLevelId = 0;
    @SerializedName("Alert")
    private int alert = 0;
    @SerializedName("PlanningId")
    private String planningId = "";
    /**
     * Starts as an empty list, so an absent key gives the getter an empty list rather than null;
     * the getter hands out this list itself.
     */
    @SerializedName("UpdatePlanningFields")
    private ArrayList<PlanningUpdateDefinition> updatePlanningFields = new ArrayList<>();

    public PushPlanningUpdateItem() {
        super();
    }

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
        return planningLevelId;
    }

    public List<PlanningUpdateDefinition> getUpdatePlanningFields() {
        return updatePlanningFields;
    }
}
