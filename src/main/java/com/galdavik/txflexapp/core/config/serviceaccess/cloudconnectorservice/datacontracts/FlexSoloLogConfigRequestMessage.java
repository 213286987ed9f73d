/*
 * Builds a log-settings query for one vehicle. The listed field names select what to return, and
 * the vehicle id travels in a constraint object as a one-element vehicleIds list.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts;

import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.FlexSoloLogConfigRequestConstraint;
import com.galdavik.txflexapp.core.pojo.GetParamsObject;

import java.io.Serializable;

public class FlexSoloLogConfigRequestMessage extends GetParamsObject implements Serializable {

    public FlexSoloLogConfigRequestMessage(int vehicleId){
        super();
        addField("vehicleId")
            .addField("deviceId")
            .addField("logProfile")
            .addField("numberOfDays")
            .addField("features")
            .addField("logLevel")
            .addConstraint(new FlexSoloLogConfigRequestConstraint(vehicleId));
    }
}
