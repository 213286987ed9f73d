/*
 * Message states, each carrying a label equal to its constant name except NONE, whose label is the
 * empty string.
 */
package app.textmessage;

public enum MessageStatus {

    NONE(""),
    CREATED("CREATED"),
    SENT("SENT"),
    DELIVERED("DELIVERED"),
    FORWARDED("FORWARDED"),
    READ("READ"),
    TREATED("TREATED"),
    REPLIED("REPLIED"),
    DELETED("DELETED"),
    TIMEOUT("TIMEOUT"),
    PERSONAL("PERSONAL"),
    PREDEFINED("PREDEFINED");

    public final String label;

    MessageStatus(String label) {
        this.label = label;
    }

    /**
     * Builds a new array on each call, so a caller can modify it without affecting other callers.
     */
    public static MessageStatus[] allValues() {
        return new MessageStatus[] { NONE, CREATED, SENT, DELIVERED, FORWARDED, READ, TREATED, REPLIED, DELETED, TIMEOUT, PERSONAL, PREDEFINED };
    }

    public static MessageStatus fromLabel(String label) {
        // Null and the empty label both map to NONE, and any other label goes to valueOf, which
        // matches by constant name ("READ" gives READ) and throws IllegalArgumentException for an
        // unknown label.
        if (label == null || NONE.label.equals(label)) {
            return NONE;
        } else {
            return MessageStatus.valueOf(label);
        }
    }

    public String getLabel() {
        return label;
    }
}
