/*
 * Request for getLoginSessions: the attribute names to return, plus a constraints object keyed by
 * session id.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CloudConnectorGetLoginSessionsRequest {

    @SerializedName("fields")
    private List<String> fields;

    @SerializedName("constraints")
    private CloudConnectorGetLoginSessionsConstraints constraints;
    public CloudConnectorGetLoginSessionsConstraints getConstraints() { return this.constraints; }

    public CloudConnectorGetLoginSessionsRequest(List<String> fields, String sessionId) {
        // Copies the caller's list, so later edits to it leave the request unchanged. A null list
        // throws NullPointerException.
        this.fields = new ArrayList<String>();
        this.fields.addAll(fields);
        this.constraints =  new CloudConnectorGetLoginSessionsConstraints(sessionId);
    }
}
