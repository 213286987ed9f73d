/*
 * Carries the body of a create-planning-item request under fixed Gson keys. PlanningItemMapper
 * returns filled instances, and the sender passes them to the request builder without further
 * changes. Plain getters and setters hold the state, and there is no validation, so unset numeric
 * fields go out as 0 and an unset display text as null.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class CreatePlanningItemMessage implements Serializable {

    @SerializedName("vehicleId")
    private int vehicleId;
    /**
     * The vehicle's own id for the new item, as opposed to a server-assigned one.
     */
    @SerializedName("vehiclePlanningId")
    private long vehiclePlanningId;
    @SerializedName("actionId")
    private int actionId;
    /**
     * Serialised under the key "display", not under the field name.
     */
    @SerializedName("display")
    private String displayText;
    @SerializedName("planningLevelId")
    private int planningLevelId;
    @SerializedName("parentPlanningId")
    private long parentPlanningId;
    /**
     * Paired with parentPlanningId to say whether the parent id is a server id or a vehicle id.
     */
    @SerializedName("parentPlanningIdType")
    private int parentPlanningIdType;

    public int getActionId() {
        return actionId;
    }

    public String getDisplayText() {
        return displayText;
    }

    public long getParentPlanningId() {
        return parentPlanningId;
    }

    public int getParentPlanningIdType() {
        return parentPlanningIdType;
    }

    public int getPlanningLevelId() {
        return planningLevelId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public long getVehiclePlanningId() {
        return vehiclePlanningId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setParentPlanningId(long parentPlanningId) {
        this.parentPlanningId = parentPlanningId;
    }

    public void setParentPlanningIdType(int parentPlanningIdType) {
        this.parentPlanningIdType = parentPlanningIdType;
    }

    public void setPlanningLevelId(int planningLevelId) {
        this.planningLevelId = planningLevelId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehiclePlanningId(long vehiclePlanningId) {
        this.vehiclePlanningId = vehiclePlanningId;
    }
}
