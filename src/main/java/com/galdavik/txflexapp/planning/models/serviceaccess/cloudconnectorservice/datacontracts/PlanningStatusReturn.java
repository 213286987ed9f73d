/*
 * Middle layer of the create-status reply, holding one PlanningStatusResponse per entry under the
 * key "response".
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PlanningStatusReturn {

    @SerializedName("response")
    private List<PlanningStatusResponse> response;

    public List<PlanningStatusResponse> getResponse() {
        return response;
    }
}
