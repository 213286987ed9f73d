/*
 * Holds one geographic point for Gson, with latitude, longitude, an integer validPosition flag and
 * a heading in whole degrees. Latitude and longitude pass through LatLonTypeAdapter, so they are
 * written rounded to six decimals. A point can be built from raw values or copied from a
 * LocationRecord, and MessageHeader carries it as its location.
 */
package com.galdavik.txflexapp.triptracking.communication.domain;

import app.tracking.LocationRecord;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.triptracking.communication.domain.typeadapters.LatLonTypeAdapter;

import java.io.Serializable;

public class BELocation
implements Serializable
{
    @SerializedName(value="validPosition")
    private int validPosition = 0;
    @JsonAdapter(value=LatLonTypeAdapter.class)
    @SerializedName(value="longitude")
    private double longitude;
    @JsonAdapter(value=LatLonTypeAdapter.class)
    @SerializedName(value="latitude")
    private double latitude;
    @SerializedName(value="heading")
    private int bearing;

    public BELocation() {
    }

    public BELocation(double latitude, double longitude, int validPosition, float bearing) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.validPosition = validPosition;
        // The float bearing is truncated toward zero, so 359.9 becomes 359.
        this.bearing = (int)bearing;
    }

    public BELocation(LocationRecord locationRecord) {
        this.validPosition = 0;
        this.longitude = locationRecord.getLongitude();
        this.latitude = locationRecord.getLatitude();
        // a position at exactly 0,0 is flagged with 1
        this.validPosition = this.longitude == 0.0 && this.latitude == 0.0 ? 1 : 0;
        // The record's bearing is cast here too, not rounded, so 12.8 is stored as 12.
        this.bearing = (int)locationRecord.getBearing();
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
