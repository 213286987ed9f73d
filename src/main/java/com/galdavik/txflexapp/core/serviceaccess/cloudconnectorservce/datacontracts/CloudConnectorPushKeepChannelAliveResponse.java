/*
 * Typed keep-alive response. Gson fills the "returns" field, and the overrides expose it so that
 * the base isSuccessfull check sees its error list.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConnectorPushKeepChannelAliveResponse extends CloudConnectorPushResponse {

    @SerializedName("returns")
    private CloudConnectorPushKeepChannelReturns returns;

    @Override
    public List<CloudConnectorPushError> getPushErrors() {
        // A missing returns block yields no error list, so only the base response decides success.
        if (this.returns != null) {
            return returns.getErrors();
        }
        else {
            return null;
        }
    }

    @Override
    public CloudConnectorPushKeepChannelReturns getReturns() {
        return returns;
    }
}
