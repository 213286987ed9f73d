/*
 * Room entity for the trips table, read and written by RoomTripDao through its getters and its
 * eight-argument constructor. Each record pairs a numeric start and end time with their text forms
 * and carries duration, distance and battery figures. The id is the only key, and isValid tells a
 * stored record from a fresh one.
 */
package app.tracking;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One recorded drive. The trip is keyed by its start time (trip_id) and kept up to date with the
 * time of its latest location (timestamp), which is what old trips are purged and resumed by.
 */
@Entity(tableName = "trips")
public class TripRecord {

    /**
     * Id 0 means not yet inserted; the insert turns 0 into NULL so SQLite assigns the id.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * Lives in the indexed column trip_id, not in start_time; that column holds startTimeString.
     */
    @ColumnInfo(name = "trip_id", index = true)
    public long startTime;

    /**
     * May be null, in which case it is stored as SQL NULL.
     */
    @ColumnInfo(name = "start_time")
    public String startTimeString;

    @ColumnInfo(name = "end_time")
    public String endTimeString;

    /** Time in ms between the last two locations of the trip. */
    @ColumnInfo(name = "duration")
    public long usedTime;

    /**
     * Bound as a double and read back with getFloat.
     */
    @ColumnInfo(name = "distance")
    public float distance;

    /** Battery percent used between the last two locations of the trip. */
    @ColumnInfo(name = "bat_consumed")
    public int usedEnergy;

    /**
     * Lives in column timestamp, which the DAO orders by, filters by and purges by.
     */
    @ColumnInfo(name = "timestamp")
    public long endTime;

    /**
     * Leaves id at 0, so isValid is false until setId stores an assigned id.
     */
    public TripRecord() {
    }

    /**
     * Room uses this constructor to rebuild rows.
     */
    @Ignore
    public TripRecord(long id, long startTime, String startTimeString, String endTimeString, long usedTime, float distance, int usedEnergy, long endTime) {
        // Parameters follow the order in which RoomTripDao reads the columns.
        this.id = id;
        this.startTime = startTime;
        this.startTimeString = startTimeString;
        this.endTimeString = endTimeString;
        this.usedTime = usedTime;
        this.distance = distance;
        this.usedEnergy = usedEnergy;
        this.endTime = endTime;
    }

    /** A trip is valid once it is stored, so an empty stand-in trip is not. */
    public boolean isValid() {
        // A fresh record has id 0 and gives false; after setId(5) it gives true. Negative ids also
        // give false.
        return id > 0;
    }

    public long getId() {
        return id;
    }

    /**
     * insert returns the new id without writing it here, and update matches rows by this id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getUsedEnergy() {
        return usedEnergy;
    }

    public void setUsedEnergy(int usedEnergy) {
        this.usedEnergy = usedEnergy;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Leaves out startTime and endTime, printing only their text forms.
        return "TripRecord{id=" + id + ", start=" + startTimeString + ", end=" + endTimeString
                + ", usedTime=" + usedTime + ", distance=" + distance + ", usedEnergy=" + usedEnergy + "}";
    }
}
