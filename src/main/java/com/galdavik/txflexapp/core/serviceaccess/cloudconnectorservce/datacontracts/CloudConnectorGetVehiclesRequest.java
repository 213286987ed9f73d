/*
 * Request for getVehicles: a copy of the requested field names, plus constraints built from one
 * identifier.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CloudConnectorGetVehiclesRequest {

    @SerializedName("fields")
    private List<String> fields;

    @SerializedName("constraints")
    private CloudConnectorGetVehiclesConstraints constraints;
    public CloudConnectorGetVehiclesConstraints getConstraints() { return this.constraints; }

    public CloudConnectorGetVehiclesRequest(List<String> fields, String vehicleId) {
        this.fields = new ArrayList<String>();
        this.fields.addAll(fields);
        // The vehicleId argument becomes the identifier, with type "code" and the TxFlexSolo
        // device filter.
        this.constraints =  new CloudConnectorGetVehiclesConstraints(vehicleId);
    }
}
