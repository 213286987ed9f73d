/*
 * Carries a raw connection state code to its listeners, who read it directly or ask whether it
 * stands for connected or searching.
 */
package app.uievent;

import app.connection.ConnectionState;

public class ConnectionStatus {

    /**
     * A plain int rather than the ConnectionState enum, so any code can be stored and only the
     * comparisons below give it meaning.
     */
    private int status;

    public ConnectionStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * @return true if the connection status is Connected or Searching
     * false otherwise
     */
    public boolean isConnectedOrSearching() {
        // Compares raw codes, so status must hold a ConnectionState code; any other value returns
        // false.
        return status == ConnectionState.CONNECTED.getCode()
            || status == ConnectionState.SEARCHING.getCode();
    }
}
