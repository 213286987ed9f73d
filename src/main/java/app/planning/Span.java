/*
 * Mutable pair of long start and end values, both 0 until set; nothing checks that start comes
 * before end.
 */
package app.planning;

public class Span {
    public long start =0;
    public long end = 0;

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public Span() {
    }
}
