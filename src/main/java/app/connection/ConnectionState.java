/*
 * Three connection states, each with a fixed integer code: NONE 0, SEARCHING 1, CONNECTED 2.
 */
package app.connection;

public enum ConnectionState {
    NONE(0), SEARCHING(1), CONNECTED(2);

    public int code;

    ConnectionState(int code) {
        this.code = code;
    }

    /**
     * Returns a new array in code order on each call.
     */
    public static ConnectionState[] allStates() {
        return new ConnectionState[]{ConnectionState.NONE, ConnectionState.SEARCHING, ConnectionState.CONNECTED};
    }

    public int getCode() {
        return code;
    }
}
