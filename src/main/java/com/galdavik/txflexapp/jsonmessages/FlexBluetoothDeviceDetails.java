/*
 * Bluetooth link details sent as JSON: signal strength and the OBC connection state code.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.connection.ObcCommunicationControl;

public class FlexBluetoothDeviceDetails implements Serializable {

    @SerializedName("SignalStrength")
    private float signalStrength;
    @SerializedName("FlexDeviceBluetoothDetailsState")
    private int state;

    public FlexBluetoothDeviceDetails() {
        // The state code is captured once, at construction.
        this.state = ObcCommunicationControl.getInstance().getConnectionState().getCode();
    }

    public float getSignalStrength() {
        return signalStrength;
    }

    public int getState() {
        return state;
    }

    public void setSignalStrength(float signalStrength) {
        // Values are clamped to ±999.99; others are rounded to two decimals, e.g. -61.237 becomes
        // Math.round(-6123.7) = -6124, then -61.24.
        if (signalStrength < -999.99f) {
            this.signalStrength = -999.99f;
        } else if (signalStrength > 999.99f) {
            this.signalStrength = 999.99f;
        } else {
            this.signalStrength = (float) Math.round(signalStrength * 100) / 100;
        }
    }
}
