/*
 * Carries a log-settings change: a day count, a profile name, and feature names sent under the
 * JSON key "feature".
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlexSoloLogConfigUpdate implements Serializable {
    @SerializedName("numberOfDays")
    private Integer numberOfDays;
    @SerializedName("logProfileName")
    private String logProfileName;
    @SerializedName("feature")
    private List<String> featureNames;
    public FlexSoloLogConfigUpdate(){
    }
    /**
     * Creates the list on first use. After the three-argument constructor it appends to the
     * caller's own list, which is stored by reference, and it throws if that list cannot be
     * modified.
     */
    public FlexSoloLogConfigUpdate addFeature(String featureName){
        if(featureNames==null){
            featureNames = new ArrayList<>();
        }
        featureNames.add(featureName);
        return this;
    }
    public FlexSoloLogConfigUpdate(Integer numberOfDays, List<String> featureNames, String logProfileName){
        this.numberOfDays = numberOfDays;
        this.logProfileName = logProfileName;
        this.featureNames = featureNames;
    }
}
