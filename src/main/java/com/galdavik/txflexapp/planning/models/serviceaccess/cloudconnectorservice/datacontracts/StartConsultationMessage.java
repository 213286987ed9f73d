/*
 * Body of a start-consultation request: the vehicle, the planning id with its id type, the action
 * id and a time in milliseconds. The class has no @SerializedName annotations, so any Gson
 * serialisation uses the Java field names as keys.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import java.io.Serializable;

public final class StartConsultationMessage implements Serializable {
    private long actionId;
    /**
     * The sender fills this from TimeUtility.toUnixUtcMillis.
     */
    private long actionUnixTime;
    private long planningId;
    /**
     * Defaults to the server id type (1) unless a caller sets another value; the sender always
     * overwrites it.
     */
    private byte planningIdType = DevicePlanningStatus.PLANNING_ID_TYPE_SERVER;
    private int vehicleId;

    public long getActionId() {
        return actionId;
    }

    public long getActionUnixTime() {
        return actionUnixTime;
    }

    public long getPlanningId() {
        return planningId;
    }

    public byte getPlanningIdType() { return planningIdType; }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public void setActionUnixTime(long actionUnixTime) {
        this.actionUnixTime = actionUnixTime;
    }

    public void setPlanningId(long planningId) {
        this.planningId = planningId;
    }

    public void setPlanningIdType(byte planningIdType) { this.planningIdType = planningIdType; }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
