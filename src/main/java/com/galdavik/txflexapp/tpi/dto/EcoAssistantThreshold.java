/*
 * Pairs an eco assistant value id with its warning and alert levels, all kept as strings and
 * parcelled in the order id, warning, alert. Instances come either from the three-argument
 * constructor or from a parcel through CREATOR, whose constructor calls readFromParcel. No
 * no-argument constructor exists, so callers must supply all three values.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Thresholds for each eco assistant value.</p>
 */
public class EcoAssistantThreshold implements Parcelable {

    /**
     * Eco Assistant Value Id.
     */
    private String id;

    /**
     * The value of the warning level.
     */
    private String warningLevel;

    /**
     * The value of the alert level.
     */
    private String alertLevel;

    /**
     * Stores the levels exactly as given; no parsing, range check or warning-before-alert ordering
     * is enforced.
     */
    public EcoAssistantThreshold(String id, String warningLevel, String alertLevel) {
        this.id = id;
        this.warningLevel = warningLevel;
        this.alertLevel = alertLevel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWarningLevel() {
        return warningLevel;
    }

    public void setWarningLevel(String warningLevel) {
        this.warningLevel = warningLevel;
    }

    public String getAlertLevel() {
        return alertLevel;
    }

    public void setAlertLevel(String alertLevel) {
        this.alertLevel = alertLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(warningLevel);
        dest.writeString(alertLevel);

    }

    /**
     * Must mirror writeToParcel's order. Reversing the two level reads would swap warning and
     * alert silently, since both are strings.
     */
    public void readFromParcel(Parcel src) {
        id = src.readString();
        warningLevel = src.readString();
        alertLevel = src.readString();
    }

    @Override
    public String toString() {
        return "EcoAssistantThreshold{" +
                "id='" + id + '\'' +
                ", warningLevel='" + warningLevel + '\'' +
                ", alertLevel='" + alertLevel + '\'' +
                '}';
    }

    /**
     * Delegates to readFromParcel so CREATOR and in-place refresh share the same order.
     */
    public EcoAssistantThreshold(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<EcoAssistantThreshold> CREATOR = new Creator<EcoAssistantThreshold>() {
        @Override
        public EcoAssistantThreshold createFromParcel(Parcel in) {
            return new EcoAssistantThreshold(in);
        }

        @Override
        public EcoAssistantThreshold[] newArray(int size) {
            return new EcoAssistantThreshold[size];
        }
    };
}
