/*
 * Callers report link events through these methods and stay independent of where the events are
 * recorded.
 */
package reporting;

/**
 * Reports what happens on the link to the on-board computer: connect attempts, connects,
 * disconnects (forced or not) and exceptions.
 */
public interface ErrorReporter {
    void onConnectAttempt();

    void onForceDisconnect();

    void onConnected();

    void onDisconnected();

    void reportException(Throwable throwable);
}
