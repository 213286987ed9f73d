/*
 * Holds a field, an operator and a buffer value for one comparison, and moves them through a
 * Parcel. The Parcel constructor reads field, operator and value in exactly the order
 * writeToParcel writes them; changing one side without the other misreads every later value.
 */
package app.protocol.model;

import android.os.Parcel;

import app.form.model.ComparisonOperator;
import app.form.model.PlanningField;
import serialization.OperandSerializer;

/**
 * One LTC search argument: a planning item field compared, with an operator, against the value
 * held in a buffer. Parcelled as field code, operator code, then the buffer.
 */
public final class SearchArgument {

    private PlanningField field;
    private BufferInfo value;
    private ComparisonOperator operator;

    public SearchArgument(PlanningField field, BufferInfo value, ComparisonOperator operator) {
        this.field = field;
        this.value = value;
        this.operator = operator;
    }

    /** Reads the fields in writeToParcel order. */
    public SearchArgument(Parcel source) {
        this.field = PlanningField.fromCode(source.readInt());
        this.operator = ComparisonOperator.fromCode(source.readInt());
        this.value = OperandSerializer.readBufferInfo(source);
    }

    public PlanningField getField() {
        return field;
    }

    public BufferInfo getValue() {
        return value;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    /**
     * field and operator must be non-null here, since their codes are read directly; flags is
     * passed on only to the buffer serializer.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(field.code);
        dest.writeInt(operator.getCode());
        OperandSerializer.writeBufferInfo(value, dest, flags);
    }
}
