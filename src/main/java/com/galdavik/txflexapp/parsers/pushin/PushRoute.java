/*
 * Gson model of a pushed route: its id, name, comment, flags, corridor radius, status and via
 * points, with public fields next to matching getters.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushRoute {
    @SerializedName("RouteId")
    public long routeId = 0;
    @SerializedName("Name")
    public String name = "";
    @SerializedName("Comment")
    public String comment = "";
    @SerializedName("Flags")
    public long flags = 0;
    @SerializedName("CorridorRadius")
    public long corridorRadius = 0;
    @SerializedName("Status")
    public long status = 0;
    /**
     * Has no initializer, so it is null rather than empty when the JSON lacks ViaPoints, and
     * callers of getViaPoints must allow for that.
     */
    @SerializedName("ViaPoints")
    public List<PushViapoint> viaPoints;

    public String getComment() {
        return comment;
    }

    public long getCorridorRadius() {
        return corridorRadius;
    }

    public long getFlags() {
        return flags;
    }

    public String getName() {
        return name;
    }

    public long getRouteId() {
        return routeId;
    }

    public long getStatus() {
        return status;
    }

    public List<PushViapoint> getViaPoints() {
        return viaPoints;
    }
}
