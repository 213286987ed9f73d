package com.galdavik.txflexapp.logging.serviceacces.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * This class represents a log request Push message coming from the cloud.
 * </p>
 */

public class LogRequestPushMessage {

    //List of Requested Features from Server
    @SerializedName("FeatureTexts")
    private List<String> featureTexts = null;

    public List<String> getFeatureTexts() {
        return featureTexts;
    }


    /**
     * Determine if the Request-Push-message contains any log-message push requests
     *
     * @return boolean - true (log-push request available) or false (no log-push request available)
     */
    public boolean hasLogFeatures() {
        // Null is treated like an empty list, so a message without the FeatureTexts key counts as
        // having no features.
        return featureTexts != null && !featureTexts.isEmpty();
    }


    public void setFeatureTexts(List<String> featureTexts) {
        this.featureTexts = featureTexts;
    }

}
