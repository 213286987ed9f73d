package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one feature's logging settings, mapped to the JSON keys feature, logLevel,
 * logProfile and numberOfDays. Each of the three nested objects carries an actual and an expected
 * value, so one entry describes both the current and the wanted state of a feature. Fields left
 * out of the JSON stay null.
 */
public class LogFeatureBE {
    @SerializedName("feature")
    private String featureName;
    @SerializedName("logLevel")
    private LogLevelBE logLevel;
    @SerializedName("logProfile")
    private LogProfileBE logProfile;
    @SerializedName("numberOfDays")
    private NumberOfDays numberOfDays;

    public LogFeatureBE() {
    }

    public LogFeatureBE(final String featureName, final LogLevelBE logLevel,
                        final LogProfileBE logProfile, final NumberOfDays numberOfDays) {
        this.featureName = featureName;
        this.logLevel = logLevel;
        this.logProfile = logProfile;
        this.numberOfDays = numberOfDays;
    }

    public String getFeatureName() {
        return featureName;
    }

    public LogLevelBE getLogLevel() {
        return logLevel;
    }

    public LogProfileBE getLogProfile() {
        return logProfile;
    }

    public NumberOfDays getNumberOfDays() {
        return numberOfDays;
    }

    public void setFeatureName(final String featureName) {
        this.featureName = featureName;
    }

    public void setLogLevel(final LogLevelBE logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogProfile(final LogProfileBE logProfile) {
        this.logProfile = logProfile;
    }

    public void setNumberOfDays(final NumberOfDays numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    @Override
    public String toString() {
        return "LogFeatureBE{" +
                "featureName='" + featureName + '\'' +
                ", logLevel=" + logLevel +
                ", logProfile=" + logProfile +
                ", numberOfDays=" + numberOfDays +
                '}';
    }
}
