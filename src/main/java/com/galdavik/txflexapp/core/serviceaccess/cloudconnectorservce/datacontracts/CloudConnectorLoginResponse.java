/*
 * Login reply: the ServiceBaseResponse status fields plus the "returns" object.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

public class CloudConnectorLoginResponse extends ServiceBaseResponse {
    @SerializedName("returns")
    private CloudConnectorLoginReturns returns;
    public CloudConnectorLoginReturns getReturns() { return returns; }
}
