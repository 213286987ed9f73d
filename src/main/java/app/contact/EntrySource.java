package app.contact;

/**
 * Which side made a planning id: none, the server (planning id type 1) or the vehicle. The value is
 * the number sent to and received from the server.
 */
public enum EntrySource {
    NONE(0),
    SERVER(1),
    VEHICLE(2);

    private final int value;

    EntrySource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The same number as {@link #getValue()}, as the feedback contracts name it.
     */
    public int getOrigin() {
        return value;
    }

    /**
     * @return the source with the given value, or NONE for an unknown value
     */
    public static EntrySource fromValue(int value) {
        for (EntrySource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return NONE;
    }
}
