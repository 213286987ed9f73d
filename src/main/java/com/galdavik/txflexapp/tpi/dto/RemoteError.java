/*
 * Carries an error code and a description to another process, or to a local callback. Callers
 * create it empty and fill it through the setters. Parcel reading and writing go through one pair
 * of methods that keep the same field order. toString is the form written to the logs.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of an error code and a description. Both are strings and either may be null.
 */
public class RemoteError implements Parcelable {

    private String code;
    private String description;

    /**
     * Leaves both fields null; toString then shows code='null' and description='null'.
     */
    public RemoteError() {
    }

    /**
     * Used by CREATOR. It reads the fields in the same order writeToParcel wrote them.
     */
    public RemoteError(Parcel in) {
        // Delegates to readFromParcel, so the field order is kept in one place only.
        readFromParcel(in);
    }

    public static final Creator<RemoteError> CREATOR = new Creator<RemoteError>() {
        @Override
        public RemoteError createFromParcel(Parcel in) {
            return new RemoteError(in);
        }

        @Override
        public RemoteError[] newArray(int size) {
            return new RemoteError[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * It is public, so an existing instance can also be refilled from a parcel. Doing so
     * overwrites both fields.
     */
    public void readFromParcel(Parcel in) {
        // The code is read before the description to mirror writeToParcel. Since both are strings,
        // swapping the order here would exchange their values without any error.
        code = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        // The output looks like RemoteError{code='ERROR_NOT_PAIRED', description='...'}. Log lines
        // append the trip id suffix after it.
        return "RemoteError{" +
                "code='" + code + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
