/*
 * Records a Bluetooth status change: status type, change time and vehicle name, parcelled in that
 * order. The fields are public and are also exposed through getters and setters. Both the Parcel
 * constructor and readFromParcel read the same sequence. Changing the layout therefore means
 * editing writeToParcel, the Parcel constructor and readFromParcel together.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pure data class in which Bluetooth status change details are received.
 */
public class BTStatus implements Parcelable {
    /**
     * Public, so callers can assign these directly without going through the setters.
     */
    public String tpiBTStatusType;
    public long btStatusChangeTime;
    public String vehicleName;

    public BTStatus() {
    }

    public BTStatus(String tpiBTStatusType, long btStatusChangeTime, String vehicleName) {
        this.tpiBTStatusType = tpiBTStatusType;
        this.btStatusChangeTime = btStatusChangeTime;
        this.vehicleName = vehicleName;
    }

    /**
     * Reads the fields itself rather than calling readFromParcel, so both must stay aligned with
     * writeToParcel's string, long, string order.
     */
    public BTStatus(Parcel in) {
        this.tpiBTStatusType = in.readString();
        this.btStatusChangeTime = in.readLong();
        this.vehicleName = in.readString();
    }

    public String getTpiBTStatusType() {
        return tpiBTStatusType;
    }

    public void setTpiBTStatusType(String tpiBTStatusType) {
        this.tpiBTStatusType = tpiBTStatusType;
    }

    public long getBtStatusChangeTime() {
        return btStatusChangeTime;
    }

    public void setBtStatusChangeTime(long btStatusChangeTime) {
        this.btStatusChangeTime = btStatusChangeTime;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    @Override
    public String toString() {
        return "BTStatus{" +
                "tpiBTStatusType='" + tpiBTStatusType + '\'' +
                ", btStatusChangeTime=" + btStatusChangeTime +
                ", vehicleName='" + vehicleName + '\'' +
                '}';
    }

    /**
     * Refills an existing instance from a parcel positioned at this object's data, in the same
     * order as the Parcel constructor.
     */
    public void readFromParcel(Parcel parcel) {
        this.tpiBTStatusType = parcel.readString();
        this.btStatusChangeTime = parcel.readLong();
        this.vehicleName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tpiBTStatusType);
        parcel.writeLong(btStatusChangeTime);
        parcel.writeString(vehicleName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BTStatus> CREATOR = new Creator<BTStatus>() {
        @Override
        public BTStatus createFromParcel(Parcel source) {
            return new BTStatus(source);
        }

        @Override
        public BTStatus[] newArray(int size) {
            return new BTStatus[size];
        }
    };
}
