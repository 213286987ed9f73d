/*
 * Holds an int answer, dispatches to the listener's int visit, and parcels the value after the
 * superclass fields.
 */
package app.form.entry;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;

import android.os.Parcel;

public final class IntData extends DataValue {
    public int value;

    public IntData(boolean visible) {
        super(FieldType.INT_NUMERIC_DATA, visible);
    }

    public IntData(int value, boolean visible) {
        super(FieldType.INT_NUMERIC_DATA, visible);
        this.value = value;
    }

    public IntData(Parcel source) {
        super(FieldType.INT_NUMERIC_DATA, source);
        value = source.readInt();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitIntData(this);
    }

    @Override
    public boolean equals(Object o) {
        // Every int converts exactly to a double, so this behaves like ==; for 3 and 3
        // Double.compare returns 0.
        return o instanceof IntData && Double.compare((double)this.value, (double)((IntData)o).value) == 0;
    }

    @Override
    public int hashCode() {
        // The value itself is the hash, which matches equals since equal values hash alike.
        return this.value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.value);
    }
}
