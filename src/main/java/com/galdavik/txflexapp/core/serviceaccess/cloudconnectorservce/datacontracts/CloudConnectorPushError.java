/*
 * One error entry from a push response, with code and message read from "errorCode" and
 * "errorMessage"; the getters return them unchanged.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushError {
    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    public String getCode() {
        return errorCode;
    }

    public String getError() {
        return errorMessage;
    }
}
