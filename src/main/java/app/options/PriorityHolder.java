/*
 * Holds a single int value fixed at construction.
 */
package app.options;

public class PriorityHolder {

    public final int value;

    public PriorityHolder(final int value) {
        this.value = value;
    }
}
