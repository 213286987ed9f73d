/*
 * Carries the feature settings of a pushed configuration as two ints, which stay 0 when missing
 * from the JSON.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * Features config of the Configuration.
 */
public class FeaturesConfigMessage {

    @SerializedName("MaxPictureSizeToServer")
    private int maxPictureSizeToServer;

    @SerializedName("MileagePopup")
    private int mileagePopup;

    public int getMaxPictureSizeToServer() {
        return maxPictureSizeToServer;
    }

    /**
     * Scales the stored value by ten: a stored 50 gives 500 and a stored 0 gives 0, while stored
     * values above 214748364 overflow int.
     */
    public int getMaxPictureSizeToServerInKb() {
        return maxPictureSizeToServer * 10;
    }

    public int getMileagePopup() {
        return mileagePopup;
    }

    public void setMaxPictureSizeToServer(int maxPictureSizeToServer) {
        this.maxPictureSizeToServer = maxPictureSizeToServer;
    }

    public void setMileagePopup(int mileagePopup) {
        this.mileagePopup = mileagePopup;
    }
}
