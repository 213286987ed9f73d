/*
 * Gson mapping of application settings: a default log block and a showDebug flag.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class MobileAuthApplicationSettings {
    @SerializedName("defaultLog")
    private MobileAuthDefaultLog defaultLog;

    @SerializedName("showDebug")
    private boolean showDebug;

    public MobileAuthDefaultLog getDefaultLog() {
        return defaultLog;
    }

    /**
     * showDebug is a primitive, so a missing key reads as false.
     */
    public boolean getShowDebug() {
        return showDebug;
    }
}
