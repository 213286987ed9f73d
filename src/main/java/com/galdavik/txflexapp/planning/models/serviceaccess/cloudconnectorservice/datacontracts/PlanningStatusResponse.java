/*
 * One entry of a create-status reply. It echoes the planning id and its id type, and adds the
 * server transfer id for that entry.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public final class PlanningStatusResponse {

    @SerializedName("planningId")
    private long planningId;
    @SerializedName("planningIdType")
    private int planningIdType;
    @SerializedName("serverTransferId")
    private long serverTransferId;

    public long getPlanningId() {
        return planningId;
    }

    public int getPlanningIdType() {
        return planningIdType;
    }

    public long getServerTransferId() {
        return serverTransferId;
    }
}
