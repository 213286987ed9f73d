/*
 * Holds a pushed configuration that Gson parses using the keys in the SerializedName annotations,
 * with up to five optional parts. A part missing from the JSON stays null, so callers test it with
 * the matching has method before reading it through its getter.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * Pushed Configuration, holding each config part when present.
 */
public class ConfigurationsPushMessage {

    @SerializedName("FeaturesConfig")
    private FeaturesConfigMessage featuresConfig;

    @SerializedName("FunctionalConfig")
    private FunctionalConfigMessage functionalConfig;

    @SerializedName("GpsConfig")
    private GpsConfigMessage gpsConfig;

    @SerializedName("LogConfig")
    private LogConfigMessage logConfig;

    @SerializedName("TechnicalConfig")
    private TechnicalConfigMessage technicalConfig;

    public FeaturesConfigMessage getFeaturesConfig() {
        return featuresConfig;
    }

    public FunctionalConfigMessage getFunctionalConfig() {
        return functionalConfig;
    }

    public GpsConfigMessage getGpsConfig() {
        return gpsConfig;
    }

    public LogConfigMessage getLogConfig() {
        return logConfig;
    }

    public TechnicalConfigMessage getTechnicalConfig() {
        return technicalConfig;
    }

    /**
     * Each has method is only a null check, so a part sent as JSON null also reports false.
     */
    public boolean hasFeaturesConfig() {
        return featuresConfig != null;
    }

    public boolean hasFunctionConfig() {
        return functionalConfig != null;
    }

    public boolean hasGpsConfig() {
        return gpsConfig != null;
    }

    public boolean hasLogConfig() {
        return logConfig != null;
    }

    public boolean hasTechnicalConfig() {
        return technicalConfig != null;
    }
}
