/*
 * Pairs two ServiceTimesData objects, one for the driver and one for the co-driver, and moves them
 * through a Parcel. Each is written with writeParcelable, which records the object's class name
 * before its contents. Each is read back with readParcelable, which uses ServiceTimesData's class
 * loader to resolve that name. The driver data always comes first in the stream.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class FlexServiceTime implements Parcelable {
    private ServiceTimesData driverServiceTimesData;
    private ServiceTimesData coDriverServiceTimesData;

    public FlexServiceTime() {
    }

    public FlexServiceTime(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<FlexServiceTime> CREATOR = new Creator<FlexServiceTime>() {
        @Override
        public FlexServiceTime createFromParcel(Parcel in) {
            return new FlexServiceTime(in);
        }

        @Override
        public FlexServiceTime[] newArray(int size) {
            return new FlexServiceTime[size];
        }
    };

    public ServiceTimesData getCoDriverServiceTimesData() {
        return coDriverServiceTimesData;
    }

    public ServiceTimesData getDriverServiceTimesData() {
        return driverServiceTimesData;
    }

    public void setCoDriverServiceTimesData(ServiceTimesData coDriverServiceTimesData) {
        this.coDriverServiceTimesData = coDriverServiceTimesData;
    }

    public void setDriverServiceTimesData(ServiceTimesData driverServiceTimesData) {
        this.driverServiceTimesData = driverServiceTimesData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // A field written as null by writeParcelable reads back as null here, so either entry may
        // be absent.
        driverServiceTimesData = in.readParcelable(ServiceTimesData.class.getClassLoader());
        coDriverServiceTimesData = in.readParcelable(ServiceTimesData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is passed through to each nested object's own writeToParcel.
        dest.writeParcelable(driverServiceTimesData, flags);
        dest.writeParcelable(coDriverServiceTimesData, flags);
    }

    @Override
    public String toString() {
        return "FlexServiceTime{" +
                "driverServiceTimesData=" + driverServiceTimesData +
                ", coDriverServiceTimesData=" + coDriverServiceTimesData +
                '}';
    }
}
