/*
 * Wraps the success flag of a trailer action reply; a missing "success" key leaves the primitive
 * at false, so the receiver reports failure.
 */
package com.galdavik.txflexapp.trailertracking.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

public class TrailerActionReturn {

    @SerializedName("success")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "TrailerActionReturn{" +
                "success=" + success +
                '}';
    }
}
