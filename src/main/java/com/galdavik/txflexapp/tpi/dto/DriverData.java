/*
 * Bundles the driver and co-driver names with two language pairs, each a language value plus its
 * ISO3 counterpart, and ships them as a Parcelable. The six strings are written and read in one
 * fixed order. Both the Parcel constructor and CREATOR go through readFromParcel. toString prints
 * each language next to its ISO3 code in parentheses.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  <p> DriverData contains the full name of the driver and the language and ISO3 language of the driver. Also, DriverData contains the full name of the co-driver.</p>
 */
public class DriverData implements Parcelable {
    private String driverName;
    private String coDriverName;
    private String driverLanguage;
    private String ISLanguage;
    private String driverLanguageISO3;
    private String ISLanguageISO3;

    /**
     * Leaves every field null until setters run.
     */
    public DriverData() {
    }

    public DriverData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Takes the six values in the same order they are parcelled. Since all are Strings, swapped
     * arguments compile without any warning.
     */
    public DriverData(String driverName, String coDriverName, String driverLanguage, String ISLanguage, String driverLanguageISO3, String ISLanguageISO3) {
        this.driverName = driverName;
        this.coDriverName = coDriverName;
        this.driverLanguage = driverLanguage;
        this.ISLanguage = ISLanguage;
        this.driverLanguageISO3 = driverLanguageISO3;
        this.ISLanguageISO3 = ISLanguageISO3;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCoDriverName() {
        return coDriverName;
    }

    public void setCoDriverName(String coDriverName) {
        this.coDriverName = coDriverName;
    }

    public String getDriverLanguage() {
        return driverLanguage;
    }

    public void setDriverLanguage(String driverLanguage) {
        this.driverLanguage = driverLanguage;
    }

    public String getISLanguage() {
        return ISLanguage;
    }

    public void setISLanguage(String ISLanguage) {
        this.ISLanguage = ISLanguage;
    }

    public String getDriverLanguageISO3() {
        return driverLanguageISO3;
    }

    public void setDriverLanguageISO3(String driverLanguageISO3) {
        this.driverLanguageISO3 = driverLanguageISO3;
    }

    public String getISLanguageISO3() {
        return ISLanguageISO3;
    }

    public void setISLanguageISO3(String ISLanguageISO3) {
        this.ISLanguageISO3 = ISLanguageISO3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout: driver name, co-driver name, driver language, ISLanguage,
        // then the two ISO3 values in the same order.
        dest.writeString(driverName);
        dest.writeString(coDriverName);
        dest.writeString(driverLanguage);
        dest.writeString(ISLanguage);
        dest.writeString(driverLanguageISO3);
        dest.writeString(ISLanguageISO3);
    }

    /**
     * Must consume exactly six strings in writeToParcel's order; despite its name, dest is the
     * source parcel here. A read out of order would put one value into the wrong field with no
     * error, since all six are strings.
     */
    public void readFromParcel(Parcel dest) {
        driverName = dest.readString();
        coDriverName = dest.readString();
        driverLanguage = dest.readString();
        ISLanguage = dest.readString();
        driverLanguageISO3 = dest.readString();
        ISLanguageISO3 = dest.readString();
    }

    @Override
    public String toString() {
        // Each language is followed by its ISO3 value, e.g. driverLanguage "English" with
        // driverLanguageISO3 "eng" prints driverLanguage='English' (eng).
        return "DriverData{" +
                "driverName='" + driverName + '\'' +
                ", coDriverName='" + coDriverName + '\'' +
                ", driverLanguage='" + driverLanguage + "' (" + driverLanguageISO3 + ")" +
                ", ISLanguage='" + ISLanguage + "' (" + ISLanguageISO3 + ")" +
                '}';
    }

    public static final Creator<DriverData> CREATOR = new Creator<DriverData>() {
        @Override
        public DriverData createFromParcel(Parcel in) {
            return new DriverData(in);
        }

        @Override
        public DriverData[] newArray(int size) {
            return new DriverData[size];
        }
    };
}
