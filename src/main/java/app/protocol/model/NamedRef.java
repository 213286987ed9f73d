/*
 * Pair of a long key and a nullable name that writes itself to a Parcel and can be read back from
 * one.
 */
package app.protocol.model;

import app.util.ParcelUtility;

import android.os.Parcel;

public final class NamedRef {

    public long key;

    public String name;

    public NamedRef(long objectKey, String item) {
        this.key = objectKey;
        this.name = item;
    }

    public String getName() {
        return this.name;
    }

    public long getKey() {
        return this.key;
    }

    public void writeTo(Parcel parcel) {
        parcel.writeLong(key);
        // The name goes through ParcelUtility's nullable-string helper, so null is allowed; the
        // Parcel constructor reads key, then name, in the same order.
        ParcelUtility.writeNullableString(name,parcel);
    }
    public NamedRef(Parcel in) {
        this.key = in.readLong();
        this.name = ParcelUtility.readNullableString(in);
    }

}
