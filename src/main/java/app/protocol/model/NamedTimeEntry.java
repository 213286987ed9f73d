/*
 * IdentifiedEntity with a base time and repeat flag fixed at construction, plus a label that
 * starts null and may be set later.
 */
package app.protocol.model;

import app.model.IdentifiedEntity;

public final class NamedTimeEntry extends IdentifiedEntity {


    public final long baseTime;

    public String label;

    public final boolean repeating;
    public NamedTimeEntry(long id, long timestamp, boolean repeats) {
        // The id goes to IdentifiedEntity; baseTime and repeating are final and cannot change
        // afterwards.
        super(id);
        this.baseTime = timestamp;
        this.repeating = repeats;
    }

    public String getLabel() {
        return this.label;
    }

    public long getBaseTime() {
        return this.baseTime;
    }

    public boolean getRepeating() {
        return this.repeating;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
