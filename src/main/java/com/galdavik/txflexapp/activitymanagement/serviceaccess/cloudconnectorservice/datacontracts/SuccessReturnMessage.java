/*
 * Base reply type for cloud connector calls; Gson fills success from the JSON field named returns,
 * and subclasses reuse this mapping.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorSuccessReturn;
import com.google.gson.annotations.SerializedName;

public class SuccessReturnMessage
{
    @SerializedName("returns")
    CloudConnectorSuccessReturn success;

    public CloudConnectorSuccessReturn getSuccess()
    {
        return success;
    }
}
