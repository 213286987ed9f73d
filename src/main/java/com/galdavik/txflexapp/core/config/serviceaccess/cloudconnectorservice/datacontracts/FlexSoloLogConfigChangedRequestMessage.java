/*
 * Builds a change request for one vehicle's logging settings. It pairs a query that selects the
 * vehicle with an update that carries a day count, feature names and a level name, and it calls
 * addQuery before addUpdate on the chained result.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts;

import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.FlexSoloLogConfigUpdate;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.FlexSoloLogConfigUpdateQuery;
import com.galdavik.txflexapp.core.pojo.PostUpdateObject;
import com.galdavik.txflexapp.logging.LogLevel;

import java.io.Serializable;
import java.util.List;

public class FlexSoloLogConfigChangedRequestMessage extends PostUpdateObject implements Serializable {

    /**
     * logLevel must not be null because getName() is called on it. The update constructor takes
     * numberOfDays before featureNames, the reverse of this signature, and the level name goes
     * into the update's logProfileName field.
     */
    public FlexSoloLogConfigChangedRequestMessage(Integer vehicleId, List<String> featureNames, Integer numberOfDays, LogLevel logLevel) {
        super();
        addQuery(new FlexSoloLogConfigUpdateQuery(vehicleId))
                .addUpdate(new FlexSoloLogConfigUpdate(numberOfDays,featureNames,logLevel.getName()));
    }

    /**
     * Lets the caller build the query and the update, for example a query for several vehicles
     * made with addVehicle.
     */
    public FlexSoloLogConfigChangedRequestMessage(FlexSoloLogConfigUpdateQuery flexSoloLogConfigUpdateQuery, FlexSoloLogConfigUpdate flexSoloLogConfigUpdate) {
        super();
        addQuery(flexSoloLogConfigUpdateQuery).addUpdate(flexSoloLogConfigUpdate);
    }
}
