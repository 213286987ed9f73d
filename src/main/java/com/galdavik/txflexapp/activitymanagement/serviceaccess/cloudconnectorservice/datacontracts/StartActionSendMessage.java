/*
 * Request body for starting an action, carrying the action id, its time in Unix UTC milliseconds
 * and the vehicle id.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import app.util.TimeUtility;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartActionSendMessage implements Serializable {

    @SerializedName("actionId")
    private int actionId;
    @SerializedName("actionUnixTime")
    private long actionUnixTime;
    @SerializedName("vehicleId")
    private int vehicleId;

    /**
     * The action id is narrowed to int, keeping its low 32 bits, and the time is converted through
     * TimeUtility.toUnixUtcMillis.
     */
    public StartActionSendMessage(long actionId, long actionTime, int vehicleId) {
        this.actionId = (int) actionId;
        this.actionUnixTime = TimeUtility.toUnixUtcMillis(actionTime);
        this.vehicleId = vehicleId;
    }

    public int getActionId() {
        return actionId;
    }

    public long getActionUnixTime() {
        return actionUnixTime;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * Stores the value as given with no conversion, so it must already be in the form the
     * constructor produces.
     */
    public void setActionUnixTime(long actionUnixTime) {
        this.actionUnixTime = actionUnixTime;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }
}
