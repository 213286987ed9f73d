/*
 * Selects vehicles for a log-settings change, serialized under the lowercase key "vehicleid",
 * unlike "vehicleIds" in FlexSoloLogConfigRequestConstraint.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlexSoloLogConfigUpdateQuery implements Serializable {
    @SerializedName("vehicleid")
    private List<Integer> vehicleIds;
    public FlexSoloLogConfigUpdateQuery(){
    }
    /**
     * Creates the list on the first add and keeps duplicates, returning this so several vehicles
     * can be chained.
     */
    public FlexSoloLogConfigUpdateQuery addVehicle(Integer vehicleId){
        if(vehicleIds==null){
            vehicleIds = new ArrayList<>();
        }
        vehicleIds.add(vehicleId);
        return this;
    }
    public FlexSoloLogConfigUpdateQuery(Integer vehicleId){
        addVehicle(vehicleId);
    }
}
