/*
 * Gson data holder whose fields are filled from the "name" and "url" keys; with no setters, only
 * deserialization sets them.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * One named service address from the configuration's "requestHandler" section.
 */
public class MobileAuthEndpoint {
    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
