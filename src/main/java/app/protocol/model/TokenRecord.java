/*
 * Parcelable token holder whose version and expiry are fixed at construction, with a token string
 * that may be null and can be replaced later. writeToParcel and the Parcel constructor use the
 * order version, expiry, token, and CREATOR rebuilds instances through that constructor.
 */
package app.protocol.model;

import app.util.ParcelUtility;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenRecord implements Parcelable {

    public final int version;

    public final long expiry;

    public String token;


    public int getVersion() {
        return this.version;
    }

    public String getToken() {
        return this.token;
    }

    public long getExpiry() {
        return this.expiry;
    }
    public void setToken(String value) {
        this.token = value;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(version);
        parcel.writeLong(expiry);
        // Written with the nullable-string helper, so a null token comes back as null after the
        // round trip.
        ParcelUtility.writeNullableString(token,parcel);
    }
    /**
     * Creates a record with no token yet; setToken can fill it later.
     */
    public TokenRecord (int version,long expiry)
    {
        this.token = null;
        this.version = version;
        this.expiry = expiry;
    }

    public TokenRecord(int version, long expiry, String token) {
        this.version = version;
        this.expiry = expiry;
        this.token = token;
    }

    public TokenRecord(Parcel in) {
        // token is set to null before the reads and then overwritten by the value read last.
        token = null;
        version = in.readInt();
        expiry = in.readLong();
        token = ParcelUtility.readNullableString(in);
    }

    public static final Creator<TokenRecord> CREATOR = new Creator<TokenRecord>() {
        @Override
        public TokenRecord createFromParcel(Parcel in) {
            return new TokenRecord(in);
        }

        @Override
        public TokenRecord[] newArray(int size) {
            return new TokenRecord[size];
        }
    };
}
