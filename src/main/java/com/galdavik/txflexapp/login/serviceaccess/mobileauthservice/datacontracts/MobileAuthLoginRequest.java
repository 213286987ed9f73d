/*
 * Login request body that Gson serializes under the username and password keys.
 * MobileAuthServiceAccess.login builds it through the two-argument constructor.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MobileAuthLoginRequest {
    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    /**
     * Leaves both fields null, and Gson omits null fields from its output by default.
     */
    public MobileAuthLoginRequest() {
        this.username = null;
        this.password = null;
    }

    public String getPassword() { return this.password; }

    public String getUsername() { return this.username; }

    public MobileAuthLoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
