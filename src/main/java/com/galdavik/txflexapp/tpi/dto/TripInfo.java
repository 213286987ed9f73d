package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Serialises the VehicleInfoBase fields first and tripId after them.
 */
public final class TripInfo extends VehicleInfoBase implements Parcelable{
    private String tripId;

    public TripInfo(String tripId) {
        this.tripId = tripId;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten the {@link TripInfo} into a {@link Parcel}.
     *
     * @param dest  the {@link Parcel} where the {@link TripInfo} will be flattened.
     * @param flags specific flags for this mapping.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come before tripId, matching the super-then-tripId order in
        // readFromParcel.
        super.writeToParcel(dest,flags);
        dest.writeString(tripId);

    }

    /**
     * Construct a {@link TripInfo} from a {@link Parcel}.
     *
     * @param in the {@link Parcel} with values for this class.
     */
    public TripInfo(Parcel in) {
        // This runs the overridden readFromParcel, which fills both the base fields and tripId.
        readFromParcel(in);

    }
    public static final Parcelable.Creator<TripInfo> CREATOR = new Creator<TripInfo>() {
        public TripInfo createFromParcel(Parcel source) {
            return new TripInfo(source);
        }

        public TripInfo[] newArray(int size) {
            return new TripInfo[size];
        }
    };


    public String getTripId() {
        return tripId;
    }

    /**
     * Read values of the current {@link TripInfo} from the passed {@link Parcel}.
     *
     * @param in the {@link Parcel} containing all values of the current {@link TripInfo}.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        tripId = in.readString();
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
