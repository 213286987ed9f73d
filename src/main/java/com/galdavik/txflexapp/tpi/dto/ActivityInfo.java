/*
 * Carries an activity's name, state and device start time between processes as a Parcelable built
 * on VehicleInfoBase. Writing puts name, state and start time first and then the base class's
 * data, and reading follows the same order. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pure data class in which activity information is received.
 */
public final class ActivityInfo extends VehicleInfoBase implements Parcelable {
    private String activityName;
    private long startTimeDevice;
    private String activityState;

    public ActivityInfo() {
    }
    /**
     * Delegates to readFromParcel, so construction and in-place refresh share one field order.
     */
    public ActivityInfo(Parcel in) {
        readFromParcel(in);
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getStartTimeDevice() {
        return startTimeDevice;
    }

    public void setStartTimeDevice(long startTimeDevice) {
        this.startTimeDevice = startTimeDevice;
    }

    public String getActivityState() {
            return activityState;
        }

    public void setActivityState(String activityState) {
        this.activityState = activityState;
    }

    @Override
    public String toString() {
        // Prints only this class's three fields; the inherited base data is left out.
        return "ActivityInfo{" +
                "activityName='" + activityName + '\'' +
                ", startTimeDevice=" + startTimeDevice +
                ", activityState=" + activityState +
                '}';
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Must mirror writeToParcel: name, state, start time, then base data. Swapping the two
        // string reads would silently exchange name and state.
        activityName = parcel.readString();
        activityState = parcel.readString();
        startTimeDevice = parcel.readLong();
        super.readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(activityName);
        parcel.writeString(activityState);
        parcel.writeLong(startTimeDevice);
        super.writeToParcel(parcel, i);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<ActivityInfo> CREATOR = new Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            return new ActivityInfo(source);
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };
}
