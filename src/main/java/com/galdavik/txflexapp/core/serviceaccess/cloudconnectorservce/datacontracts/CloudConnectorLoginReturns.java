/*
 * Holds the session identifier returned by a login call, read from JSON as a number and handed out
 * as text.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorLoginReturns {
    @SerializedName("sessionId")
    private Long sessionId;

    public String getSessionId() {
        return sessionId.toString();
    }
}
