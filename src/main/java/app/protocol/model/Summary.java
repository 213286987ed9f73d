/*
 * Mutable summary of a location level, a report state, a list of route details, start and end
 * times and a distance, keyed by the id given to the constructor.
 */
package app.protocol.model;

import app.enums.LocationLevel;
import app.model.enums.ReportItemType;

import java.util.List;

public final class Summary {


    public long key;
    public LocationLevel kind;
    public ReportItemType state ;
    public List<RouteDetails> entries ;
    public long startTime ;
    public long endTime ;
    public long distance;


    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }
    public long getKey() {
        return key;
    }


    /**
     * Requires a non-null state; the constructor provides NONE.
     */
    public int getStateCode() {
        return this.state.getCode();
    }

    /**
     * Returns the kind's numeric code rather than the enum, and needs a non-null kind; the
     * constructor sets it to TRIP.
     */
    public int getKind() {
        return this.kind.getCode();
    }

    public long getDistance() {
        return this.distance;
    }

    public void setEndTime(long value) {
        this.endTime = value;
    }


    public void setStartTime(long value) {
        this.startTime = value;
    }
    public void setState(ReportItemType state) {
        this.state = state;
    }



    public void setKind(LocationLevel kind) {
        this.kind = kind;
    }

    public void setDistance(long value) {
        this.distance = value;
    }

    /**
     * Starts as a TRIP with state NONE, zero times and distance, and no entries list. The entries
     * field has no accessor here and is reached only directly.
     */
    public Summary(long id) {
        this.key = id;
        this.kind = LocationLevel.TRIP;
        this.state = ReportItemType.NONE;
        this.entries = null;
        this.startTime = 0;
        this.endTime = 0;
        this.distance = 0;
    }
}
