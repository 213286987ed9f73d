/*
 * Wraps RequestTextMessageResponse under the JSON key "returns"; the receiver parses address book
 * request replies with this type as well.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class RequestTextMessageReturn {
    @SerializedName("returns")
    private RequestTextMessageResponse returnValue;

    public RequestTextMessageResponse getReturnValue() {
        return returnValue;
    }
}
