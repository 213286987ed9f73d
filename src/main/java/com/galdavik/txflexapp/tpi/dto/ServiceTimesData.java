/*
 * Carries a user type, two sync strings and a list of ServiceTime rows between Android components
 * through a Parcel. writeToParcel emits userType, inSync, lastSyncTime and then the rows, in that
 * order. readFromParcel is reached through CREATOR and the Parcel constructor, and it reads the
 * same sequence back. A change to one method must therefore be mirrored in the other.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceTimesData implements Parcelable
{

    public static final int    NUMBER_OF_ITEMS = 19;
    /**
     * The capacity of 19 only presizes storage, so the list starts empty. The Parcel constructor
     * then replaces it with the list read from the Parcel.
     */
    private ArrayList<ServiceTime> dataRows        = new ArrayList<ServiceTime>(19);
    private String              inSync;
    private String              lastSyncTime;
    private int userType;
    public ServiceTimesData()
    {

    }
    @Override
    public int describeContents() { return 0; }
    public ArrayList<ServiceTime> getDataRows()
    {
        // Returns the live list, not a copy, so changes a caller makes show up in this object and
        // in its next writeToParcel.
        return dataRows;
    }
    public String getInSync()
    {
        return inSync;
    }
    public String getLastSyncTime()
    {
        return lastSyncTime;
    }
    public int getUserType(){return userType;}
    public void readFromParcel(Parcel in)
    {

        userType = in.readInt();
        inSync = in.readString();
        lastSyncTime = in.readString();
        // Runs last because writeToParcel writes the rows last. A null list written by
        // writeTypedList reads back as null here.
        dataRows = in.createTypedArrayList(ServiceTime.CREATOR);
    }
    public void setDataRows(ArrayList<ServiceTime> value)
    {
        // Stores the reference as given. Null is accepted and is then written as a null list.
        dataRows = value;
    }
    public void setInSync(String value)
    {
        inSync = value;
    }
    public void setLastSyncTime(String value)
    {
        lastSyncTime = value;
    }
    public void setUserType(int value) {userType = value;}
    @Override
    public String toString()
    {
        return "ServiceTimesData{" +
                "userType=" + userType +
                ", inSync='" + inSync + '\'' +
                ", lastSyncTime='" + lastSyncTime + '\'' +
                ", dataRows=" + dataRows +
                '}';
    }
    public void writeToParcel(Parcel dest,
            int flags)
    {
        dest.writeInt(userType);
        dest.writeString(inSync);
        dest.writeString(lastSyncTime);
        dest.writeTypedList(dataRows);
    }
    public ServiceTimesData(Parcel in)
    {

        this.readFromParcel(in);
    }
    public static final Parcelable.Creator<ServiceTimesData> CREATOR = new Creator<ServiceTimesData>()
                                                                     {
                                                                         public ServiceTimesData createFromParcel(Parcel source)
                                                                         {
                                                                             return new ServiceTimesData(source);
                                                                         }
                                                                         public ServiceTimesData[] newArray(int size)
                                                                         {
                                                                             return new ServiceTimesData[size];
                                                                         }
                                                                     };

}
