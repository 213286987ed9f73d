/*
 * Gson contract for a typed error reply carrying a list of FlexError entries.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class FlexErrorMessage {

    @SerializedName("Type")
    private String type;
    @SerializedName("Errors")
    private List<FlexError> errors;

    /**
     * True if any entry reports it can retry; a null or empty list gives false.
     */
    public boolean canRetry() {
        if (errors != null) {
            for (FlexError err : errors) {
                if (err.isCanRetry()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<FlexError> getErrors() {
        return errors;
    }
}
