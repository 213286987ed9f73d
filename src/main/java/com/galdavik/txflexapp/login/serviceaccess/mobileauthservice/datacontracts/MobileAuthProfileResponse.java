/*
 * Profile endpoint result wrapping one MobileAuthProfile next to the ServiceBaseResponse fields;
 * getProfile returns null when the JSON has no profile key.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class MobileAuthProfileResponse extends ServiceBaseResponse {
    @SerializedName("profile")
    private MobileAuthProfile profile;


    public MobileAuthProfile getProfile() {
        return profile;
    }
}
