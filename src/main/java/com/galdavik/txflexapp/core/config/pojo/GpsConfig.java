/*
 * Holds the send interval while driving in seconds and reports it in seconds or milliseconds.
 */
package com.galdavik.txflexapp.core.config.pojo;

public class GpsConfig {
    private int intervalWhileDriving;
    public GpsConfig(int intervalWhileDriving) {
        this.intervalWhileDriving = intervalWhileDriving;
    }

    public long getSendIntervalWhileDrivingInMilliSeconds() {
        // The 1000L literal makes the product a long, so 3000000 seconds gives 3000000000 ms
        // without int overflow.
        return intervalWhileDriving * 1000L;
    }

    public int getSendIntervalWhileDrivingInSeconds() {
        return intervalWhileDriving;
    }

    public void setSendIntervalWhileDrivingInSeconds(int send_interval_in_seconds_while_driving) {
        this.intervalWhileDriving = send_interval_in_seconds_while_driving;
    }
}
