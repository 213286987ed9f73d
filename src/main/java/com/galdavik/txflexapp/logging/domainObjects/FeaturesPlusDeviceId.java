package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model pairing one device's numeric id with its list of per-feature log settings under the
 * JSON keys deviceId and features. The empty constructor lets Gson build it; a missing deviceId
 * stays 0 and missing features stays null.
 */
public class FeaturesPlusDeviceId {
    @SerializedName("deviceId")
    private long deviceId;
    @SerializedName("features")
    private List<LogFeatureBE> features;

    public FeaturesPlusDeviceId() {
    }

    public FeaturesPlusDeviceId(final long deviceId, final List<LogFeatureBE> features) {
        this.deviceId = deviceId;
        this.features = features;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public List<LogFeatureBE> getFeatures() {
        return features;
    }

    public void setDeviceId(final long deviceId) {
        this.deviceId = deviceId;
    }

    public void setFeatures(final List<LogFeatureBE> features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "FeaturesPlusDeviceId{" +
                "deviceId=" + deviceId +
                ", features=" + features +
                '}';
    }
}
