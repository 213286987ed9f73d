/*
 * Holds one via point from a pushed JSON payload, mapped by Gson through the capitalised keys.
 * Position comes both as whole-number longitude and latitude and as double "HP" variants. Callers
 * read the fields through getters and ask isDeleteAction() whether the point should be removed.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public class PushViapoint {
    @SerializedName("Id")
    private long id;

    @SerializedName("Action")
    private long action;

    @SerializedName("Sequence")
    private long sequence;

    @SerializedName("Longitude")
    private long longitude;

    @SerializedName("Latitude")
    private long latitude;

    @SerializedName("LongitudeHP")
    private double longitudeHP;

    @SerializedName("LatitudeHP")
    private double latitudeHP;

    @SerializedName("Radius")
    private long radius;

    /**
     * The action code that marks a point for deletion; any other action value, including the
     * default 0, counts as not deleting.
     */
    private static final int DELETE_ACTION = 3;

    /**
     * Gson calls this no-argument constructor, so any key missing from the JSON keeps its zero
     * here.
     */
    public PushViapoint() {
        id = 0;
        action = 0;
        sequence = 0;
        longitude = 0;
        latitude = 0;
        longitudeHP = 0;
        latitudeHP = 0;
        radius = 0;
    }

    public long getId() {
        return id;
    }

    public long getLatitude() {
        return latitude;
    }

    public double getLatitudeHP() {
        return latitudeHP;
    }

    public long getLongitude() {
        return longitude;
    }

    public double getLongitudeHP() {
        return longitudeHP;
    }

    public long getRadius() {
        return radius;
    }

    public long getSequence() {
        return sequence;
    }

    /**
     * True only when the parsed Action equals DELETE_ACTION (3).
     */
    public boolean isDeleteAction() {
        return action == DELETE_ACTION;
    }
}
