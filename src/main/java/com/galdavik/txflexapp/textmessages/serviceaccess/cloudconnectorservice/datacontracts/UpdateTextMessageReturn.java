/*
 * Wraps UpdateTextMessageResponse under the JSON key "returns", the shape read for
 * UPDATE_TEXTMESSAGE_STATUS replies.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class UpdateTextMessageReturn {
    @SerializedName("returns")
    private UpdateTextMessageResponse returnValue;

    public UpdateTextMessageResponse getReturnValue() {
        return returnValue;
    }
}
