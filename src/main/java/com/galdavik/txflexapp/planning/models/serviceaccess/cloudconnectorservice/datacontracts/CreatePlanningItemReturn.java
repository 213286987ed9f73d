/*
 * The middle layer of the create-item reply: the "response" key wraps a
 * CreatePlanningItemResponse.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public final class CreatePlanningItemReturn {

    @SerializedName("response")
    private CreatePlanningItemResponse response;

    public CreatePlanningItemResponse getResponse() {
        return response;
    }
}
