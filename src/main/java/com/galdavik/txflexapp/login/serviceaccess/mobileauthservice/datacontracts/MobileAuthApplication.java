/*
 * Gson mapping of the application block of the configuration. It holds a list of entries for
 * disabling battery optimization, the nested settings, and a title, all exposed through read-only
 * getters.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileAuthApplication {
    @SerializedName("disableBatteryOptimization")
    private List<MobileAuthDisableBatteryOptimization> disableBatteryOptimization;

    @SerializedName("settings")
    private MobileAuthApplicationSettings settings;

    @SerializedName("title")
    private String title;


    /**
     * Returns null when the JSON has no disableBatteryOptimization key, because Gson leaves absent
     * fields unset.
     */
    public List<MobileAuthDisableBatteryOptimization> getDisableBatteryOptimization() {
        return disableBatteryOptimization;
    }

    public MobileAuthApplicationSettings getSettings() {
        return settings;
    }

    public String getTitle() {
        return title;
    }
}
