/*
 * Wraps a BELocation with a millisecond wall-clock timestamp, an optional odometer reading and an
 * optional speed, which Gson writes as location, positionUnixTime, odoMeter and speed. Every
 * constructor except the no-argument one stamps System.currentTimeMillis(), and any field left
 * unset stays null. Speeds from a LocationRecord go through SpeedUtils.msToKmh and are then stored
 * through setSpeedKMH.
 */
package com.galdavik.txflexapp.triptracking.communication.domain;

import app.tracking.LocationRecord;

import app.util.SpeedUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageHeader
implements Serializable {
    @SerializedName(value="speed")
    private Integer speedKMH;
    @SerializedName(value="location")
    private BELocation location;
    @SerializedName(value="positionUnixTime")
    private Long headerUnixTime;
    @SerializedName(value="odoMeter")
    private Integer odoMeter;

    public MessageHeader() {
    }

    public MessageHeader(BELocation location) {
        this.location = location;
        this.headerUnixTime = System.currentTimeMillis();
    }

    public MessageHeader(BELocation location, int odoMeter) {
        this.location = location;
        this.odoMeter = odoMeter;
        this.headerUnixTime = System.currentTimeMillis();
    }

    public MessageHeader(BELocation location, int odoMeter, float speed) {
        this.location = location;
        this.odoMeter = odoMeter;
        this.headerUnixTime = System.currentTimeMillis();
        this.setSpeedKMH(speed);
    }

    public MessageHeader(LocationRecord locationRecord) {
        this(new BELocation(locationRecord));
        float speed = SpeedUtils.msToKmh(locationRecord.getSpeed());
        // A converted speed of exactly zero leaves speedKMH null, so the header carries no speed
        // at all; the odometer constructor below stores 0 instead.
        if (speed != 0.0f) {
            this.setSpeedKMH(speed);
        }
    }

    public MessageHeader(LocationRecord locationRecord, int odoMeter) {
        this(new BELocation(locationRecord), odoMeter, SpeedUtils.msToKmh(locationRecord.getSpeed()));
    }

    public static MessageHeader createDefault() {
        // Uses 0,0 with validPosition 1, the same flag BELocation sets for a record at exactly
        // 0,0.
        return new MessageHeader(new BELocation(0.0, 0.0, 1, 0.0f));
    }

    public BELocation getLocation() {
        return this.location;
    }

    public Integer getOdoMeter() {
        return this.odoMeter;
    }

    public Integer getSpeedKMH() {
        return this.speedKMH;
    }

    public boolean hasLocation() {
        return this.location != null;
    }

    public void setHeaderUnixTime(long unixTime) {
        this.headerUnixTime = unixTime;
    }

    // rounded and capped at 255
    public void setSpeedKMH(float speed) {
        // Math.round on a float gives an int, so 87.5 becomes 88 and 300.2 becomes 255.
        this.speedKMH = Math.min(255, Math.round(speed));
    }

    @Override
    public String toString() {
        // The timestamp is labelled with its serialized name, positionUnixTime, not with its field
        // name.
        return "LocationHeader{location=" + this.location + ", odoMeter=" + this.odoMeter + ", positionUnixTime=" + this.headerUnixTime + ", speedKMH=" + this.speedKMH + '}';
    }
}
