/*
 * Serializable payload pairing a vehicle id with a Sensors snapshot; Gson writes them under the
 * keys vehicleId and sensors.
 */
package com.galdavik.txflexapp.sensors.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SensorSendMessage implements Serializable {

    @SerializedName("vehicleId")
    private int vehicleId;

    @SerializedName("sensors")
    private Sensors sensors;

    public SensorSendMessage(int vehicleId, Sensors sensors) {
        this.vehicleId = vehicleId;
        this.sensors = sensors;
    }
}
