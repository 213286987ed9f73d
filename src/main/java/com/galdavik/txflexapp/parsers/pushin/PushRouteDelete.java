/*
 * Gson model of a route deletion: an Action code and the RouteId, with a getter for the RouteId.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public class PushRouteDelete {
    @SerializedName("Action")
    public long action = 0;
    @SerializedName("RouteId")
    public long routeId = 0;

    public long getRouteId() {
        return routeId;
    }
}
