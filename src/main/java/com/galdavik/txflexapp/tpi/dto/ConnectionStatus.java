/*
 * Holds a device's connection result (device, response code and message) and parcels the three
 * strings in that order. isConnected derives the connection state from the response code alone,
 * and only the exact string "OK" counts as connected. CREATOR and the Parcel constructor both go
 * through readFromParcel.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pure data class in which the connection status of the device is received.
 */
public class ConnectionStatus implements Parcelable {
    private String device;
    private String responseCode;
    private String msg;

    public ConnectionStatus() {
    }

    public ConnectionStatus(Parcel in) {
        readFromParcel(in);
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Checks whether the device is connected or not.
     *
     * @return true if connected, false otherwise
     */
    public boolean isConnected() {
        // Calling equals on the literal keeps a null responseCode from throwing. The check is
        // case-sensitive: "OK" gives true, while "ok", null or any other code gives false.
        if ("OK".equals(responseCode)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "ConnectionStatus{" +
                "device='" + device + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device);
        dest.writeString(responseCode);
        dest.writeString(msg);
    }

    /**
     * Must read in write order: device, response code, message. The parameter named dest is the
     * parcel being read from.
     */
    public void readFromParcel(Parcel dest) {
        device = dest.readString();
        responseCode = dest.readString();
        msg = dest.readString();
    }

    public static final Creator<ConnectionStatus> CREATOR = new Creator<ConnectionStatus>() {
        @Override
        public ConnectionStatus createFromParcel(Parcel in) {
            return new ConnectionStatus(in);
        }

        @Override
        public ConnectionStatus[] newArray(int size) {
            return new ConnectionStatus[size];
        }
    };
}
