/*
 * A PlanningInfo subtype that adds the internal id of a parent planning entry. It tags itself with
 * 3 so that PlanningInfo.CREATOR can rebuild it.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;

public class JobPlanningInfo extends PlanningInfo {

    private long parentPlanningInternalId;

    public JobPlanningInfo() {
    }

    /**
     * PlanningInfo.CREATOR has already consumed the type tag, so reading starts with the shared
     * base fields and ends with the parent id.
     */
    public JobPlanningInfo(Parcel in) {
        super(in);
        parentPlanningInternalId = in.readLong();

    }

    public long getParentPlanningInternalId() {
        return parentPlanningInternalId;
    }

    public void setParentPlanningInternalId(long parentPlanningInternalId) {
        this.parentPlanningInternalId = parentPlanningInternalId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(3);
        super.writeToParcel(dest, flags);
        dest.writeLong(parentPlanningInternalId);
    }

    @Override
    public String toString() {
        return super.toString() + "    JobPlanningInfo{" +
                "parentPlanningInternalId=" + parentPlanningInternalId +
                '}';
    }
}
