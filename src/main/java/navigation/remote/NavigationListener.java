/*
 * Receives connection changes and forwarded service events from the navigation service client.
 */
package navigation.remote;

public interface NavigationListener {

    void onConnected();
    void onDisconnected();
    void onEvent(int eventKind, String message);
}
