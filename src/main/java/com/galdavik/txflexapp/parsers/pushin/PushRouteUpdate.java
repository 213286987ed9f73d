/*
 * Gson model of a route update: the RouteId plus a list of PushRouteUpdateItem changes. Action
 * defaults to 2 and has no getter, and the list is null when its key is absent.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PushRouteUpdate {
    @SerializedName("Action")
    private long action = 2;
    @SerializedName("RouteId")
    private long routeId = 0;
    @SerializedName("UpdateRouteFields")
    private ArrayList<PushRouteUpdateItem> updateRouteFields;

    public long getRouteId() {
        return routeId;
    }

    public List<PushRouteUpdateItem> getUpdateRouteFields() {
        return updateRouteFields;
    }
}
