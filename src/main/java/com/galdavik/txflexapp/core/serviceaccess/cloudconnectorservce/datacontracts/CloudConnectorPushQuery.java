/*
 * Placeholder query that always serializes as {"NA":"NA"} in each push request.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushQuery {
    @SerializedName("NA")
    private String dummy = "NA";
}
