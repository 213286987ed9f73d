/*
 * Callback contract for a push connection. PushListener declares the same four callbacks, so an
 * implementation can forward each event to a listener. isPersistent reports the connection mode.
 */
package app.connection;

import com.galdavik.txflexapp.core.communication.push.PushConnectionInfo;

public interface PushClient {
    interface PushListener {
        void notifyState(int state);

        void notifyStop();

        void onMessage(Object data, long timeToken);

        void onConnectionInfo(PushConnectionInfo connectionInfo);
    }

    void notifyState(int state);

    void notifyStop();

    void onMessage(Object data, long timeToken);

    void onConnectionInfo(PushConnectionInfo connectionInfo);

    boolean isPersistent();
}
