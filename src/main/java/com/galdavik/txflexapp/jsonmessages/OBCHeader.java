package com.galdavik.txflexapp.jsonmessages;

import app.util.TimeUtility;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Defines a class that represents an OBC header.
 */
public final class OBCHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("secondsSince")
    private long secondsSince;

    /**
     * Creates a new header with the timestamp that is provided. If this is 0, the synced time is used.
     */
    public OBCHeader(long secondsSince) {

        super();

        // A value of 0 means "use the synced clock", so a real timestamp of exactly 0 cannot be
        // sent.
        if(secondsSince == 0){

            this.secondsSince = TimeUtility.getSecondsSince2000Synced();
        }
        else {
            this.secondsSince = secondsSince;
        }
    }
}
