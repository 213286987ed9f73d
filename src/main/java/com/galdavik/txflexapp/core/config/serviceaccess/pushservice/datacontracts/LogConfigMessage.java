/*
 * Read-only log part of a pushed configuration: with no setters or constructor, its fields can
 * only be filled through reflection such as Gson's.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Log config feature of the Configuration.
 */
public class LogConfigMessage {

    /**
     * The singular JSON key Feature maps to a list, and a missing key leaves it null, not empty.
     */
    @SerializedName("Feature")
    private List<String> features;

    @SerializedName("LogProfileName")
    private String logProfileName;

    @SerializedName("NumberOfDays")
    private int numberOfDays;

    public List<String> getFeatures() {
        return features;
    }

    public String getLogProfileName() {
        return logProfileName;
    }

    public int getNumberOfDays() {
        return numberOfDays;
    }
}
