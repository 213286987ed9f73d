/*
 * Holds a Bluetooth connection snapshot (status, time and code) and moves it between processes as
 * a Parcelable. writeToParcel and readFromParcel use the same order: status, time, code. CREATOR
 * builds new instances through the Parcel constructor, which reuses readFromParcel.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pure data class in which bluetooth state information is received.
 */
public class BTConnectionState implements Parcelable {
    private String BTstatus;
    private long BTtime;
    private String BTcode;

    public BTConnectionState() {
    }

    /**
     * Reuses readFromParcel so construction and refilling an existing object consume the parcel
     * identically.
     */
    public BTConnectionState(Parcel in) {
        readFromParcel(in);
    }

    public String getBTstatus() {
        return BTstatus;
    }

    public void setBTstatus(String BTstatus) {
        this.BTstatus = BTstatus;
    }

    public long getBTtime() {
        return BTtime;
    }

    public void setBTtime(long BTtime) {
        this.BTtime = BTtime;
    }

    public String getBTcode() {
        return BTcode;
    }

    public void setBTcode(String BTcode) {
        this.BTcode = BTcode;
    }

    public void readFromParcel(Parcel parcel) {
        // Reads string, long, string in writeToParcel's order. Any mismatch would shift every
        // later value.
        this.BTstatus = parcel.readString();
        this.BTtime = parcel.readLong();
        this.BTcode = parcel.readString();
    }

    @Override
    public String toString() {
        return "BTConnectionState{" +
                "BTstatus=" + BTstatus +
                ", BTtime=" + BTtime +
                ", BTcode='" + BTcode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(BTstatus);
        parcel.writeLong(BTtime);
        parcel.writeString(BTcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BTConnectionState> CREATOR = new Creator<BTConnectionState>() {
        @Override
        public BTConnectionState createFromParcel(Parcel source) {
            return new BTConnectionState(source);
        }

        @Override
        public BTConnectionState[] newArray(int size) {
            return new BTConnectionState[size];
        }
    };
}
