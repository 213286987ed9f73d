/*
 * Pair of a ComparisonOperator and a BufferInfo that writes itself to a Parcel as the operator
 * code followed by the buffer, and is read back in the same order.
 */
package app.protocol.model;

import serialization.OperandSerializer;
import app.form.model.ComparisonOperator;

import android.os.Parcel;

public final class TypedBuffer {

    public ComparisonOperator kind;
    
    public BufferInfo buffer;



    public TypedBuffer(ComparisonOperator kind,
                            BufferInfo buffer) {
        this.kind = kind;
        this.buffer = buffer;
    }

    public BufferInfo getBuffer() {
        return buffer;
    }

    public ComparisonOperator getKind() {
        return kind;
    }

    public void writeTo(Parcel parcel, int i) {
        // kind must be non-null, because its code is written; the buffer goes through
        // OperandSerializer with the flags argument i.
        parcel.writeInt(kind.getCode());
        OperandSerializer.writeBufferInfo(buffer,parcel,i);
    }

    public TypedBuffer(Parcel in) {
        kind =  ComparisonOperator.fromCode(in.readInt());

        buffer =  OperandSerializer.readBufferInfo(in);
    }
}
