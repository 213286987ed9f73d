/*
 * Reference to a timed event by script type, timestamp and sequence number, written to a Parcel as
 * an int, a long and an int.
 */
package app.protocol.model;

import android.os.Parcel;

import app.form.model.ScriptOpcode;

public final class EventRef {



    public ScriptOpcode type;

    public long timestamp;

    public int sequence;

    public EventRef(ScriptOpcode type,long timestamp, int seq) {
        this.type = type;
        this.timestamp = timestamp;
        this.sequence = seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSequence() {
        return sequence;
    }

    public ScriptOpcode getType() {
        return type;
    }

    public void writeTo(Parcel parcel) {
        // type must be non-null, because its code is written first.
        parcel.writeInt(type.getCode());
        parcel.writeLong(timestamp);
        parcel.writeInt(sequence);
    }
    public EventRef(Parcel in) {
        // Arguments are evaluated left to right, so the reads run code, timestamp, sequence, just
        // as writeTo wrote them.
        this(ScriptOpcode.fromCode(in.readInt()),in.readLong(), in.readInt());
    }

}
