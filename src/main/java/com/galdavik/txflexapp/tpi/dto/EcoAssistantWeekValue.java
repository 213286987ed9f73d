/*
 * Carries four ints for one entry of a week view (day, barheight, mileage and value) and
 * serialises them through an Android Parcel. Writing and reading both use the order day,
 * barheight, mileage, value. That order differs from the constructor's argument order, so the two
 * must not be confused.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class EcoAssistantWeekValue implements Parcelable {

    private int day;
    private int barheight;
    private int mileage;
    private int value;

    /**
     * Arguments arrive as day, value, mileage, barheight. For example, new
     * EcoAssistantWeekValue(3, 70, 120, 40) gives day 3, value 70, mileage 120 and barheight 40.
     */
    public EcoAssistantWeekValue(int day, int value, int mileage, int barheight) {
        this.day = day;
        this.barheight = barheight;
        this.mileage = mileage;
        this.value = value;
    }

    public EcoAssistantWeekValue(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<EcoAssistantWeekValue> CREATOR = new Creator<EcoAssistantWeekValue>() {
        @Override
        public EcoAssistantWeekValue createFromParcel(Parcel in) {
            return new EcoAssistantWeekValue(in);
        }

        @Override
        public EcoAssistantWeekValue[] newArray(int size) {
            return new EcoAssistantWeekValue[size];
        }
    };

    public int getBarheight() {
        return barheight;
    }

    public int getDay() {
        return day;
    }

    public int getMileage() {
        return mileage;
    }

    public int getValue() {
        return value;
    }

    public void setBarheight(int barheight) {
        this.barheight = barheight;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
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
        // The field order here is the wire layout and readFromParcel mirrors it. Reordering only
        // one side would, for example, put barheight into mileage without any error, since all
        // four are ints.
        dest.writeInt(day);
        dest.writeInt(barheight);
        dest.writeInt(mileage);
        dest.writeInt(value);
    }

    public void readFromParcel(Parcel in) {
        day = in.readInt();
        barheight = in.readInt();
        mileage = in.readInt();
        value = in.readInt();
    }

    @Override
    public String toString() {
        return "EcoAssistantWeekValue{" +
                "day=" + day +
                ", barheight=" + barheight +
                ", mileage=" + mileage +
                ", value=" + value +
                '}';
    }
}
