/*
 * Holds a planning status record, made of a string id, a numeric internal id, a status string and
 * a time value, and moves it through an Android Parcel. writeToParcel writes planningId,
 * planningInternalId, tpiPlanningStatus and time in that order. Both the Parcel constructor, used
 * by CREATOR, and readFromParcel read that same sequence, so all three must change together.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class TPIPlanningStatus implements Parcelable{

    /**
     * Protected, so code in this package and subclasses can set the fields without going through
     * the setters.
     */
    protected long planningInternalId;
    protected String planningId;
    protected String tpiPlanningStatus;
    protected long time;

    public TPIPlanningStatus() {
    }

    /**
     * Takes planningId before planningInternalId, unlike the field declarations, so callers
     * passing positional arguments must follow this parameter order.
     */
    public TPIPlanningStatus(  String planningId,
                               long planningInternalId ,
                               String tpiPlanningStatus,
                               long time){

        this.planningId = planningId;
        this.planningInternalId = planningInternalId;
        this.tpiPlanningStatus = tpiPlanningStatus;
        this.time = time;
    }

    /**
     * Repeats readFromParcel's reads instead of calling it, so an edit to the field order has to
     * be made in both places.
     */
    public TPIPlanningStatus(Parcel in){
        planningId = in.readString();
        planningInternalId = in.readLong();
        tpiPlanningStatus = in.readString();
        time = in.readLong();
    }

    public static final Creator<TPIPlanningStatus> CREATOR = new Creator<TPIPlanningStatus>() {
        @Override
        public TPIPlanningStatus createFromParcel(Parcel source) {
            return new TPIPlanningStatus(source);
        }

        @Override
        public TPIPlanningStatus[] newArray(int size) {
            return new TPIPlanningStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlanningId() {
        return planningId;
    }

    public long getPlanningInternalId() {
        return planningInternalId;
    }


    public long getTime() {
        return time;
    }

    public String getTpiPlanningStatus() {
        return tpiPlanningStatus;
    }

    public void readFromParcel(Parcel in) {
        planningId = in.readString();
        planningInternalId = in.readLong();
        tpiPlanningStatus = in.readString();
        time = in.readLong();
    }

    public void setPlanningId(String planningId) {
        this.planningId = planningId;
    }

    public void setPlanningInternalId(long planningInternalId) {
        this.planningInternalId = planningInternalId;
    }


    public void setTime(long time) {
        this.time = time;
    }

    public void setTpiPlanningStatus(String tpiPlanningStatus) {
        this.tpiPlanningStatus = tpiPlanningStatus;
    }

    @Override
    public String toString() {
        return "TPIPlanningStatus{" +
                "planningId='" + planningId + '\'' +
                ", planningInternalId=" + planningInternalId +
                ", tpiPlanningStatus='" + tpiPlanningStatus + '\'' +
                ", time=" + time +
                '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planningId);
        dest.writeLong(planningInternalId);
        dest.writeString(tpiPlanningStatus);
        // Time is written last, matching the final readLong in both readers.
        dest.writeLong(time);
    }
}
