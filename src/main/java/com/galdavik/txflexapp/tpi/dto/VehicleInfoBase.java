package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;

/**
 * This base class is not Parcelable itself. Subclasses call its readFromParcel and writeToParcel
 * at a fixed point in their own order.
 */
abstract public class VehicleInfoBase{
    private double mileage;
    private double longitude;
    private double latitude;
    private long mileageTimestamp;
    private long locationTimestamp;

    public double getLatitude() {
        return latitude;
    }

    public long getLocationTimestamp() {
        return locationTimestamp;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getMileage() {
        return mileage;
    }

    public long getMileageTimestamp() {
        return mileageTimestamp;
    }

    /**
     * Read Values of the current {@link VehicleInfoBase} from the passed {@link Parcel}.
     *
     * @param in the {@link Parcel} containing all values of the current {@link VehicleInfoBase}.
     */
    public void readFromParcel(Parcel in) {
        // The wire order is mileage, longitude, latitude, then the two timestamps, which differs
        // from the field declaration order. The write side must use the same sequence.
        mileage = in.readDouble();
        longitude = in.readDouble();
        latitude = in.readDouble();
        mileageTimestamp = in.readLong();
        locationTimestamp = in.readLong();
    }
    public void setLatitude(double value) {
        latitude = value;
    }
    public void setLocationTimestamp(long value) {
        locationTimestamp = value;
    }
    public void setLongitude(double value) {
        longitude = value;
    }
    public void setMileage(double value) {
        mileage = value;
    }
    public void setMileageTimestamp(long value) {
        mileageTimestamp = value;
    }

    /**
     * Generate a {@link String} reference for debugging.
     *
     * @return a {@link String} describing mileage and location for debugging.
     */
    @Override
    public String toString() {
        // Each timestamp is printed beside its value. For example, mileage 10.5 at time 100 gives
        // "mileage='10.5' (100)".
        return  "mileage='" + mileage + "' (" + mileageTimestamp + "), longitude='" + longitude +
               "', latitude='" + latitude + "' (" + locationTimestamp + ")";
    }

    /**
     * Flatten the {@link VehicleInfoBase} into a {@link Parcel}.
     * @param dest the {@link Parcel} where the {@link VehicleInfoBase} will be flattened.
     * @param flags specific flags for this mapping.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Doubles and longs are fixed width, so a wrong order would still read without error but
        // swap values silently.
        dest.writeDouble(mileage);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeLong(mileageTimestamp);
        dest.writeLong(locationTimestamp);
    }
}
