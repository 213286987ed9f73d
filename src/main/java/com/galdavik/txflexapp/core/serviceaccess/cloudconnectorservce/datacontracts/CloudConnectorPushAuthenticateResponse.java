/*
 * Typed authenticate response. Gson fills the "returns" field, and the overrides expose it so that
 * the base isSuccessfull check sees its error list.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConnectorPushAuthenticateResponse extends CloudConnectorPushResponse {

    @SerializedName("returns")
    private CloudConnectorPushAuthenticateReturns returns;

    @Override
    public List<CloudConnectorPushError> getPushErrors() {
        // Without a returns block there are no errors to report, so success then rests on the base
        // response alone.
        if (this.returns != null) {
            return returns.getErrors();
        }
        else {
            return null;
        }
    }

    @Override
    public CloudConnectorPushAuthenticateReturns getReturns() {
        return returns;
    }
}
