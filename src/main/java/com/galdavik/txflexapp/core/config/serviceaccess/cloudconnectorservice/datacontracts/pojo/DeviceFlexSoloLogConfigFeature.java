/*
 * Holds one feature's log settings: the feature name as plain text and, each wrapped in
 * ExpectedOrActual, a numeric log level, a profile name and a number of days. All fields start
 * null, and each setter replaces a whole wrapper.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo;

import com.galdavik.txflexapp.core.datacontracthelpers.ExpectedOrActual;

public class DeviceFlexSoloLogConfigFeature {

    private String feature = null;
    /**
     * This level is numeric, while FlexSoloLogConfigChangedRequestMessage sends a level's name
     * string in the update's logProfileName.
     */
    private ExpectedOrActual<Integer> logLevel = null;
    private ExpectedOrActual<String> logProfile = null;
    private ExpectedOrActual<Integer> numberOfDays = null;

    public String getFeature() {
        return feature;
    }

    public ExpectedOrActual<Integer> getLogLevel() {
        return logLevel;
    }

    public ExpectedOrActual<String> getLogProfile() {
        return logProfile;
    }

    public ExpectedOrActual<Integer> getNumberOfDays() {
        return numberOfDays;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setLogLevel(ExpectedOrActual<Integer> logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogProfile(ExpectedOrActual<String> logProfile) {
        this.logProfile = logProfile;
    }

    public void setNumberOfDays(ExpectedOrActual<Integer> numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

}
