/*
 * Adds an ExternalId to PushPlaceV2's place. The field has no initializer, so it is null when the
 * key is absent, and convert passes that null on.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.planning.Place;

import com.google.gson.annotations.SerializedName;

public class PushPlaceV3 extends PushPlaceV2{

    @SerializedName("ExternalId")
    private String externalId;

    @Override
    public Place convert () {
        Place place = super.convert();
        place.setExternalId(externalId);
        return place;
    }

    public String getExternalId() {
        return externalId;
    }
}
