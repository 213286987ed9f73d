/*
 * Forced logout push payload read from "Date" and "SessionId"; both are boxed Longs and stay null
 * when missing, so unboxing them unchecked can throw.
 */
package com.galdavik.txflexapp.login.serviceaccess.pushservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class ForcedLogoutPushMessage {
    @SerializedName("Date")
    private Long logoutTime;
    @SerializedName("SessionId")
    private Long sessionId;

    public Long getLogoutTime() {
        return logoutTime;
    }
    public Long getSessionId() {
        return sessionId;
    }
}
