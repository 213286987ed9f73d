/*
 * Common status fields that Gson fills from each service reply. isSuccessfull returns true
 * whenever "error" is missing or null, whatever code holds.
 */
package com.galdavik.txflexapp.core.serviceaccess;

import com.google.gson.annotations.SerializedName;

public class ServiceBaseResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("errorid")
    public String errorId;

    @SerializedName("error")
    public String error;

    public int getCode() {
        return this.code;
    }

    public String getErrorId() {
        return this.errorId;
    }

    public String getError() {
        return this.error;
    }

    public boolean isSuccessfull() {
        return this.error == null;
    }
}
