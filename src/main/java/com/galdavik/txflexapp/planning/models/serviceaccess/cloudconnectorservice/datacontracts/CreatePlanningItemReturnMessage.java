/*
 * The outer layer of the create-item reply: the "returns" key wraps a CreatePlanningItemReturn.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public final class CreatePlanningItemReturnMessage {

    @SerializedName("returns")
    private CreatePlanningItemReturn returnValue;

    public CreatePlanningItemReturn getReturnValue() {
        return returnValue;
    }
}
