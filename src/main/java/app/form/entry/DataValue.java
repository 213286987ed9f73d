package app.form.entry;

import app.form.fragment.EntryReader;
import app.form.visitor.AnswerListener;
import app.form.type.FieldType;
import app.util.ParcelUtility;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base type for the data values of form fields.
 */
public abstract class DataValue implements Parcelable {

    /**
     * Field type, written to the parcel first. The Creator relies on it to choose which subclass
     * to rebuild.
     */
    public FieldType type;

    public boolean visible;

    public DataValue(FieldType type, boolean visible) {
        this.type = type;
        this.visible = visible;
    }

    public abstract void accept(AnswerListener listener);

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();

    public FieldType getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // Subclasses append their own fields after this prefix. Their Parcel constructors must
        // read in exactly the same order.
        out.writeInt(type.getCode());
        ParcelUtility.writeBoolean(visible, out);
    }

    /**
     * Expects the type code to have already been consumed, since type is passed in rather than
     * read here.
     */
    public DataValue(FieldType type, Parcel in) {
        this.type = type;
        this.visible = ParcelUtility.readBoolean(in);
    }

    public static final Parcelable.Creator<DataValue> CREATOR
            = new Parcelable.Creator<DataValue>() {

        @Override
        public DataValue createFromParcel(Parcel in) {
            // Reads the type code and dispatches to the matching subclass constructor.
            return EntryReader.readEntry(in);
        }

        @Override
        public DataValue[] newArray(int size) {
            return new DataValue[size];
        }
    };
}
