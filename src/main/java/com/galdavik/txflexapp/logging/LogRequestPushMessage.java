/*
 * Gson model of a log request push: the JSON "FileNames" array fills featureTexts, and
 * hasLogFeatures is true only when that list was present and not empty.
 */
package com.galdavik.txflexapp.logging;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogRequestPushMessage {
    @SerializedName("FileNames")
    private List<String> featureTexts = null;

    public LogRequestPushMessage() {

    }

    public List<String> getFeatureTexts() {
        return featureTexts;
    }

    public void setFeatureTexts(List<String> FeatureTexts) {
        this.featureTexts = FeatureTexts;
    }

    public boolean hasLogFeatures(){
        return featureTexts != null && !featureTexts.isEmpty();
    }
}
