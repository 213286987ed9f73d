/*
 * Immutable pairing of a numeric id with a text label, both set once in the constructor.
 */
package app.planning;

public class LabeledId {
    public final long id;
    public final String label;
    public LabeledId(long id, String label){
        this.id = id;
        this.label = label;
    }
    public String getLabel() {
        return label;
    }

    public long getId() {
        return id;
    }
}
