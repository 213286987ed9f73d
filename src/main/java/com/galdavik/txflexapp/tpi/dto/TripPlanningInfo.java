package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;

/**
 * Extends PlanningInfo with the start and end execution times, which travel after the PlanningInfo
 * fields.
 */
public final class TripPlanningInfo extends PlanningInfo {
    private long startExecutionTime;
    private long endExecutionTime;

    public TripPlanningInfo() {
    }

    /**
     * Construct a {@link TripPlanningInfo} from a {@link Parcel}.
     * @param in the {@link Parcel} with values for this class.
     */
    public TripPlanningInfo(Parcel in) {
        // super(in) must consume exactly the PlanningInfo fields before the two longs are read.
        super(in);
        startExecutionTime = in.readLong();
        endExecutionTime = in.readLong();
    }


    public long getEndExecutionTime() {
        return endExecutionTime;
    }

    public long getStartExecutionTime() {
        return startExecutionTime;
    }

    public void setEndExecutionTime(long value) {
        this.endExecutionTime = value;
    }

    public void setStartExecutionTime(long value) {
        this.startExecutionTime = value;
    }

    @Override
    public String toString() {
        // This result is discarded; only the second super.toString() call below is used.
        super.toString();
        return super.toString() +"   TripPlanningInfo{" +
                "startExecutionTime=" + startExecutionTime +
                ", endExecutionTime=" + endExecutionTime +
                '}';
    }

    /**
     * Flatten the {@link TripPlanningInfo} into a {@link Parcel}.
     * @param dest the {@link Parcel} where the {@link TripPlanningInfo} will be flattened.
     *  @param flags specific flags for this mapping.
     */

    public void writeToParcel(Parcel dest, int flags) {
        // The leading int is not read by the Parcel constructor, so whatever reads this parcel
        // must consume it before calling TripPlanningInfo(Parcel).
        dest.writeInt(1);

        super.writeToParcel(dest,flags);
        dest.writeLong(startExecutionTime);
        dest.writeLong(endExecutionTime);
    }
}
