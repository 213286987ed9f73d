package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The model representing all of the service times data.
 **/
public class ServiceTimesData implements Parcelable {
    
    // the user type.
    public int userType;

    // the sync state
    public String inSync;

    // the last time we were in sync
    public String lastSyncTime;
    
    /**
     * The initial capacity of 23 only pre-sizes the list; it is not a limit, and more rows can be
     * added.
     */
    public List<ServiceTime> dataRows = new ArrayList<ServiceTime>(23);

    public ServiceTimesData() {
    }

    /**
     * Get the dataRows.
     *
     * @return the dataRows
     */
    public List<ServiceTime> getDataRows() {
        return dataRows;
    }

    /**
     * Get the inSync.
     *
     * @return the inSync
     */
    public String getInSync() {
        return inSync;
    }

    /**
     * Get the lastSyncTime.
     *
     * @return the lastSyncTime
     */
    public String getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * Get the userType.
     *
     * @return the userType
     */
    public int getUserType() {
        return userType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Set given fields to data read from the parcel.
     *
     * @param in the in
     */
    public void readFromParcel(Parcel in) {
        // The field order must mirror writeToParcel exactly: int, string, string, then the typed
        // list.
        userType = in.readInt();
        inSync = in.readString();
        lastSyncTime = in.readString();
        // Replaces the list with a new one built through ServiceTime.CREATOR, so any earlier list
        // reference is dropped.
        dataRows = in.createTypedArrayList(ServiceTime.CREATOR);
    }
    
    /**
     * Set the list of service times data rows.
     *
     * @param dataRows the dataRows to set
     */
    public void setDataRows(List<ServiceTime> dataRows) {
        this.dataRows = dataRows;
    }
    
    /**
     * Set the inSync.
     *
     * @param inSync the inSync to set
     */
    public void setInSync(String inSync) {
        this.inSync = inSync;
    }
    
    /**
     * Set the lastSyncTime.
     *
     * @param lastSyncTime the lastSyncTime to set
     */
    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
    
    /**
     * Set the userType.
     *
     * @param userType the userType to set
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }
    
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("ServiceTimesData{");
        string.append("userType=");
        string.append(userType);
        string.append(", inSync='");
        string.append(inSync);
        string.append("', lastSyncTime='");
        string.append(lastSyncTime);
        string.append("', dataRows=");
        string.append(dataRows);
        string.append("}");
        return string.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(userType);
        dest.writeString(inSync);
        dest.writeString(lastSyncTime);
        // writeTypedList needs the matching createTypedArrayList on the read side. A null list is
        // written as a marker and read back as null.
        dest.writeTypedList(dataRows);
    }

    public static final Parcelable.Creator<ServiceTimesData> CREATOR = new Parcelable.Creator<ServiceTimesData>() {

        @Override
        public ServiceTimesData createFromParcel(Parcel source) {
            return new ServiceTimesData(source);
        }

        @Override
        public ServiceTimesData[] newArray(int size) {
            return new ServiceTimesData[size];
        }
    };

    /**
     * Set given fields to data read from the parcel.
     *
     * @param in
     */
    public ServiceTimesData(Parcel in) {
        readFromParcel(in);
    }
}
