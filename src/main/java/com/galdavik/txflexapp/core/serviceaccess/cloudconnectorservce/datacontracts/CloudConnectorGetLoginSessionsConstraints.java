/*
 * Holds the sessionId filter. The constructor parses the string with Long.decode, so "0x1F"
 * becomes 31 and non-numeric text throws NumberFormatException.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorGetLoginSessionsConstraints {
    @SerializedName("sessionId")
    private Long sessionId;
    public String getSessionId() { return sessionId.toString(); }

    public CloudConnectorGetLoginSessionsConstraints(String sessionId) {
        this.sessionId = Long.decode(sessionId);
    }
}
