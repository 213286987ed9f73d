/*
 * Holds a double answer for a form field, dispatches itself to an AnswerListener, and writes the
 * value to a Parcel after whatever super.writeToParcel writes.
 */
package app.form.entry;

import android.os.Parcel;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;

public final class DoubleData extends DataValue {

    public double value;

    public DoubleData(boolean visible) {
        super(FieldType.DOUBLE_NUMERIC_DATA, visible);
    }

    public DoubleData(double value, boolean visible) {
        super(FieldType.DOUBLE_NUMERIC_DATA, visible);
        this.value = value;
    }

    public DoubleData(Parcel source) {
        super(FieldType.DOUBLE_NUMERIC_DATA, source);
        value = source.readDouble();
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }


    @Override
    public void accept(AnswerListener listener) {
        listener.visitDoubleData(this);
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart; visibility and
        // other superclass state are not compared.
        return o instanceof DoubleData && Double.compare(this.value, ((DoubleData) o).value) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the 64 bits into 32 as temp ^ (temp >>> 32), since >>> binds tighter than ^; for
        // 1.0 the bits are 0x3FF0000000000000 and the hash is 0x3FF00000.
        long temp = Double.doubleToLongBits(this.value);
        return (int)(temp ^ temp >>> 32);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeDouble(this.value);
    }
}
