/*
 * The outer layer of the create-status reply: the "returns" key wraps a PlanningStatusReturn.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public final class CreatePlanningStatusReturnMessage {

    @SerializedName("returns")
    private PlanningStatusReturn returnValue;

    public PlanningStatusReturn getReturnValue() {
        return returnValue;
    }
}
