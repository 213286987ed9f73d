/*
 * One entry of the battery-optimization list, giving a device name and a manufacturer as read from
 * JSON.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MobileAuthDisableBatteryOptimization {
    @SerializedName("deviceName")
    private String deviceName;

    @SerializedName("manufacturer")
    private String manufacturer;


    public String getDeviceName() {
        return deviceName;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
