/*
 * Carries vehicle ids under the JSON key "vehicleIds" for a log-settings query, creating the list
 * on the first add.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlexSoloLogConfigRequestConstraint implements Serializable {
    @SerializedName("vehicleIds")
    private List<Integer> vehicleIds = null;

    /**
     * Because the list is created lazily, the no-arg constructor leaves vehicleIds null rather
     * than empty. Duplicate ids are kept, and the method returns this for chaining.
     */
    public FlexSoloLogConfigRequestConstraint addVehicleId(Integer vehicleId){
        if(vehicleIds==null){
            vehicleIds = new ArrayList<>();
        }
        vehicleIds.add(vehicleId);
        return this;
    }

    public FlexSoloLogConfigRequestConstraint(){
        super();
    }

    public FlexSoloLogConfigRequestConstraint(Integer vehicleId){
        addVehicleId(vehicleId);
    }
}
