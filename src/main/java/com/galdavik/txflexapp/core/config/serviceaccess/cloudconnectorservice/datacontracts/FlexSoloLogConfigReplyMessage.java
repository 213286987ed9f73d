/*
 * Holds the reply to a log-settings query, reading the "data" JSON array into
 * DeviceFlexSoloLogConfig entries.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.DeviceFlexSoloLogConfig;

import java.util.List;

public class FlexSoloLogConfigReplyMessage {
    @SerializedName("data")
    private List<DeviceFlexSoloLogConfig> deviceLogConfig;

    public List<DeviceFlexSoloLogConfig> getDeviceLogConfig() {
        return deviceLogConfig;
    }

    /**
     * False for a missing, null or empty "data" array, and getDeviceLogConfig may return null in
     * the first two cases.
     */
    public boolean hasDeviceLogConfig(){
        return deviceLogConfig!=null && !deviceLogConfig.isEmpty();
    }
}
