/*
 * Static lookup that turns an int callback type into a readable label. It never throws, so any int
 * can be logged with it.
 */
package util;

/**
 * Names of the push connection callback types, for log lines.
 */
public final class ItemBuilder {

    private ItemBuilder() {
    }

    /**
     * 1 = connected, 3 = disconnected, 4 = timeout or unexpected disconnect, 5 = subscribed; any
     * other type is given as its number.
     */
    public static String typeName(int type) {
        switch (type) {
            case 1:
                return "CONNECTED";
            case 3:
                return "DISCONNECTED";
            case 4:
                return "TIMEOUT_OR_UNEXPECTED_DISCONNECT";
            case 5:
                return "SUBSCRIBED";
            // Unmapped codes, 2 among them, fall back to their decimal text: 2 gives "2".
            default:
                return String.valueOf(type);
        }
    }
}
