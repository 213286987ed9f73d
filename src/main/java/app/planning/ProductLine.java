/*
 * Describes a product entry with code, ScanState kind, quantity, description, note and an attached
 * ProductScanInfo, parcelled in a fixed order. String fields go through ParcelUtility's nullable
 * helpers, and kind travels as its enum ordinal. extra is written and read last as a nested
 * Parcelable.
 */
package app.planning;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.enums.ScanState;
import app.util.ParcelUtility;

public class ProductLine implements Parcelable {

    public String               code;
    public ScanState kind;
    public int                  quantity;
    public ProductScanInfo      extra;
    public String               description;
    public String               note;


    /**
     * The note is not set here, so it stays null until setNote is called.
     */
    public ProductLine (String code, ScanState kind, int qty, String description, ProductScanInfo extraInfo) {

        this.code = code;
        this.kind = kind;
        this.quantity = qty;

        this.description = description;
        this.extra = extraInfo;
    }

    public static final Creator<ProductLine> CREATOR = new Creator<ProductLine>() {

        public ProductLine createFromParcel (Parcel in) {
            return new ProductLine(in);
        }

        public ProductLine[] newArray (int size) {
            return new ProductLine[size];
        }
    };


    public String getCode () {
        return code;
    }

    public int getQuantity () {
        return quantity;
    }

    public String getNote () {

        return note;
    }

    public ProductScanInfo getExtra () {
        return extra;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public ScanState getKind () {
        return kind;
    }

    public void setNote (String note) {
        this.note = note;
    }

    @Override
    public void writeToParcel (Parcel parcel, int flags) {

        ParcelUtility.writeNullableString(code, parcel);
        // The ordinal lets the reading side index ScanState.values() directly; reordering the enum
        // constants changes which state a parcelled value maps to.
        parcel.writeInt(kind.ordinal());
        parcel.writeInt(quantity);
        ParcelUtility.writeNullableString(description, parcel);
        ParcelUtility.writeNullableString(note, parcel);
        // Written last, so the constructor reads it after the five earlier values.
        parcel.writeParcelable(extra, flags);
    }

    public ProductLine (Parcel parcel) {

        // Reads in the same order writeToParcel writes: code, kind, quantity, description, note,
        // extra.
        code = ParcelUtility.readNullableString(parcel);
        kind = ScanState.values()[parcel.readInt()];
        quantity = parcel.readInt();
        description = ParcelUtility.readNullableString(parcel);
        note = ParcelUtility.readNullableString(parcel);

        // Reads extra with readParcelable, which consumes that header, so this side stays in
        // step with how writeToParcel writes it.
        extra = parcel.readParcelable(ProductScanInfo.class.getClassLoader());
    }
}
