/*
 * Adds a place id to the fields of VehicleInfoBase and serialises both. The base part is written
 * first and the place id last.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaceInfo extends VehicleInfoBase implements Parcelable {

    private String placeId;

    public PlaceInfo(String placeId) {
        super();
        this.placeId = placeId;
    }

    /**
     * The implicit no-argument super constructor runs first. The overridden readFromParcel then
     * fills the base fields and the place id.
     */
    public PlaceInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<PlaceInfo> CREATOR = new Creator<PlaceInfo>() {
        @Override
        public PlaceInfo createFromParcel(Parcel in) {
            return new PlaceInfo(in);
        }

        @Override
        public PlaceInfo[] newArray(int size) {
            return new PlaceInfo[size];
        }
    };

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        placeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so the layout matches readFromParcel, which also reads the base
        // part before placeId.
        super.writeToParcel(dest, flags);
        dest.writeString(placeId);
    }
}
