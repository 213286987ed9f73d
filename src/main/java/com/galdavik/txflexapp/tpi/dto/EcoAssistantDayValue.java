/*
 * Holds one eco assistant reading, an id plus integer state and value, and parcels it as string,
 * int, int. The Parcel constructor and CREATOR both go through readFromParcel, so writeToParcel
 * and readFromParcel alone define the layout. Apart from the Parcel constructor, the only way to
 * create one is with all three values.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Represents the group value for each eco assistant threshold.</p>
 */
public class EcoAssistantDayValue implements Parcelable {

    /**
     * Eco Assistant Value Id.
     */
    private String id;

    /**
     * Eco Assistant Value State.
     */
    private int state;

    /**
     * Eco Assistant Value.
     */
    private int value;

    public EcoAssistantDayValue(String id, int state, int value) {
        this.id = id;
        this.state = state;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Joins parts with no separators: id "a", state 1 and value 42 give Id:aState:1Value:42.
        return "Id:" + this.id +
                "State:" + this.state +
                "Value:" + this.value;
    }

    /**
     * Delegates to readFromParcel, so the parcel order is defined in one place.
     */
    public EcoAssistantDayValue(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(state);
        dest.writeInt(value);
    }

    /**
     * Reads in write order: id, then state, then value. Swapping the two int reads would exchange
     * state and value without any error.
     */
    public void readFromParcel(Parcel dest) {
        id = dest.readString();
        state = dest.readInt();
        value = dest.readInt();
    }

    public static final Creator<EcoAssistantDayValue> CREATOR = new Creator<EcoAssistantDayValue>() {
        @Override
        public EcoAssistantDayValue createFromParcel(Parcel in) {
            return new EcoAssistantDayValue(in);
        }

        @Override
        public EcoAssistantDayValue[] newArray(int size) {
            return new EcoAssistantDayValue[size];
        }
    };
}
