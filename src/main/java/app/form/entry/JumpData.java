/*
 * Records as a boolean whether a jump happened, dispatches to the listener's jump visit, and
 * parcels the flag after the superclass fields; each constructor that does not read a Parcel marks
 * the value visible.
 */
package app.form.entry;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;
import app.util.ParcelUtility;

import android.os.Parcel;

public final class JumpData extends DataValue {

    public boolean jumped;

    public JumpData() {
        super(FieldType.JUMP_DATA, true);
    }

    public JumpData(boolean jumped) {
        super(FieldType.JUMP_DATA, true);
        this.jumped = jumped;
    }

    public JumpData(Parcel source) {
        super(FieldType.JUMP_DATA, source);
        jumped = ParcelUtility.readBoolean(source);
    }

    public boolean isJumped() {
        return jumped;
    }

    public void setJumped(boolean jumped) {
        this.jumped = jumped;
    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitJumpData(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JumpData && this.jumped == ((JumpData)o).jumped;
    }

    @Override
    public int hashCode() {
        // Uses the same constants as Boolean.hashCode, so true hashes to 1231 and false to 1237,
        // consistent with equals on the flag alone.
        return this.jumped ? 1231 : 1237;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        ParcelUtility.writeBoolean(jumped, out);
    }
}
