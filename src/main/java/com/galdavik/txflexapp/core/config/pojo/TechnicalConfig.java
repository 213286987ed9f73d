/*
 * Holds the technical settings that are persisted as JSON: navigation, OblabexIA, supported mobile
 * devices, customer id and eCMR configuration. It is built with chainable setters. Some setters
 * ignore null and keep the previous value, while others store whatever they are given.
 */
package com.galdavik.txflexapp.core.config.pojo;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;

public class TechnicalConfig {
    @SerializedName("Navigation")
    private String navigation;

    @SerializedName("OblabexIA")
    private String oblabexIA;

    /**
     * The list of supported mobile devices is read from and written to the JSON key
     * AdditionalScanModel.
     */
    @SerializedName("AdditionalScanModel")
    private List<String> supportedMobileDevices;

    @SerializedName("CustomerId")
    private Integer customerId;

    @SerializedName("ECMRConfiguration")
    private String eCmrConfiguration;

    public Integer getCustomerId() {
        return customerId;
    }

    public String getEcmrConfiguration() {
        return eCmrConfiguration;
    }

    public String getNavigation() {
        return navigation;
    }

    public List<String> getSupportedMobileDevices() {
        // Returns the internal list, so changes made through it alter this config.
        return supportedMobileDevices;
    }

    public String getOblabexIA() {
        return oblabexIA;
    }

    public TechnicalConfig setCustomerId(Integer customerId) {
        // A null argument keeps the current value, so this setter cannot clear the customer id.
        if (customerId != null) {
            this.customerId = customerId;
        }
        return this;
    }

    public TechnicalConfig setEcmrConfiguration(String eCmrConfiguration) {
        // Logs the raw argument on every call, null included, before the null check.
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS,"***setEcmrConfiguration() eCmr config json - "+ eCmrConfiguration );
        if (eCmrConfiguration != null) {
            this.eCmrConfiguration = eCmrConfiguration;
        }
        return this;
    }

    /**
     * Navigation and OblabexIA are overwritten even with null, unlike the other setters.
     */
    public TechnicalConfig setNavigation(String navigation) {
        this.navigation = navigation;
        return this;
    }

    public TechnicalConfig setSupportedMobileDevices(List<String> supportedMobileDevices) {
        if (supportedMobileDevices != null) {
            // Stores a copy, so later changes to the caller's list do not reach this config; null
            // keeps the current list.
            this.supportedMobileDevices = new ArrayList<>(supportedMobileDevices);
        }
        return this;
    }

    public TechnicalConfig setOblabexIA(String oblabexIA) {
        this.oblabexIA = oblabexIA;
        return this;
    }
}
