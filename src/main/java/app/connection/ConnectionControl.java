/*
 * Contract for a connection: connect and disconnect, state listeners, a state description, and
 * start and stop in blocking or reactive form.
 */
package app.connection;

public interface ConnectionControl {
    void connect();
    void disconnect();

    interface StateListener{
        void onStateChanged(ConnectionState state);
    }

    String describeState(boolean plural);

    boolean start();
    io.reactivex.Observable<Boolean> startAction();

    void stop();
    io.reactivex.Observable<Boolean> stopAction();
}
