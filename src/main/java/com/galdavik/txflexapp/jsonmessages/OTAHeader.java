package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Defines a class that represents a OTA header.
 */
public final class OTAHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("deviceType") private long deviceType;
    @SerializedName("uniqueId") private String uniqueId;

    /**
     * Creates a new header using the default device type and unique id.
     */
    public OTAHeader() {

        // Default device type 5 together with a fixed unique id string.
        this(5, "FLEXUNIQUEID");
    }

    /**
     * Creates a new header with the specified device type and unique id.
     * @param type the device type
     * @param uniqueId the unique id
     */
    public OTAHeader(long type, String uniqueId) {

        super();

        this.deviceType = type;
        this.uniqueId = uniqueId;
    }
}
