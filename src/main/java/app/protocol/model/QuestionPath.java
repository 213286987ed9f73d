/*
 * A question path keyed by id and type, holding an ordered, growable list of event references that
 * callers append to.
 */
package app.protocol.model;

import app.form.model.QuestionPathType;

import java.util.ArrayList;
import java.util.List;

public final class QuestionPath {

    public long key;

    public QuestionPathType type;

    public List<EventRef> entries;


    /**
     * Appends in call order; the find methods in TimedEntry return the first match in that order.
     */
    public void addEntry(EventRef marker) {
        this.entries.add(marker);
    }
    public long getKey() {
        return this.key;
    }

    public QuestionPathType getType() {
        return this.type;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in this path.
     */
    public List<EventRef> getEntries() {
        return this.entries;
    }

    public QuestionPath(long id, QuestionPathType op) {
        this.key = id;
        this.type = op;
        // Starts with an empty, mutable list, so addEntry never meets null.
        this.entries = new ArrayList<>();
    }
}
