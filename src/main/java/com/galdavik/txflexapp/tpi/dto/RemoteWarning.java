/*
 * Holds a warning code and a description as two strings and carries them through a Parcel, with
 * the code first.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteWarning implements Parcelable {

    private String warningCode;
    private String description;

    /**
     * Leaves both strings null until the setters are called; a null string is written and read
     * back as null.
     */
    public RemoteWarning() {
    }

    /**
     * Used by CREATOR; it delegates to readFromParcel so the read order sits in one place next to
     * writeToParcel.
     */
    public RemoteWarning(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<RemoteWarning> CREATOR = new Creator<RemoteWarning>() {
        @Override
        public RemoteWarning createFromParcel(Parcel in) {
            return new RemoteWarning(in);
        }

        @Override
        public RemoteWarning[] newArray(int size) {
            return new RemoteWarning[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public String getWarningCode() {
        return warningCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setWarningCode(String warningCode) {
        this.warningCode = warningCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirroring writeToParcel matters here. Because both fields are strings, a swapped read order
     * would silently exchange the code and the description.
     */
    public void readFromParcel(Parcel in) {
        warningCode = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(warningCode);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        return "RemoteWarning{" +
                "warningCode='" + warningCode + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
