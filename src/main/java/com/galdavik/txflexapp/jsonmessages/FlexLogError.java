package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

public final class FlexLogError {

    /**
     * Filled by Gson from the "error" key; null if the key is
     * absent.
     */
    @SerializedName("error") private String error;
    @SerializedName("code") private String code;

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
