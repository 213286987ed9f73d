/*
 * Carries the driver's current place, action and selection time as three longs, and is Parcelable
 * so it can be passed between processes. The fields are written to and read from a Parcel in the
 * same fixed order.
 */
package com.galdavik.txflexapp.tpi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class gives information of current state of driver
 * It tells which activity is selected & status of that activity
 * Current activity settime
 */
public class CurrentActivity implements Parcelable {
    private long busyPlace;
    private long busyAction;
    private long selectionTime;

    public CurrentActivity(long busyPlace,long busyAction,long selectionTime) {
        this.busyPlace = busyPlace;
        this.busyAction=busyAction;
        this.selectionTime=selectionTime;
    }

    public long getBusyAction() {
        return busyAction;
    }

    public long getBusyPlace() {
        return busyPlace;
    }

    public long getSelectionTime() {
        return selectionTime;
    }

    public void setBusyAction(long busyAction) {
        this.busyAction = busyAction;
    }

    public void setBusyPlace(long busyPlace) {
        this.busyPlace = busyPlace;
    }

    public void setSelectionTime(long selectionTime) {
        this.selectionTime = selectionTime;
    }

    /**
     * The read order must match writeToParcel exactly, place then action then time; swapping them
     * would mix up the values silently.
     */
    public CurrentActivity(Parcel in) {
        busyPlace = in.readLong();
        busyAction = in.readLong();
        selectionTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(busyPlace);
        dest.writeLong(busyAction);
        dest.writeLong(selectionTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel; it must stay public
     * static and be named CREATOR.
     */
    public static final Creator<CurrentActivity> CREATOR = new Creator<CurrentActivity>() {
        @Override
        public CurrentActivity createFromParcel(Parcel in) {
            return new CurrentActivity(in);
        }

        @Override
        public CurrentActivity[] newArray(int size) {
            return new CurrentActivity[size];
        }
    };
}
