/*
 * Login sessions reply: the ServiceBaseResponse status fields plus the "data" array mapped to
 * session entries. The array is null when the reply has no data.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.core.serviceaccess.ServiceBaseResponse;

import java.util.List;

public class CloudConnectorGetLoginSessionsResponse extends ServiceBaseResponse {
    @SerializedName("data")
    private List<CloudConnectorGetLoginSession> data;
    public List<CloudConnectorGetLoginSession> getData() { return data; }
}
