/*
 * Extends the pushed trip payload with an "ExternalId" JSON field, and its convert() copies that
 * value onto the Trip built by the parent class.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.planning.Trip;

import com.google.gson.annotations.SerializedName;

public class PushTripV2 extends PushTrip {
    @SerializedName("ExternalId")
    private String externalId;

    public PushTripV2() {
        super();
    }

    public String getExternalId() {
        return externalId;
    }

    @Override
    public Trip convert() {
        Trip trip = super.convert();
        trip.setExternalId(externalId);
        return trip;
    }
}
