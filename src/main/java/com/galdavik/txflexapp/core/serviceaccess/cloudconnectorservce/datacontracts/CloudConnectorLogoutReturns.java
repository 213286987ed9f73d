/*
 * Logout result read from JSON: the session id it refers to and a success flag.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorLogoutReturns {
    @SerializedName("sessionId")
    private Long sessionId;

    @SerializedName("success")
    private Boolean success;

    public String getSessionId() {
        return sessionId.toString();
    }

    /**
     * Boxed flag, so it stays null rather than false when "success" is absent.
     */
    public Boolean getSuccess() {
        return success;
    }

}
