/*
 * Holds one device's log settings: vehicle and device ids plus a list of per-feature entries.
 * Setters allow each value to be replaced after the object is filled.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo;

import java.util.List;

public class DeviceFlexSoloLogConfig {

    private Integer vehicleId = 0;
    /**
     * Copies vehicleId's initial 0 at construction, and setVehicleId does not update it later, so
     * both ids must be set separately.
     */
    private Integer deviceId = vehicleId;
    private List<DeviceFlexSoloLogConfigFeature> features = null;

    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Returns null when no features were filled, not an empty list.
     */
    public List<DeviceFlexSoloLogConfigFeature> getFeatures() {
        return features;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setFeatures(List<DeviceFlexSoloLogConfigFeature> features) {
        this.features = features;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
    }

}
