/*
 * Shared part of push results: the error list under "errors". A null list and an empty list both
 * count as success.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudConnectorPushReturns {

    @SerializedName("errors")
    private List<CloudConnectorPushError> errors;

    public List<CloudConnectorPushError> getErrors() {
        return errors;
    }

    public boolean isSuccessfull() {
        return errors == null || errors.isEmpty();
    }

}
