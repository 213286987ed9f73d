/*
 * Gson target for the "success" flag; if the key is absent it reads as false, the boolean default.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class RequestTextMessageResponse {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
