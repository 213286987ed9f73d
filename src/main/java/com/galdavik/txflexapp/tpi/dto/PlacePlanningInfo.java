/*
 * Describes a place entry in planning data, adding these fields to those of PlanningInfo: a parent
 * link, start and end execution times, an activity name in two forms, integer coordinates and a
 * maximum duration. It writes type tag 2 ahead of the base fields so that PlanningInfo.CREATOR
 * dispatches back to this class. Its Parcel constructor reads the base fields through super(in)
 * before reading its own. The write and read sequences must stay identical field by field.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;

public final class PlacePlanningInfo extends PlanningInfo {
    private long parentPlanningInternalId;
    private long startExecutionTime;
    private long endExecutionTime;
    private String activityName;
    private String activityEnglishName;
    private int longitude;
    private int latitude;
    private int maxDuration;

    public PlacePlanningInfo() {
    }

    /**
     * Runs after the tag has been read. The order long, long, long, string, string, int, int, int
     * must match writeToParcel exactly.
     */
    public PlacePlanningInfo(Parcel in) {
        super(in);
        parentPlanningInternalId = in.readLong();
        startExecutionTime = in.readLong();
        endExecutionTime = in.readLong();
        activityName = in.readString();
        activityEnglishName = in.readString();
        longitude = in.readInt();
        latitude = in.readInt();
        maxDuration = in.readInt();
    }

    public String getActivityEnglishName() {
        return activityEnglishName;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getEndExecutionTime() {
        return endExecutionTime;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public long getParentPlanningInternalId() {
        return parentPlanningInternalId;
    }

    public long getStartExecutionTime() {
        return startExecutionTime;
    }

    public void setActivityEnglishName(String activityEnglishName) {
        this.activityEnglishName = activityEnglishName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setEndExecutionTime(long endExecutionTime) {
        this.endExecutionTime = endExecutionTime;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setParentPlanningInternalId(long parentPlanningInternalId) {
        this.parentPlanningInternalId = parentPlanningInternalId;
    }

    public void setStartExecutionTime(long startExecutionTime) {
        this.startExecutionTime = startExecutionTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Tag 2 must come before the base fields. Without it, PlanningInfo.CREATOR would read the
        // start of planningId as the type and return the wrong class or null.
        dest.writeInt(2);
        super.writeToParcel(dest, flags);
        // A new field must be appended both here and at the end of the Parcel constructor, at the
        // same position, so that the existing fields keep their positions.
        dest.writeLong(parentPlanningInternalId);
        dest.writeLong(startExecutionTime);
        dest.writeLong(endExecutionTime);
        dest.writeString(activityName);
        dest.writeString(activityEnglishName);
        dest.writeInt(longitude);
        dest.writeInt(latitude);
        dest.writeInt(maxDuration);
    }

    /**
     * Puts the base class's text first, so a single string shows both the shared fields and the
     * place-specific fields.
     */
    @Override
    public String toString() {
        return super.toString() + "   PlacePlanningInfo{" +
                "parentPlanningInternalId=" + parentPlanningInternalId +
                ", startExecutionTime=" + startExecutionTime +
                ", endExecutionTime=" + endExecutionTime +
                ", activityName='" + activityName + '\'' +
                ", activityEnglishName='" + activityEnglishName + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", maxDuration=" + maxDuration +
                '}';
    }
}
