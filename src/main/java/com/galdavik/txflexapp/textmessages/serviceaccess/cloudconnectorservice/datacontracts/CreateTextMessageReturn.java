/*
 * Outer Gson wrapper whose "returns" key maps to returnValue, so the ids are read along returns,
 * then response, then the id fields.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CreateTextMessageReturn {
    @SerializedName("returns")
    private CreateTextMessageResponse returnValue;

    public CreateTextMessageResponse getReturnValue() {
        return returnValue;
    }
}
