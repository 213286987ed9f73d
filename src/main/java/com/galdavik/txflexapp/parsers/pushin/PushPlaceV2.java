/*
 * Adds RouteId and RouteLinkParameter to PushPlace. convert builds the place through the parent
 * chain first, then sets both route values, which default to 0.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.planning.Place;

import com.google.gson.annotations.SerializedName;

public class PushPlaceV2 extends PushPlace {
    @SerializedName("RouteId")
    private long routeId = 0;
    @SerializedName("RouteLinkParameter")
    private int routeLinkParameter = 0;

    @Override
    public Place convert() {
        Place place = super.convert();
        // leemos la información nueva
        place.setRouteId(routeId);
        place.setRouteLinkParameter(routeLinkParameter);
        return place;
    }
}
