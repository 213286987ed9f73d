/*
 * Key of priority, timestamp, buffer detail and a reversed flag, ordered by priority alone but
 * compared for equality on all four fields.
 */
package app.protocol.model;

import java.util.Objects;

public final class SortKey implements Comparable<SortKey> {

    public int priority;

    public long timestamp ;

    public BufferInfo detail;

    public boolean reversed ;

    public int getPriority() {
        return priority;
    }

    public BufferInfo getDetail() {
        return detail;
    }
    public long getTimestamp() {
        return timestamp;
    }

    public boolean getReversed() {
        return reversed;
    }

    public SortKey(int priority, long timestamp, BufferInfo detail, boolean reversed) {
        this.priority = priority;
        this.timestamp = timestamp;
        this.detail = detail;
        this.reversed = reversed;
    }



    /**
     * Orders ascending by priority only, so priority 1 sorts before 3. Keys with equal priority
     * compare as 0 even if their timestamps differ. The ints are widened to double for
     * Double.compare, which gives the same order as comparing the ints.
     */
    @Override
    public int compareTo(SortKey other) {
        return Double.compare(priority,other.priority);
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (SortKey.class != obj.getClass())) {
            return false;
        }
        SortKey key = (SortKey) obj;
        // All four fields must match; the detail is compared through BufferInfo's equals.
        if (((getPriority() != key.getPriority()) || (getTimestamp() != key.getTimestamp())) || ((getReversed() != key.getReversed()) || !getDetail().equals(key.getDetail()))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal keys get equal hashes.
        return Objects.hash(getPriority(), getTimestamp(), getDetail(), getReversed());
    }
}
