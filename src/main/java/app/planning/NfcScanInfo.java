/*
 * Describes one NFC scan as a counter plus a scanned value. Equality and hashing use scanValue
 * alone, and the object is parcelled as scanCount followed by scanValue.
 */
package app.planning;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class NfcScanInfo implements Parcelable {

    public int                  scanCount;
    public String               scanValue;


    public static final Creator<NfcScanInfo> CREATOR = new Creator<NfcScanInfo>() {

        public NfcScanInfo createFromParcel (Parcel in) {
            return new NfcScanInfo(in);
        }

        public NfcScanInfo[] newArray (int size) {
            return new NfcScanInfo[size];
        }
    };


    /**
     * Leaves scanCount at its default of 0.
     */
    public NfcScanInfo (String valueId) {
        scanValue = valueId;
    }

    public String getScanValue () {
        return scanValue;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Requires the same runtime class and compares only scanValue, so scans of one value with
     * counts 1 and 3 are equal; a null scanValue on this side throws.
     */
    @Override
    public boolean equals (Object target) {

        if (target == null)
            return false;

        if (target.getClass() != this.getClass())
            return false;

        NfcScanInfo item = (NfcScanInfo) target;

        return this.scanValue.equals(item.scanValue);
    }

    @Override
    public int hashCode () {
        // Hashes scanValue only, which keeps the hash consistent with equals.
        return Objects.hash(scanValue);
    }

    @Override
    public String toString () {
        return "NfcScanInfo{" +
                "nfcScanCount=" + scanCount +
                ", nfcScanValue='" + scanValue + '\'' +
                '}';
    }

    /**
     * Writes scanCount and then scanValue, the order the Parcel constructor reads them in.
     */
    @Override
    public void writeToParcel (Parcel parcel, int flags) {

        parcel.writeInt(scanCount);
        parcel.writeString(scanValue);
    }

    public NfcScanInfo (Parcel parcel) {

        this.scanCount = parcel.readInt();
        this.scanValue = parcel.readString();
    }

    public NfcScanInfo (int counter, String value) {
        this.scanCount = counter;
        this.scanValue = value;
    }
}
