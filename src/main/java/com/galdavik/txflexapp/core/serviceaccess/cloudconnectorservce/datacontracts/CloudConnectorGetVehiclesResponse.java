/*
 * Vehicles reply: the ServiceBaseResponse status fields plus the "data" array, read through
 * getVehicles. The array is null when the reply carries no data.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

import java.util.List;

public class CloudConnectorGetVehiclesResponse extends ServiceBaseResponse {
    @SerializedName("data")
    private List<CloudConnectorGetVehiclesItem> vehicles;
    public List<CloudConnectorGetVehiclesItem> getVehicles() {
        return vehicles;
    }
}
