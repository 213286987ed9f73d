/*
 * Gson-mapped feature settings that hold a picture-size limit and a mileage popup mode, with
 * setters that return this for chaining.
 */
package com.galdavik.txflexapp.core.config.pojo;

import com.google.gson.annotations.SerializedName;

public class FeatureConfig {
    /**
     * The JSON key is maxPicturesSizeToServer; the getter returns the stored int unconverted.
     */
    @SerializedName("maxPicturesSizeToServer")
    private int maxPictureSizeToServer;

    @SerializedName("mileagePopup")
    private MileagePopup mileagePopup;


    public int getMaxPictureSizeToServerInKb() {
        return maxPictureSizeToServer;
    }

    public MileagePopup getMileagePopup() {
        return mileagePopup;
    }

    public FeatureConfig setMaxPictureSizeToServer(int maxPictureSizeToServer) {
        this.maxPictureSizeToServer = maxPictureSizeToServer;
        return this;
    }

    public FeatureConfig setMileagePopup(MileagePopup mileagePopup) {
        this.mileagePopup = mileagePopup;
        return this;
    }
}
