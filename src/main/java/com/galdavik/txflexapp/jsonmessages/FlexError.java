/*
 * Gson maps each JSON error entry to code, description and canRetry; a field missing from the JSON
 * keeps its Java default, null for text and false for the flag.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the Errors list in a server error reply, read by Gson.
 */
public final class FlexError {

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("canRetry")
    private boolean canRetry;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCanRetry() {
        return canRetry;
    }
}
