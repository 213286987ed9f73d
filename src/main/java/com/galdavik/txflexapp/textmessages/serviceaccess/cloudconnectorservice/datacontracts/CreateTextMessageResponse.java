/*
 * Gson target for the object under the "response" key; getResponse returns null when the JSON has
 * no such key.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CreateTextMessageResponse {

    @SerializedName("response")
    private CreateTextMessageResponseObj response;

    public CreateTextMessageResponseObj getResponse() {
        return response;
    }
}
