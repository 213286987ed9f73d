/*
 * Push client that turns a JSON credential into a running PubNubPushService and relays that
 * service's callbacks to one PushListener. connect parses the credential, records its channel name
 * as pushId, tears down any previous service and starts a new one with this object as callback
 * target. disconnect stops and drops the service, while stop only cleans it up and keeps the
 * reference. Within this class, the persistence flag only sets the log prefix and is returned by
 * isPersistent.
 */
package app.connection;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.push.PushConnectionInfo;
import com.galdavik.txflexapp.core.communication.push.PushCredential;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.context.FlexApplication;
import app.push.PubNubPushService;
import app.push.PushConnectionController;

public final class ServerPushClient implements PushClient {
    public PushConnectionController mPubNubManager = null;
    /**
     * Set by connect. The service is only started inside connect after this is assigned, so its
     * callbacks find a listener here.
     */
    public PushListener mListener = null;
    /**
     * Empty until a credential is parsed. It keeps the previous channel name when connect gets an
     * empty credential.
     */
    public String pushId = "";

    public boolean mIsPersistent;
    public String logTag;

    @Override
    public void notifyState(int state) {
        mListener.notifyState(state);
    }

    @Override
    public void notifyStop() {
        mListener.notifyStop();
    }

    @Override
    public void onMessage(Object payload, long timeToken) {
        mListener.onMessage(payload, timeToken);
    }

    @Override
    public void onConnectionInfo(PushConnectionInfo connectionInfo) {
        mListener.onConnectionInfo(connectionInfo);
    }

    @Override
    public boolean isPersistent() {
        return mIsPersistent;
    }

    public ServerPushClient(boolean isPersistent) {
        mIsPersistent = isPersistent;
        // true gives "[Persistent] ServerPushClient", and false gives "[Default]
        // ServerPushClient".
        this.logTag =
                String.format(
                        "[%s] %s", isPersistent ? "Persistent" : "Default", "ServerPushClient");
    }

    public void stop() {
        LogUtility.log(
                logTag,
                LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER,
                "stop.");

        if (mPubNubManager != null) {
            Log.d(logTag, "stopping push client");
            // cleanUp runs but the reference stays, so isConnected still asks this service and a
            // later disconnect still stops it.
            mPubNubManager.cleanUp();
        }
    }

    public String getPushId() {
        return pushId;
    }

    public boolean isConnected() {
        // With no manager the client is not connected. Otherwise the service's own running state
        // decides.
        return mPubNubManager != null ? mPubNubManager.isRunning() : false;
    }

    /**
     * Returns -1 only for a credential whose technology type is not 0. An empty credential, a
     * successful start and a failure while parsing all return 0. credentialState must be non-null
     * because isEmpty is called on it.
     */
    public int connect(String credentialState, PushListener listener) {
        mListener = listener;

        LogUtility.log(
                LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER,
                logTag + "setup connection");

        // With an empty credential no service is touched, and any running one keeps running.
        if (!credentialState.isEmpty()) {
            try {
                Gson gson = new Gson();
                // Malformed JSON, or an exception from any later step, is caught below and logged,
                // and the method still returns 0.
                PushCredential pushCredentials = gson.fromJson(credentialState, PushCredential.class);
                pushId = pushCredentials.getChannelName();

                // The previous service is stopped before the type check, so a credential with an
                // unsupported type leaves no service running.
                disconnect();

                if (pushCredentials.getTechnologyType() != 0) {
                    LogUtility.log(
                            logTag,
                            LogLevel.LOGLEVEL_ALWAYS,
                            LogType.SERVER,
                            "The technology type is not 0, but "
                                    + pushCredentials.getTechnologyType());
                    return -1;
                }

                // disconnect has just cleared the field, so a new PubNubPushService is created for
                // each accepted credential.
                if (null == mPubNubManager) {
                    mPubNubManager = new PubNubPushService();
                }

                // Passing this makes the service report through the PushClient callbacks, which
                // forward to mListener.
                mPubNubManager.start(
                        pushCredentials, this, FlexApplication.getAppContext());

            } catch (Exception e) {
                LogUtility.log(
                        logTag,
                        LogLevel.LOGLEVEL_NORMAL,
                        LogType.SERVER,
                        "Received PUSH credentials do not return valid JSON");
                LogUtility.logException(
                        logTag,
                        LogType.SERVER,
                        "Received PUSH credentials do not return valid JSON",
                        e);
            }
        }

        return 0;
    }

    public int disconnect() {
        LogUtility.log(
                logTag,
                LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER,
                "stop.");

        if (mPubNubManager != null) {
            Log.d(logTag, "stopping push client");
            mPubNubManager.stop();
            // Clearing the field makes isConnected return false and makes the next connect build a
            // new service.
            mPubNubManager = null;
        }

        return 0;
    }
}
