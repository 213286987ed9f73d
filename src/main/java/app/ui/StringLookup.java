/*
 * Text lookup by numeric id, with alias methods for callers.
 */
package app.ui;

/**
 * Gives the text (from the instruction set) for a text id. Callers ask for it under several
 * names; all of them give the text that formatTime gives.
 */
public interface StringLookup {
    /**
     * The only method implementers write; the three defaults forward to it.
     */
    String formatTime(long id);

    default String formatTimestamp(long id) {
        return formatTime(id);
    }

    default String getString(long id) {
        return formatTime(id);
    }

    default String lookupString(long id) {
        return formatTime(id);
    }
}
