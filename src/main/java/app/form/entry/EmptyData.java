package app.form.entry;

import android.os.Parcel;

import app.form.visitor.AnswerListener;
import app.form.type.FieldType;

/**
 * Represents missing field value.
 */
public final class EmptyData extends DataValue {

    /**
     * Placeholder for a field with no answer.
     */
    public EmptyData(boolean visible) {
        super(FieldType.EMPTY, visible);
    }

    public EmptyData(Parcel source) {
        super(FieldType.EMPTY, source);
    }

    @Override
    public void accept(AnswerListener listener) {
        listener.visitEmptyData(this);
    }

    @Override
    public boolean equals(Object o) {
        // Returns true only for another empty value; null and other value types are not equal.
        return o instanceof EmptyData;
    }

    @Override
    public int hashCode() {
        return 0;
    }

}
