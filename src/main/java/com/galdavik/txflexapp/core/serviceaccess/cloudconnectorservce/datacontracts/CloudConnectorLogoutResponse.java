/*
 * Wraps the logout outcome found under the JSON key "returns", on top of the shared service
 * response fields.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class CloudConnectorLogoutResponse extends ServiceBaseResponse {
    @SerializedName("returns")
    private CloudConnectorLogoutReturns returns;

    public CloudConnectorLogoutReturns getReturns() {
        return returns;
    }

}
