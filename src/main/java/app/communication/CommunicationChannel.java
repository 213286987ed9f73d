/*
 * Operations common to every channel: query the connection state, drop the current connection, or
 * stop.
 */
package app.communication;

public interface CommunicationChannel {
    boolean isConnected();

    void disconnect();

    void stop();
}
