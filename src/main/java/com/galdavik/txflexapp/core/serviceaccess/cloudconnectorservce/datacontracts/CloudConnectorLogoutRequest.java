/*
 * Builds the body of a logout call. The vehicle and session ids arrive as text and are parsed into
 * numbers, and the logout time is stamped when the object is created. The getters turn the ids
 * back into text, using an empty string when an id is absent, and turn the time back into a Date.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CloudConnectorLogoutRequest {
    @SerializedName("driverType")
    private String driverType;

    @SerializedName("logoutUnixTime")
    private Long logoutTime;

    @SerializedName("vehicleId")
    private Long vehicleId;

    @SerializedName("sessionId")
    private Long sessionId;

    public String getDriverType() {
        return driverType;
    }

    /**
     * Rebuilds a Date from the stored epoch milliseconds, or returns null when the field was left
     * unset.
     */
    public Date getLogoutTime() {
        Date result = null;
        if (logoutTime != null) {
            result = new Date(logoutTime);
        }
        return result;
    }

    public String getSessionId() {
        String result = "";
        if (sessionId != null) {
            result = sessionId.toString();
        }
        return result;
    }

    public String getVehicleId() {
        String result = "";
        if (vehicleId != null) {
            result = vehicleId.toString();
        }
        return result;
    }

    public CloudConnectorLogoutRequest() {
        this(null,null);
    }

    /**
     * Long.decode accepts decimal, hex and octal forms, so "0x1F" becomes 31 and "010" becomes 8;
     * text that is not a number throws NumberFormatException.
     */
    public CloudConnectorLogoutRequest(String vehcileId, String sessionId) {
        this.vehicleId = vehcileId != null ? Long.decode(vehcileId) : null;
        this.sessionId = sessionId != null ? Long.decode(sessionId) : null;
        this.driverType = null;
        this.logoutTime = new Date().getTime();
    }
}
