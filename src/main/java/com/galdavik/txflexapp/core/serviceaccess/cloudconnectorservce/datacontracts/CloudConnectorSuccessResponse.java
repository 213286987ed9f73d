/*
 * Minimal response that reads only the "returns" object with its success flag; it does not extend
 * the shared service response.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorSuccessResponse {
    @SerializedName("returns")
    private CloudConnectorSuccessReturn returnValue;

    public CloudConnectorSuccessReturn getReturnValue() {
        return returnValue;
    }
}
