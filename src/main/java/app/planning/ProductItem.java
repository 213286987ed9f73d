/*
 * Describes a product captured during scanning: code, ScanState kind, quantity, note, unit and
 * checked and flagged marks. It passes between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the seven fields in one fixed order, with the two booleans
 * encoded as ints.
 */
package app.planning;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.enums.ScanState;

public class ProductItem implements Parcelable {

    public String               code;
    public ScanState kind;
    public int                  quantity;
    public String               note;
    public boolean              checked;
    public boolean              flagged;
    public String               unit;


    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {

        public ProductItem createFromParcel (Parcel in) {
            return new ProductItem(in);
        }

        public ProductItem[] newArray (int size) {
            return new ProductItem[size];
        }
    };


    public ProductItem () {

    }

    public ProductItem (String code, ScanState kind, int qty, String note, String unit) {

        this.code = code;
        this.kind = kind;
        this.quantity = qty;

        this.note = note;
        this.unit = unit;

        // Both value constructors start unflagged, and checked keeps its default of false.
        flagged = false;
    }

    /**
     * Delegates with quantity 0.
     */
    public ProductItem (String code, ScanState kind, String note, String unit) {
        this(code, kind, 0, note, unit);
    }

    public String getCode () {
        return code;
    }

    public String getUnit () {
        return unit;
    }

    public int getQuantity () {
        return quantity;
    }

    public String getNote () {
        return note;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public ScanState getKind () {
        return kind;
    }

    public boolean isFlagged () {
        return flagged;
    }

    public boolean isChecked () {
        return checked;
    }

    public void setFlagged (boolean flagged) {
        this.flagged = flagged;
    }

    public void setNote (String note) {
        this.note = note;
    }

    public void setChecked (boolean checked) {
        this.checked = checked;
    }

    /**
     * The field order here is the contract the Parcel constructor reads against; kind is written
     * as its getCode value and must not be null.
     */
    @Override
    public void writeToParcel (Parcel parcel, int flags) {

        parcel.writeString(code);
        parcel.writeInt(kind.getCode());
        parcel.writeInt(this.quantity);

        parcel.writeString(note);
        parcel.writeString(this.unit);

        parcel.writeInt(checked ? 1 : 0);
        parcel.writeInt(flagged ? 1 : 0);
    }

    public ProductItem (Parcel parcel) {

        this.code = parcel.readString();
        // Uses the int as an index into ScanState.values(); an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        this.kind = ScanState.values()[parcel.readInt()];
        this.quantity = parcel.readInt();

        this.note = parcel.readString();
        this.unit = parcel.readString();

        // Zero means false and any other value true, matching the 1 or 0 written for each flag.
        if (parcel.readInt() == 0)
            checked = false;
        else
            checked = true;

        if (parcel.readInt() == 0)
            flagged = false;
        else
            flagged = true;
    }
}
