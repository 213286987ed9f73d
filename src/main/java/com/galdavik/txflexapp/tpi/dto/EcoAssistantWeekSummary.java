/*
 * Holds a string id paired with an int value and moves it across Android Parcels. The constructor
 * taking a Parcel delegates to readFromParcel, which must read the fields in exactly the order
 * writeToParcel writes them: the string first, then the int.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class EcoAssistantWeekSummary implements Parcelable {
    private String id;
    private int value;

    public EcoAssistantWeekSummary(String id, int value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Used by CREATOR; the fields start at their defaults and are filled from the Parcel's current
     * position.
     */
    public EcoAssistantWeekSummary(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<EcoAssistantWeekSummary> CREATOR = new Creator<EcoAssistantWeekSummary>() {
        @Override
        public EcoAssistantWeekSummary createFromParcel(Parcel in) {
            return new EcoAssistantWeekSummary(in);
        }

        @Override
        public EcoAssistantWeekSummary[] newArray(int size) {
            return new EcoAssistantWeekSummary[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(value);
    }

    /**
     * Reads id and then value. A Parcel carries no field names, so swapping these reads would
     * misalign the stream.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        value = in.readInt();
    }

    @Override
    public String toString() {
        return "EcoAssistantWeekSummary{" +
                "id='" + id + '\'' +
                ", value=" + value +
                '}';
    }
}
