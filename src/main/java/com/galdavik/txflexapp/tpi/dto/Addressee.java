/*
 * Carries an address-book contact across processes. Its two fields are written to a Parcel and
 * read back in a fixed order, and the Parcel constructor is reached through CREATOR.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable contact of the address book to whom the driver can send text messages: its contact
 * id and display name.
 */
public class Addressee implements Parcelable {

    private long id;
    private String name;

    public Addressee(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Used by CREATOR. It reads the fields in the same order writeToParcel wrote them.
     */
    public Addressee(Parcel in) {
        // The long must be read before the string; reading in another order would misread the
        // bytes.
        id = in.readLong();
        name = in.readString();
    }

    public static final Creator<Addressee> CREATOR = new Creator<Addressee>() {
        @Override
        public Addressee createFromParcel(Parcel in) {
            return new Addressee(in);
        }

        @Override
        public Addressee[] newArray(int size) {
            return new Addressee[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written id first, then name, and the Parcel constructor depends on that
        // order.
        dest.writeLong(id);
        dest.writeString(name);
    }

}
