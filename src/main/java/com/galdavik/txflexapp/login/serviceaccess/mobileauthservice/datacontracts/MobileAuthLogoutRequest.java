/*
 * Logout request body holding only the token, serialized under the token key and built by
 * MobileAuthServiceAccess.logout.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MobileAuthLogoutRequest {
    @SerializedName("token")
    private String token;

    public MobileAuthLogoutRequest(String token) { this.token = token; }

    public String getToken() { return this.token; }
}
