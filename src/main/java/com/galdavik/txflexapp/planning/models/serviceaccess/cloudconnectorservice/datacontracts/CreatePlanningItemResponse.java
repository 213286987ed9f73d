/*
 * The innermost create-item reply, pairing the server-assigned planning id with the vehicle's own
 * id so the two can be matched.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public final class CreatePlanningItemResponse {

    @SerializedName("serverPlanningId")
    private long serverPlanningId;
    @SerializedName("vehiclePlanningId")
    private long vehiclePlanningId;

    public long getServerPlanningId() {
        return serverPlanningId;
    }

    public long getVehiclePlanningId() {
        return vehiclePlanningId;
    }

}
