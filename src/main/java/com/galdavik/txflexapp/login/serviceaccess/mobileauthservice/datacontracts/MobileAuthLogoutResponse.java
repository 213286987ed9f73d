/*
 * Logout result carrying a success flag next to the ServiceBaseResponse fields.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class MobileAuthLogoutResponse extends ServiceBaseResponse {
    @SerializedName("success")
    private Boolean success;

    /**
     * Collapses a missing or null success to false, so the return value is never null: null gives
     * false, and true gives true.
     */
    public Boolean getSuccess() { return this.success != null && this.success; }
}
