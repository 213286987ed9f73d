/*
 * Stores three ints (id, value and boundary) and serialises them to a Parcel in that order. The
 * Parcel constructor and CREATOR rebuild an instance through readFromParcel, which reads the same
 * three ints back in the same order.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceTime implements Parcelable {
    private int id;
    private int value;
    private int boundary;

    /**
     * Apart from the Parcel constructor, this is the only way to create an instance, and all three
     * values must be supplied.
     */
    public ServiceTime(int id, int value, int boundary) {
        this.id = id;
        this.value = value;
        this.boundary = boundary;
    }

    public ServiceTime(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ServiceTime> CREATOR = new Creator<ServiceTime>() {
        @Override
        public ServiceTime createFromParcel(Parcel in) {
            return new ServiceTime(in);
        }

        @Override
        public ServiceTime[] newArray(int size) {
            return new ServiceTime[size];
        }
    };

    public int getBoundary() {
        return boundary;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public void setBoundary(int boundary) {
        this.boundary = boundary;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All three fields are ints, so a mismatch in order would not fail; it would swap values
     * instead, for example reading boundary into value.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        value = in.readInt();
        boundary = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(value);
        dest.writeInt(boundary);
    }

    @Override
    public String toString() {
        return "ServiceTime{" +
                "id=" + id +
                ", value=" + value +
                ", boundary=" + boundary +
                '}';
    }
}
