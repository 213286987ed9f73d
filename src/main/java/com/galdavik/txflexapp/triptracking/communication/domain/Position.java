/*
 * Pairs a vehicle id with a MessageHeader, which Gson writes as vehicleId and header. The
 * four-argument constructor builds the header itself, so that header is stamped with the current
 * time.
 */
package com.galdavik.txflexapp.triptracking.communication.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Position implements Serializable {
    @SerializedName(value="vehicleId")
    private int vehicleId;
    @SerializedName(value="header")
    private MessageHeader locationHeader;

    public Position() {
    }

    public Position(int vehicleId, BELocation location, int odoMeter, float speed) {
        this(vehicleId, new MessageHeader(location, odoMeter, speed));
    }

    public Position(int vehicleId, MessageHeader messageHeader) {
        this.vehicleId = vehicleId;
        this.locationHeader = messageHeader;
    }
}
