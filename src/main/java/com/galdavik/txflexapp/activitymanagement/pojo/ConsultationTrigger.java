/*
 * Value object for a consultation trigger: the vehicle id, one planning id tagged with its origin,
 * an action id and the action time. The activity and registration senders build it from a planning
 * item and serialize it with Gson; ActivityReceiver parses it back from the request JSON and
 * passes every field to startConsultation.
 */
package com.galdavik.txflexapp.activitymanagement.pojo;

import app.planning.PlanningItemBase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ConsultationTrigger implements Serializable {
    @SerializedName("vehicleId")
    private int vehicleId;

    @SerializedName("planningId")
    private long planningId;

    // 1 = server planning id, 2 = mobile planning id
    @SerializedName("planningIdOrigin")
    private byte planningIdOrigin;

    @SerializedName("actionId")
    private long actionId;

    @SerializedName("actionTimeStamp")
    private long actionTimeStamp;

    /**
     * The server id wins whenever it is positive; for example server id 0 and mobile id 42 give
     * planningId 42 with origin 2.
     */
    public ConsultationTrigger(final int vehicleId, final PlanningItemBase item, final long actionId, final long selectionTime) {
        this.vehicleId = vehicleId;
        if (item.getServerPlanningId() > 0) {
            this.planningId = item.getServerPlanningId();
            this.planningIdOrigin = 1;
        } else {
            this.planningId = item.getMobilePlanningId();
            this.planningIdOrigin = 2;
        }
        this.actionId = actionId;
        this.actionTimeStamp = selectionTime;
    }

    public long getActionId() {
        return this.actionId;
    }

    public long getActionTimeStamp() {
        return this.actionTimeStamp;
    }

    public long getPlanningId() {
        return this.planningId;
    }

    public byte getPlanningIdOrigin() {
        return this.planningIdOrigin;
    }

    public int getVehicleId() {
        return this.vehicleId;
    }
}
