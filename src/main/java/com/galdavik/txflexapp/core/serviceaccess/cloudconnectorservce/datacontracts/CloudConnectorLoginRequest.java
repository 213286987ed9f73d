/*
 * Login call payload for one vehicle. The constructor parses vehicleId and records the current
 * time. driverId can be set afterwards, but driverType and the position fields have no setter in
 * this class and stay null, so the default Gson omits them.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CloudConnectorLoginRequest {

    @SerializedName("vehicleId")
    private Long vehicleId;
    public String getVehicleId() { return vehicleId.toString(); }

    @SerializedName("driverId")
    private Long driverId;
    public String getDriverId() { return driverId.toString(); }

    @SerializedName("driverType")
    private String driverType;
    public String getDriverType() { return driverType; }

    @SerializedName("loginUnixTime")
    private Long loginTime;
    public Date getLoginTime() {
        return loginTime != null ? new Date(loginTime) : null;
    }

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("validPosition")
    private String validPosition;

    public CloudConnectorLoginRequest() {
        this(null);
    }

    public CloudConnectorLoginRequest(String vehicleId) {
        this.vehicleId = Long.decode(vehicleId);
        this.driverId = null;
        this.driverType = null;
        // Milliseconds since the epoch, which getLoginTime turns back into a Date.
        this.loginTime = (new Date()).getTime();
    }

    public void setDriverId(String driverId) {
        try {
            // Invalid text becomes null instead of throwing: "42" gives 42, and "x1" gives null.
            this.driverId = driverId != null ? Long.decode(driverId) : null;
        } catch(NumberFormatException nfe) {
            this.driverId = null;
        }
    }
}
