/*
 * Abstract base for script entries that carry a ScriptOpcode type and start, end, last-update,
 * elapsed and total times, and that accept an EntryVisitor. startTime also serves as the entry's
 * id: getEntryId and getName return it, and the static finders use EventRef timestamps as keys
 * into a LongSparseArray of entries. Parceling writes the type code followed by five longs. The
 * Parcel constructor takes the type as an argument and reads only the longs, so the type code must
 * be consumed before it is called. CREATOR hands parcels to EntryFactory.
 */
package app.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.LongSparseArray;

import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.listener.EntryVisitor;
import app.form.model.ScriptOpcode;
import planning.EntryFactory;

public abstract class TimedEntry implements Parcelable {

    public ScriptOpcode type;

    public long startTime;

    public long endTime;

    public long lastUpdate;

    public long elapsed;

    public long totalTime;

    public TimedEntry(ScriptOpcode type, long time) {
        this.type = type;
        this.startTime = time;
    }

    /**
     * Walks the range's event references in order, looks up each timestamp in entries and returns
     * the first hit that is an AlphanumericOperation. A reference missing from the map yields null
     * and is skipped; a null range or no match returns null.
     */
    public static AlphanumericOperation findFirstStartEntry(QuestionPath range, LongSparseArray<TimedEntry> entries) {
        if (range == null) {
            return null;
        }

        for (EventRef reference : range.getEntries()) {
            TimedEntry value = entries.get(reference.getTimestamp());
            if (value instanceof AlphanumericOperation) {
                return (AlphanumericOperation) value;
            }
        }
        return null;
    }

    /**
     * Same walk as findFirstStartEntry, but returns the first ChoiceOperation found.
     */
    public static ChoiceOperation findFirstEndEntry(QuestionPath range, LongSparseArray<TimedEntry> entries) {
        if (range == null) {
            return null;
        }

        for (EventRef reference : range.getEntries()) {
            TimedEntry value = entries.get(reference.getTimestamp());
            if (value instanceof ChoiceOperation) {
                return (ChoiceOperation) value;
            }
        }
        return null;
    }
    // Getters and Setters
    public long getElapsed() {
        return elapsed;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The entry's id in the instruction set, which is the value it was created with. */
    public long getEntryId() {
        return startTime;
    }

    public ScriptOpcode getType() {
        return type;
    }

    /** How logs name the entry: its kind and id. */
    public String getName() {
        // Uses the runtime class, so a subclass named Foo with start time 42 gives "Foo 42".
        return getClass().getSimpleName() + " " + startTime;
    }

    public long getEndTime() {
        return endTime;
    }
    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setEndTime(long value) {
        this.endTime = value;
    }



    public abstract void accept(EntryVisitor visitor);

    // Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The type code leads, followed by the five longs in the order the Parcel constructor
        // reads them.
        parcel.writeInt(type.getCode());
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeLong(lastUpdate);
        parcel.writeLong(elapsed);
        parcel.writeLong(totalTime);
    }

    /**
     * Reads only the five longs; the caller must already have read the leading type code and
     * passes the type in.
     */
    public TimedEntry(ScriptOpcode type,Parcel source) {
        this.type = type;
        this.startTime = source.readLong();
        this.endTime = source.readLong();
        this.lastUpdate = source.readLong();
        this.elapsed = source.readLong();
        this.totalTime = source.readLong();
    }

    public static final Creator<TimedEntry> CREATOR = new Creator<TimedEntry>() {
        @Override
        public TimedEntry createFromParcel(Parcel source) {
            return EntryFactory.createEntryFromParcel(source);
        }

        @Override
        public TimedEntry[] newArray(int size) {
            return new TimedEntry[size];
        }

    };
}
