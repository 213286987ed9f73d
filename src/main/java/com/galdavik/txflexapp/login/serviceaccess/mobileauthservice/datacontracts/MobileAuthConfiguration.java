/*
 * Configuration payload holding the application block and the request handler. It extends
 * ServiceBaseResponse, so it also carries that base's fields.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class MobileAuthConfiguration extends ServiceBaseResponse {
    @SerializedName("application")
    private MobileAuthApplication application;

    /**
     * The JSON key requestHandler fills the field named handler, which is read through getHandler.
     */
    @SerializedName("requestHandler")
    private MobileAuthRequestHandler handler;


    public MobileAuthApplication getApplication() {
        return application;
    }

    public MobileAuthRequestHandler getHandler() {
        return handler;
    }
}
