/*
 * Key of a timestamp and a kind, with an optional end time and offset; equality and hash use only
 * the timestamp and the kind.
 */
package app.protocol.model;

public final class SlotKey {
    public long timestamp;

    public int kind;

    public long endTime;

    public long offset;

    public long getTimestamp() {
        return this.timestamp;
    }


    public long getEndTime() {
        return this.endTime;
    }

    public int getKind() {
        return this.kind;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SlotKey)) {
            return false;
        }

        SlotKey temp = (SlotKey) obj;

        if (((SlotKey) obj) == this) {
            return true;
        }

        // endTime and offset are ignored, so two keys with the same timestamp and kind match even
        // when their end times differ.
        return temp.getKind() == this.kind && temp.timestamp == this.timestamp;
    }

    @Override
    public int hashCode() {
        // kind * 1000000 is computed as an int, added to the long timestamp, then cast to int,
        // which keeps the low 32 bits. For example, kind 2 and timestamp 5 give 2000005.
        return (int) (this.kind * 1000000 + this.timestamp);
    }

    /**
     * Leaves endTime and offset at 0.
     */
    public  SlotKey(long timestamp,int kind)
    {
        this.timestamp = timestamp;
        this.kind = kind;

    }

    public  SlotKey(long timestamp,int kind,long endTime)
    {
        this.timestamp = timestamp;
        this.kind = kind;
        this.endTime = endTime;
        this.offset = 0;

    }
}
