package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level Gson model of a logging-settings response: a list of per-device entries under data,
 * plus a key, a record count and an id object under _id. The nesting runs from LoggingSettings to
 * FeaturesPlusDeviceId to LogFeatureBE, whose level, profile and day objects each carry an actual
 * and an expected value. Only the SerializedName values tie these fields to the JSON format, so a
 * Java field can be renamed without changing the JSON, but changing a SerializedName value changes
 * the format.
 */
public class LoggingSettings {
    @SerializedName("data")
    private List<FeaturesPlusDeviceId> featuresPlusDeviceId;
    @SerializedName("key")
    private String key;
    @SerializedName("totalRecords")
    private int totalRecords;
    @SerializedName("_id")
    private SettingId settingId;

    public LoggingSettings() {
    }

    public LoggingSettings(final List<FeaturesPlusDeviceId> featuresPlusDeviceId, final String key,
                           final int totalRecords, final SettingId id) {
        this.featuresPlusDeviceId = featuresPlusDeviceId;
        this.key = key;
        this.totalRecords = totalRecords;
        this.settingId = id;
    }

    public List<FeaturesPlusDeviceId> getFeaturesPlusDeviceId() {
        return featuresPlusDeviceId;
    }

    public String getKey() {
        return key;
    }

    public SettingId getSettingId() {
        return settingId;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setFeaturesPlusDeviceId(final List<FeaturesPlusDeviceId> featuresPlusDeviceId) {
        this.featuresPlusDeviceId = featuresPlusDeviceId;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setSettingId(final SettingId settingId) {
        this.settingId = settingId;
    }

    public void setTotalRecords(final int totalRecords) {
        this.totalRecords = totalRecords;
    }

    @Override
    public String toString() {
        return "LoggingSettings{" +
                "featuresPlusDeviceId=" + featuresPlusDeviceId +
                ", key='" + key + '\'' +
                ", totalRecords=" + totalRecords +
                ", settingId=" + settingId +
                '}';
    }
}
