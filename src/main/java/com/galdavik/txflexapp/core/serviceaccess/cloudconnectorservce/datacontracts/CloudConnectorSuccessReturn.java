/*
 * Primitive success flag, so an absent "success" key reads as false.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorSuccessReturn {
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
