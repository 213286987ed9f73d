package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains vehicle driving status information
 *
 */
public class VehicleData extends VehicleInfoBase implements Parcelable
{
    private String connectedTo;
    private String drivingState;

    public VehicleData ()
    {

    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshled representation.
     *
     * @return a bitmask indicating the set of special object types marshled by the Parcelable.
     */
    @Override
    public int describeContents () { return 0; }

    public String getConnectedTo ()
    {
        return connectedTo;
    }

    public String getDrivingState ()
    {
        return drivingState;
    }

    /**
     * Read Values of the current {@link VehicleData} from the passed {@link Parcel}.
     *
     * @param in the {@link Parcel} containing all values of the current {@link VehicleData}.
     */
    public void readFromParcel (Parcel in)
    {
        // Unlike TripInfo, this subclass's own fields come first and the base fields after them.
        // The write side must keep this same order.
        connectedTo = in.readString();
        drivingState = in.readString();

        // The base fields are read last, so a VehicleData parcel cannot be read as a TripInfo or
        // the other way round.
        super.readFromParcel(in);
    }

    public void setConnectedTo (String value)
    {
        connectedTo = value;
    }

    public void setDrivingState (String value)
    {
        drivingState = value;
    }

    /**
     * Generate a {@link String} reference for debugging.
     */
    @Override
    public String toString ()
    {
        // The inherited mileage and location are not included in this output.
        return "VehicleData{" +
                "connectedTo='" + connectedTo + '\'' +
                ", drivingState='" + drivingState + '\'' +
                '}';
    }

    /**
     * Flatten the {@link VehicleData} into a {@link Parcel}.
     *
     * @param dest  the {@link Parcel} where the {@link VehicleData} will be flattened.
     * @param flags specific flags for this mapping.
     */
    public void writeToParcel (Parcel dest, int flags)
    {
        // The order is mirrored by readFromParcel: connectedTo, drivingState, then the base
        // fields.
        dest.writeString(connectedTo);
        dest.writeString(drivingState);

        super.writeToParcel(dest,flags);
    }

    /**
     * Construct a {@link VehicleData} from a {@link Parcel}.
     *
     * @param in the {@link Parcel} with values for this class.
     */
    private VehicleData (Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Interface that must be implemented and provided as a public CREATOR
     * field that generates instances of your {@link Parcelable} class from a {@link Parcel}.
     */
    public static final Parcelable.Creator<VehicleData> CREATOR = new Parcelable.Creator<VehicleData>()
    {
        /**
         * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose
         * data had previously been written by {@link #writeToParcel (Parcel, int) writeToParcel()}.
         *
         * @param source the {@link Parcel} containing all VehicleData's values.
         * @return on instance of {@link VehicleData}.
         */
        public VehicleData createFromParcel (Parcel source)
        {
            return new VehicleData(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every item set to null.
         */
        public VehicleData[] newArray (int size)
        {
            return new VehicleData[size];
        }
    };
}
