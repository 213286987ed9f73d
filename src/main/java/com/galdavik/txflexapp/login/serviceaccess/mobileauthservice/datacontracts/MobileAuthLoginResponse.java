/*
 * Login result carrying the configuration, environment, profile and session token, alongside the
 * ServiceBaseResponse fields. The fields are public, so they can be read directly as well as
 * through the getters.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class MobileAuthLoginResponse extends ServiceBaseResponse {
    @SerializedName("configuration")
    public MobileAuthConfiguration configuration;

    @SerializedName("environment")
    public String environment;

    @SerializedName("profile")
    public MobileAuthProfile profile;

    @SerializedName("token")
    public String token;

    public MobileAuthConfiguration getConfiguration() { return this.configuration; }

    public String getEnvironment() { return this.environment; }

    public MobileAuthProfile getProfile() { return this.profile; }

    public String getToken() { return this.token; }

    /**
     * environment is the only field with a setter, so it can be replaced after parsing without
     * touching the other fields.
     */
    public void setEnvironment(String environment) { this.environment = environment; }
}
