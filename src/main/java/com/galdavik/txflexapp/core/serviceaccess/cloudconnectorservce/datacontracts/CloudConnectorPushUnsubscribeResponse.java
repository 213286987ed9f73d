/*
 * Typed unsubscribe response. Gson fills the "returns" field, and the overrides expose it so that
 * the base isSuccessfull check sees its error list.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConnectorPushUnsubscribeResponse extends CloudConnectorPushResponse {

    @SerializedName("returns")
    private CloudConnectorPushUnsubscribeReturns returns;

    @Override
    public List<CloudConnectorPushError> getPushErrors() {
        // With no returns block the error list is null, which the base check treats as no errors.
        if (this.returns != null) {
            return returns.getErrors();
        }
        else {
            return null;
        }
    }

    @Override
    public CloudConnectorPushUnsubscribeReturns getReturns() {
        return returns;
    }
}
