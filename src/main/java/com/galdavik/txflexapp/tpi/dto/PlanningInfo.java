/*
 * Base for the planning entry types, holding the fields they all share: ids, level, order, status
 * with its time, name and comment. Subclasses write an int type tag before calling this class's
 * writeToParcel, and CREATOR reads that tag to choose which subclass constructor to run. Each
 * subclass constructor calls PlanningInfo(Parcel) first, so the shared fields always come before
 * the subclass fields in the stream. A field or list declared as PlanningInfo can therefore carry
 * any of the four tagged subtypes through a Parcel.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class PlanningInfo implements Parcelable {
    private String planningId;
    private long planningInternalId;
    private String level;
    private int order;
    private String status;
    private long statusTime;
    private String name;
    private String comment;

    public PlanningInfo() {
    }

    /**
     * Reads the shared fields in the same order writeToParcel writes them. The caller must already
     * have consumed the type tag.
     */
    public PlanningInfo(Parcel in) {
        planningId = in.readString();
        planningInternalId = in.readLong();
        level = in.readString();
        order = in.readInt();
        status = in.readString();
        statusTime = in.readLong();
        name = in.readString();
        comment = in.readString();
    }

    // The leading int written by each subclass selects the concrete type.
    public static final Creator<PlanningInfo> CREATOR = new Creator<PlanningInfo>() {
        @Override
        public PlanningInfo createFromParcel(Parcel in) {
            // For example, a Parcel written by PlacePlanningInfo starts with 2, so case 2 runs
            // that class's constructor, which then reads the base fields and the place fields. Any
            // tag outside 1 to 4 returns null without reading any further.
            int type = in.readInt();
            switch (type) {
                case 1: return new TripPlanningInfo(in);
                case 2: return new PlacePlanningInfo(in);
                case 3: return new JobPlanningInfo(in);
                case 4: return new ProductPlanningInfo(in);
                default: return null;
            }
        }

        @Override
        public PlanningInfo[] newArray(int size) {
            return new PlanningInfo[size];
        }
    };

    public String getComment() {
        return comment;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getPlanningId() {
        return planningId;
    }

    public long getPlanningInternalId() {
        return planningInternalId;
    }

    public String getStatus() {
        return status;
    }

    public long getStatusTime() {
        return statusTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlanningId(String planningId) {
        this.planningId = planningId;
    }

    public void setPlanningInternalId(long planningInternalId) {
        this.planningInternalId = planningInternalId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusTime(long statusTime) {
        this.statusTime = statusTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the shared fields and no tag; each subclass override writes the tag before
        // delegating here.
        dest.writeString(planningId);
        dest.writeLong(planningInternalId);
        dest.writeString(level);
        dest.writeInt(order);
        dest.writeString(status);
        dest.writeLong(statusTime);
        dest.writeString(name);
        dest.writeString(comment);
    }

    @Override
    public String toString() {
        return "PlanningInfo{" +
                "planningId='" + planningId + '\'' +
                ", planningInternalId=" + planningInternalId +
                ", level='" + level + '\'' +
                ", order=" + order +
                ", status='" + status + '\'' +
                ", statusTime=" + statusTime +
                ", name='" + name + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }
}
