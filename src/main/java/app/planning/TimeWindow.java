/*
 * Holds a labelled span from start to end as long values, together with an active flag and a unit
 * string; the constructor sets all five fields, and getters expose start, end, label and unit.
 */
package app.planning;

public class TimeWindow {

    public long                         start;
    public long                         end;
    public String                       label;
    public String                       unit;
    public boolean                      active;


    public TimeWindow (String label, long start, long end, boolean active, String unit) {

        this.label = label;
        this.start = start;
        this.active = active;
        this.end = end;
        this.unit = unit;
    }

    public long getStart () {
        return start;
    }

    public String getLabel () {
        return label;
    }

    public String getUnit () {
        return unit;
    }

    public long getEnd () {
        return end;
    }
}
