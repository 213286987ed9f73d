/*
 * Holds a reply whose "data" JSON array is read into a list of DeviceFlexSoloConfig entries,
 * together with a check for whether any entries arrived.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.DeviceFlexSoloConfig;

import java.util.List;

public class FlexSoloConfigReplyMessage {
    @SerializedName("data")
    private List<DeviceFlexSoloConfig> deviceConfig;

    public List<DeviceFlexSoloConfig> getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * False both when "data" was absent or null and when it was an empty array, so callers can
     * test this first, since getDeviceConfig may return null.
     */
    public boolean hasDeviceConfig(){
        return deviceConfig!=null && !deviceConfig.isEmpty();
    }

    @Override
    public String toString() {
        return "FlexSoloConfigReplyMessage{" +
                "deviceConfig=" + deviceConfig +
                '}';
    }
}
