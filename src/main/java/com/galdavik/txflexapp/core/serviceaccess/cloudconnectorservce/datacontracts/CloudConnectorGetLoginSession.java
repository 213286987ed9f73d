/*
 * Holds one login session entry as Gson fills it from the "data" array; the field names match the
 * requested field list. The id getters return the numeric ids as strings, and the vehicle and
 * driver id getters return "" when the id is absent. driverType can be compared with the two
 * constants.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import java.util.List;

public class CloudConnectorGetLoginSession {
    public static final String DRIVER_TYPE_CODRIVER = "codriver";
    public static final String DRIVER_TYPE_DRIVER = "driver";

    private Long sessionId;
    public String getSessionId() {
        return this.sessionId.toString();
    }

    private Long vehicleId;
    public String getVehicleId() {
        return this.vehicleId != null ? this.vehicleId.toString() : "";
    }

    private Long driverId;
    public String getDriverId() {
        return this.driverId != null ? this.driverId.toString() : "";
    }

    private String driverType;
    public String getDriverType() {
        return driverType;
    }

    private List<CloudConnectorLoginEvent> events;
    public List<CloudConnectorLoginEvent> getEvents() {
        return events;
    }
}
