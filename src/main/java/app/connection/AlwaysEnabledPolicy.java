package app.connection;

import app.control.Toggle;

/**
 * Policy that always allows the connection.
 */
public class AlwaysEnabledPolicy implements Toggle {
    /**
     * Connection is never disabled by this policy.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
