/*
 * Marker answer with no value of its own: both constructors tag it CANCEL_CURRENT_QP, and any two
 * instances compare equal.
 */
package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;

/**
 * Answer that cancels the current question path; it carries no value of its own.
 */
public final class CancelCurrentQpData extends DataValue {

    public CancelCurrentQpData(boolean visible) {
        super(FieldType.CANCEL_CURRENT_QP, visible);
    }

    public CancelCurrentQpData(Parcel source) {
        super(FieldType.CANCEL_CURRENT_QP, source);
    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitCancelCurrentQpData(this);
    }

    @Override
    public boolean equals(Object o) {
        // Ignores the flag passed to the base, so the visible and hidden forms are equal.
        return o instanceof CancelCurrentQpData;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps agreement with equals: every instance hashes to the type's code.
        return FieldType.CANCEL_CURRENT_QP.getCode();
    }
}
