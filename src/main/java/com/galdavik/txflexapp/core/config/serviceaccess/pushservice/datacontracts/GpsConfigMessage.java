/*
 * Carries the GPS part of a pushed configuration, a single interval value.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * GPS config feature of the Configuration.
 */
public class GpsConfigMessage {

    /**
     * The JSON key BackOfficeInterval fills sendIntervalWhileDriving, so renaming the field is
     * harmless but changing the annotation breaks parsing.
     */
    @SerializedName("BackOfficeInterval")
    private int sendIntervalWhileDriving;

    public int getSendIntervalWhileDriving() {
        return sendIntervalWhileDriving;
    }

    public void setSendIntervalWhileDriving(int sendIntervalWhileDriving) {
        this.sendIntervalWhileDriving = sendIntervalWhileDriving;
    }
}
