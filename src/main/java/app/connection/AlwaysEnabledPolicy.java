package app.connection;

import app.control.ConnectionPolicy;

/**
 * Policy that always allows the connection.
 */
public class AlwaysEnabledPolicy implements ConnectionPolicy {
    /**
     * Connection is never disabled by this policy.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
