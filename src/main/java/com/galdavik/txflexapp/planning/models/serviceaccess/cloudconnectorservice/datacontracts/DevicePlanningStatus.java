/*
 * One status report for a planning item: the id, the kind of id, a status code, and the level and
 * timestamp, which are kept only in memory. Only the first three fields are written to JSON.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import app.enums.LocationLevel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class DevicePlanningStatus implements Serializable {

    /**
     * Id-type codes: 1 for a server-assigned planning id, 2 for one assigned on the vehicle.
     */
    public static final byte PLANNING_ID_TYPE_SERVER=1;
    public static final byte PLANNING_ID_TYPE_VEHICLE=2;

    @SerializedName("planningId")
    private long planningId;
    @SerializedName("planningIdType")
    private byte planningIdType;
    @SerializedName("status")
    private int status;
    /**
     * Transient, so both Gson and Java serialisation skip the level and the timestamp; only
     * planningId, planningIdType and status reach the JSON.
     */
    private transient LocationLevel planningLevel;
    private transient long timestampInSecondsSince;

    /**
     * Shorthand for a server-assigned id; it delegates to the full constructor with
     * PLANNING_ID_TYPE_SERVER.
     */
    public DevicePlanningStatus(long planningId, LocationLevel level, int status, long timestampInSecondsSince) {
        this(planningId, PLANNING_ID_TYPE_SERVER, level, status, timestampInSecondsSince);
    }

    public long getPlanningId() {
        return planningId;
    }

    public byte getPlanningIdType() { return planningIdType; }

    public LocationLevel getPlanningLevel() {
        return planningLevel;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestampInSecondsSince() {
        return timestampInSecondsSince;
    }

    public DevicePlanningStatus(long planningId, byte planningIdType, LocationLevel level, int status, long timestampInSecondsSince) {
        this.planningId = planningId;
        this.planningIdType = planningIdType;
        this.planningLevel = level;
        this.status = status;
        this.timestampInSecondsSince = timestampInSecondsSince;
    }
}
