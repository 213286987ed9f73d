/*
 * Pair of a length and a BufferType that writes itself to a Parcel as two ints and can be rebuilt
 * from one.
 */
package app.protocol.model;

import android.os.Parcel;

import com.galdavik.txflexapp.domainmodel.instructionset.enums.BufferType;

public final class BufferInfo {

    public int length;

    public BufferType bufferType;

    public BufferInfo(int _length, BufferType _bufferType) {
        this.length = _length;
        this.bufferType = _bufferType;
    }



    public int getLength() {
        return length;
    }
    public BufferType getBufferType() {
        return bufferType;
    }


    public void setLength(int value) {
        this.length = value;
    }

    public void setBufferType(BufferType value) {
        this.bufferType = value;
    }

    /**
     * bufferType must be non-null here, because its value is written as the second int.
     */
    public void writeTo(Parcel parcel) {
        parcel.writeInt(length);
        parcel.writeInt(bufferType.getValue());
    }

    /**
     * Java evaluates arguments left to right, so the length int is read before the type value,
     * matching the order in writeTo.
     */
    public BufferInfo(Parcel source) {
        this(source.readInt(), BufferType.fromValue(source.readInt()));
    }

}
