package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a single service times line (including boundary information).
 **/
public class ServiceTime implements Parcelable {
    
    /**
     * Rows are written to a parcel as three ints in the order id, value, boundary.
     */
    public int id;
    public int value;
    // a boundary value.
    public int boundary;

    public ServiceTime() {        
    }
    
    /**
     * Instantiates a new service times data row.
     *
     * @param id            The header identifier
     * @param value         The value
     * @param boundary      The boundary value
     */
    public ServiceTime(int id, int value, int boundary) {
        this.id = id;
        this.value = value;
        this.boundary = boundary;
    }

    /**
     * Get the boundary.
     *
     * @return the boundary
     */
    public int getBoundary() {
        return boundary;
    }

    /**
     * Get the id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Get the value.
     *
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Set given fields to data read from the parcel.
     *
     * @param in the in
     */
    public void readFromParcel(Parcel in) {
        // Must read in the same order as writeToParcel writes, id, value, boundary; any mismatch
        // shifts every field.
        id = in.readInt();
        value = in.readInt();
        boundary = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeInt(value);
        dest.writeInt(boundary);
    }

    /**
     * Set the boundary.
     *
     * @param boundary the boundary to set
     */
    public void setBoundary(int boundary) {
        this.boundary = boundary;
    }
    
    /**
     * Set the id.
     *
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * Set the value.
     *
     * @param value the value to set
     */
    public void setValue(int value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("ServiceTime{");
        string.append("id=");
        string.append(id);
        string.append(", value=");
        string.append(value);
        string.append(", boundary=");
        string.append(boundary);
        string.append("}");
        return string.toString();
    }

    public static final Parcelable.Creator<ServiceTime> CREATOR = new Parcelable.Creator<ServiceTime>() {

        @Override
        public ServiceTime createFromParcel(Parcel source) {
            return new ServiceTime(source);
        }

        @Override
        public ServiceTime[] newArray(int size) {
            return new ServiceTime[size];
        }
    };

    /**
     * Set given fields to data read from the parcel.
     *
     * @param in
     */
    public ServiceTime(Parcel in) {
        // Delegates to readFromParcel so the constructor and reuse of an instance share one field
        // order.
        readFromParcel(in);
    }
}
