/*
 * Immutable value that TripActionHandler reads on every tap of the start button.
 */
package app.state;

/**
 * Whether the start button of a trip or place is blocked, with the message shown when it is
 * pressed while blocked (empty for none), and whether planning was enabled when it was computed.
 */
public class TripState {
    /**
     * Must not be null, because TripActionHandler calls isEmpty on it when the state is blocked.
     */
    private final String message;
    private final boolean blocked;
    private final boolean planningEnabled;

    /**
     * Values are stored as given, with no checks.
     */
    public TripState(String message, boolean blocked, boolean planningEnabled) {
        this.message = message;
        this.blocked = blocked;
        this.planningEnabled = planningEnabled;
    }

    public String getMessage() {
        return message;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isPlanningEnabled() {
        return planningEnabled;
    }
}
