/*
 * Room entity for one row of the locations table, plus two in-memory fields that are not columns.
 * Room builds records through the all-column constructor. The other two constructors serve code
 * that creates new locations, which count as unsaved while locationId is 0. A negative accuracy
 * marks a record as invalid.
 */
package app.tracking;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.util.SpeedUtils;

@Entity(tableName = "locations")
public class LocationRecord {

    /**
     * 0 means not yet inserted; the insert statement turns 0 into NULL so SQLite assigns a new id.
     */
    @ColumnInfo(name = "id", defaultValue = "0")
    @PrimaryKey(autoGenerate = true)
    public long locationId;

    /**
     * Indexed because findFirstOfTrip filters on trip_id.
     */
    @ColumnInfo(name = "trip_id", index = true)
    public long tripId;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "lat")
    public double latitude;

    @ColumnInfo(name = "lon")
    public double longitude;

    @ColumnInfo(name = "speed")
    public float speed;

    @ColumnInfo(name = "bear")
    public float bearing;

    @ColumnInfo(name = "accuracy")
    public float accuracy;

    /**
     * Stored as its integer code through ActivityConverter, for example ROLLING as 4.
     */
    @ColumnInfo(name = "activity")
    public ActivityType activity;

    @ColumnInfo(name = "distance")
    public float distance;

    @ColumnInfo(name = "battery")
    public int battery;

    /**
     * Whether driving was confirmed when the location was taken (set by setMocked, read by
     * isDrivingConfirmed). Kept only in memory; it is reset to false for records loaded from the
     * database.
     */
    @Ignore
    public boolean mocked = false;

    /**
     * Time the location was last sent to sync; kept only in memory.
     */
    @Ignore
    public long sendTime;

    public LocationRecord(long locationId, long tripId, long time, double latitude, double longitude, float speed, float bearing, float accuracy, ActivityType activity, float distance, int battery) {
        this.locationId = locationId;
        this.tripId = tripId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        setActivity(activity);
        this.distance = distance;
        this.battery = battery;
    }

    /**
     * Leaves locationId, tripId and battery at 0, so the record is unsaved and tied to no trip
     * until setTripId is called.
     */
    @Ignore
    public LocationRecord(long time, double latitude, double longitude, float speed, float bearing, float accuracy, ActivityType activity, float distance) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.setActivity(activity);
        this.distance = distance;
    }

    /**
     * All numeric fields stay 0 and activity starts as STILL.
     */
    @Ignore
    public LocationRecord() {
        this.setActivity(ActivityType.STILL);
    }

    /**
     * Any negative accuracy makes isAccuracyInvalid true; this sets -20 on an otherwise default
     * record.
     */
    public static LocationRecord createInvalid() {
        final LocationRecord invalidLoc = new LocationRecord();
        invalidLoc.setAccuracy(-20f);
        return invalidLoc;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public ActivityType getActivity() {
        return activity;
    }

    /**
     * Accepts null, but ActivityConverter.toCode would then throw when the record is inserted.
     */
    public void setActivity(ActivityType activity) {
        this.activity = activity;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public float getBearing() {
        return bearing;
    }

    public float getDistance() {
        return distance;
    }

    public long getLocationId() {
        return locationId;
    }

    public boolean isDrivingConfirmed(){
        return mocked;
    }

    /**
     * Is Location persisted.
     *
     * @return False if {@link LocationRecord#locationId} is 0 meaning Location was not inserted into a database yet.
     */
    public boolean isPersisted() {
        // For example, after insert returns 42 and setLocationId(42) stores it, this is true.
        return locationId != 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public void setMocked(boolean mocked){
        this.mocked =  mocked;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    /**
     * Strictly below zero, so an accuracy of exactly 0 still counts as valid.
     */
    public boolean isAccuracyInvalid() {
        return this.accuracy < 0;
    }

    /**
     * Speed is shown in km/h with two decimals in the default locale; mocked and sendTime are left
     * out.
     */
    @Override
    public String toString() {
        return "LocationExt{" +
                "id=" + locationId +
                ", tripId=" + tripId +
                ", time=" + time +
                ", lat=" + latitude +
                ", lon=" + longitude +
                ", speed=" + String.format("%.2f", (SpeedUtils.msToKmh(speed))) + " kmh" +
                ", bear=" + bearing +
                ", accuracy=" + accuracy +
                ", activity=" + activity +
                ", battery=" + battery +
                ", distance=" + distance +
                '}';
    }
}
