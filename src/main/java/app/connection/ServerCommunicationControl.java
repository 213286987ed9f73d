/*
 * Coordinates the app's connection to a server. For a connection string it builds a protocol
 * object: a TCP client when the string looks like an IPv4 address with a port, and the injected
 * REST service otherwise. It then starts that protocol on a background thread. The REST state set
 * here and the push state read from PushCommunicationControl are merged into one overall
 * connection state. Changes to that state are tracked as analytics events and sent to a UI handler
 * as empty messages. The allowed flag, connection details and push credentials are kept in shared
 * preferences, while reachability checks with a growing retry delay, recovery attempts, keep-alive
 * responses and network callbacks feed back into the same state.
 */
package app.connection;

import io.reactivex.SingleEmitter;
import analytics.AnalyticsEvent;
import analytics.AnalyticsEventType;
import analytics.AnalyticsParam;
import app.analytics.UserPropertyReporter;
import app.callback.RequestCallback;
import app.callback.UniqueMessageIdCallbackRepository;
import app.comm.PairingAdapter;
import app.comm.PairingHandler;
import app.communication.TcpIpClient;
import app.context.FlexApplication;
import app.database.KpiTracker;
import app.flexconfig.TechnicalConfigReader;
import app.protocol.ServerCommunicationInterface;
import app.protocol.ServerCommunicationProtocol;
import app.push.PushCommunicationControl;
import app.settings.KpiTableNames;
import app.util.NetworkUtility;
import app.util.TimeUtility;
import app.util.Utility;
import config.flags.FeedbackSender;
import retrofit2.Callback;
import okhttp3.Request;
import login.LoginSessionHandler;
import tracking.DocumentResultCallbacks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.util.Pair;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.jsonmessages.BaseMessage;
import com.galdavik.txflexapp.logging.ICrashlyticsLogger;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.logging.LoggingController;
import com.galdavik.txflexapp.parsers.CommunicationType;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import io.reactivex.exceptions.UndeliverableException;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is reached through getInstance. The holder class creates it the first time
 * INSTANCE is read. The constructor injects its dependencies at that moment, so the application
 * component must already be usable before the first getInstance call.
 */
public class ServerCommunicationControl {
    /**
     * Static monitor held by stopCommunication and shutdownProtocol, so a stop and a protocol
     * shutdown never run at the same time. It is a separate monitor from the instance lock taken
     * by the synchronized methods.
     */
    public static final Object LOCK = new Object();
    /**
     * Static and initially true. It is switched by setServerEnabled, mostly from the ping result
     * in checkUrlReachable, and read through isServerEnabled.
     */
    public static final AtomicBoolean serverEnabled = new AtomicBoolean(true);
    public ServerCommunicationInterface protocol = null;
    public final PairingHandler sessionManager = new PairingAdapter();
    public Handler uiHandler = null;
    /**
     * Overall state that recalculateConnectionState derives from the push and REST states. It
     * should only be changed through setConnectionState, so that analytics and the UI see every
     * change.
     */
    public ConnectionState connectionState = ConnectionState.NONE;
    /**
     * REST side of the overall state. It is written only by setRestConnectionState, which then
     * recalculates the overall state.
     */
    public ConnectionState restState = ConnectionState.NONE;
    /**
     * Holds the last value passed to setPushConnected, as CONNECTED or NONE.
     */
    public ConnectionState lastPushState = ConnectionState.NONE;
    /**
     * URL and IMEI of the protocol most recently set up. setupCommunication and startProtocol
     * assign them. storeConnectionString persists them, and resetAllConnections clears only the
     * IMEI.
     */
    public String serverUrl = "", imei = "";
    /**
     * Origin code of the current connection. A stored value of 37 makes the next
     * setupCommunication stop the old connection first. storeConnectionString persists it as a
     * string.
     */
    public int callFrom = 0;
    /**
     * Gates sendMessageInternal unless a send is forced. Change it through setCommunicationAllowed
     * so the value is persisted and the mode change is reported.
     */
    public boolean communicationAllowed = false;
    public CommunicationType commType = CommunicationType.UNKNOWN;
    public boolean receiverRegistered = false;
    public boolean syncData = false;
    /**
     * Starts as true. onPairingChanged(true) clears it through resume. attemptConnectionRecovery
     * reads it to decide on recovery case I.
     */
    public boolean suspended = true;
    /**
     * The constructor sets it to false and stopCommunication with reinit clears it again. While it
     * is false, ConnectivityReceiver ignores every broadcast.
     */
    public boolean serviceEnabled;
    /**
     * Debounce flag for parseTechnicalConfig. A timer resets it five seconds after each accepted
     * request.
     */
    public boolean technicalConfigRequested;
    /**
     * Static retry delay in seconds, shared by all callers. checkUrlReachable sets it to 5 after a
     * successful ping and raises it toward 900 after failures. It also sets the cooldown between
     * two checks.
     */
    public static long retryDelaySeconds = 60;

    @Inject
    public UserPropertyReporter modeNotifier;

    @Inject
    public DocumentResultCallbacks eventBus;

    public ServerCommunicationControl() {
        FlexApplication.getInstance().getAppComponent().inject(this);
        serviceEnabled = false;
    }

    /**
     * Broadcast receiver bound to this instance. It reacts only while serviceEnabled is true.
     */
    public final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * A bound method reference created once. onConnectedWithPushCredentials adds this exact object
     * and stopCommunication removes it, so removal finds the same listener that was registered.
     */
    public final ConnectionControl.StateListener pushConnectionListener = this::onPushConnectionChanged;
    /**
     * @GuardedBy("self")
     */
    public long lastUrlReachableCheck = 0;
    /**
     * Set by requestStop when the server is disabled. Cleared by clearStopRequest on enable, on
     * stop, on protocol shutdown and in finalize.
     */
    public boolean stopRequested = false;

    @Inject
    public FeedbackSender outbox;

    @Inject
    public LoginSessionHandler pushManager;

    @Inject
    public ICrashlyticsLogger crashlyticsLogger;

    @Inject
    public RestService restService;

    public static ServerCommunicationControl getInstance() {
        // Reading INSTANCE is what triggers creation of the single instance on first use.
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final ServerCommunicationControl INSTANCE = new ServerCommunicationControl();
    }

    /**
     * This method sets the Connection State
     *
     * @param newState of ConnectionState
     */
    public final void setConnectionState(ConnectionState newState) {
        // The log is written before the comparison, so calls that change nothing are still visible
        // in the log.
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  changing connection state from " + connectionState + " to " + newState);
        // Only a real change fires the analytics event and UI message 9871. Setting the same state
        // again produces neither.
        if (connectionState != newState) {
            connectionState = newState;
            eventBus.track(new AnalyticsEvent.Builder(AnalyticsEventType.CONNECTION_STATE_HAS_CHANGED_SERVER)
                    .put(AnalyticsParam.CONNECTION_STATE, connectionState.name())
                    .build());
            sendUpdateToUi(9871);
        }
    }

    /**
     * This methods recalculate the state of connection
     */
    public final void recalculateConnectionState() {
        // Both sides CONNECTED gives CONNECTED, and both NONE gives NONE. Any other mix gives
        // SEARCHING. For example, push NONE with REST CONNECTED gives SEARCHING, and push
        // SEARCHING with REST NONE also gives SEARCHING.
        ConnectionState newState = ConnectionState.NONE;
        ConnectionState statePush = PushCommunicationControl.current().getState();
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " recalcConnectionState - StatePUSH: " + statePush + ", StateREST : " + restState);
        if (statePush == ConnectionState.CONNECTED && restState == ConnectionState.CONNECTED)
            newState = ConnectionState.CONNECTED;
        else if (statePush != ConnectionState.NONE || restState != ConnectionState.NONE)
            newState = ConnectionState.SEARCHING;
        setConnectionState(newState);
    }

    /**
     * Enables or disables server communication
     *
     * @param allow a boolean value to either enable or disable server communication
     */
    public void requestCommunication(boolean allow) {
        // Delegates without force. A repeated allow=true still acts while the overall state is not
        // CONNECTED.
        requestCommunicationChange(allow, false);
    }

    /**
     * This method either enables or disables server communication. If allowed it starts the main service
     * and parses the technical configuration, otherwise it stops communication
     *
     * @param allow true to switch communication on, false to switch it off
     * @param force applies the change even when the allowed value is unchanged
     */
    public final void requestCommunicationChange(boolean allow, boolean force) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  requestCommunicationChange " + allow);
        // Acts when the flag would change, when forced, or when allowing while not yet CONNECTED.
        // For example, with communicationAllowed already true and the state SEARCHING, a call with
        // allow=true starts the service again. A call with allow=false while already disallowed
        // does nothing.
        if (communicationAllowed != allow || force || (allow && getConnectionState() != ConnectionState.CONNECTED)) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " requestCommunicationChange  communicationAllowed : "
                    + communicationAllowed);
            FlexApplication flexApp = (FlexApplication) FlexApplication.getAppContext();
            Activity currentActivity = flexApp.getActivity();
            // The disallow path stops with reset and asks to unpair. reinit is false, so the
            // network callback and serviceEnabled are left as they are.
            if (!allow) {
                stopCommunication(true, false, true);
            } else if (null != currentActivity) {
                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  requestCommunicationChange  start Mainservice - Current Activity : "
                        + currentActivity.getLocalClassName());
                Intent serviceIntent = new Intent(currentActivity, MainService.class);
                serviceIntent.setAction("com.galdavik.txflexapp.mainservice.action.startservercommunication");
                serviceIntent.putExtra("com.galdavik.txflexapp.mainservice.extra.calledfrom", 34);
                currentActivity.startForegroundService(serviceIntent);

                Utility.parseTechnicalConfig(currentActivity, 34);
            } else {
                Context appContext = flexApp.getAppContext().getApplicationContext();
                if (appContext != null) {
                    Intent serviceIntent = new Intent(appContext, MainService.class);
                    serviceIntent.setAction("com.galdavik.txflexapp.mainservice.action.startservercommunication");
                    serviceIntent.putExtra("com.galdavik.txflexapp.mainservice.extra.calledfrom", 34);
                    appContext.startForegroundService(serviceIntent);
                }
            }

            // The flag is written after the service start or stop. setCommunicationAllowed
            // persists it and reports a mode change even when a forced call leaves the value
            // unchanged.
            setCommunicationAllowed(allow);

            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " requestCommunicationChange allowed changed to " + allow);
        }
    }

    /**
     * This method resets the IMEI and the call origin and writes them, together with the
     * communication allowed flag, to shared preferences
     */
    public final void resetAllConnections() {
        // Clears the IMEI and origin both in memory and in preferences. The current allowed flag
        // is rewritten as is, and serverUrl together with the stored server credentials are left
        // untouched.
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "resetAllConnections");
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        imei = "";
        callFrom = 0;
        prefs.writeString("ImeiForServer", imei);
        prefs.writeString("CallFromServer", String.valueOf(callFrom));
        prefs.writeString("ServerCommunicationAllowed", String.valueOf(communicationAllowed));
    }

    /**
     * This method sets the REST connection state to "CONNECTED", stores the push credentials
     * and starts the push connection
     *
     * @param pushData the received push credentials
     */
    public void onConnectedWithPushCredentials(String pushData) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "connected through REST and received Push credentials");
        // REST becomes CONNECTED first. That stores the connection string when the protocol is
        // connected and recalculates the overall state, which stays SEARCHING until push also
        // connects.
        setRestConnectionState(ConnectionState.CONNECTED);
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        prefs.writeString("PushCredentials", pushData);
        // The listener is added before start, so any push state change reported once start runs
        // reaches onPushConnectionChanged and updates the overall state.
        PushCommunicationControl.current().addListener(pushConnectionListener);
        PushCommunicationControl.current().start();
    }

    /**
     * This method revalidates the Auth Token through the protocol
     */
    public void revalidateAuthToken() {
        // Without a protocol or a communication layer there is nothing to restart, so the call
        // only logs.
        if (null == protocol || null == protocol.getCommunication()) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "no protocol so not validating the token ");
            return;
        }
        try {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Revalidating the Auth Token");
            // Any exception from the restart is logged twice and swallowed, so callers get no
            // failure signal.
            protocol.restartRestService();
        } catch (Exception e) {
            LogUtility.logException(LOG_TAG, LogType.SERVER, "Exception while validating the token", e);
            Log.e(LOG_TAG, "Exception while sending data", e);
        }
    }

    /**
     * This method send a message to server and does not wait until it responds again.
     */
    public void sendMessage(BaseMessage msg) {
        // Zero id and no callback: the message gets a freshly generated id and no response
        // handler.
        sendMessageWithCallback(msg, BigInteger.valueOf(0), null);
    }

    /**
     * Send message to server with id and callback
     * <p>
     * If id is the zero instance a new message id is used
     */
    public void sendMessageWithCallback(BaseMessage msg, BigInteger id, RequestCallback callback) {
        // Delay 0 and force false: the message goes out at once, and only while communication is
        // allowed.
        sendMessageInternal(msg, id == BigInteger.valueOf(0) ? UniqueMessageIdCallbackRepository.nextMessageId() : id,
                callback, false, 0);
    }

    /**
     * Send message to server with id and callback, also when communication is not allowed if force is true
     */
    public void sendMessageWithCallbackAndForce(BaseMessage msg, BigInteger id, RequestCallback callback, boolean force) {
        // The id is passed through unchanged. A zero id is still replaced inside
        // sendMessageInternal.
        sendMessageInternal(msg, id, callback, force, 0);
    }

    /**
     * Sends the message at once, or with the given delay if it is not zero. A zero id gets a new
     * message id; if communication is not allowed and not forced only the outbox is informed.
     */
    public void sendMessageInternal(BaseMessage msg, BigInteger id, RequestCallback callback, boolean force, long delayMs) {

        // Only an id that arrives as zero and is generated here makes the outbox path possible.
        boolean useOutbox = false;

        // equals compares by value, so any BigInteger holding zero counts, whatever instance it
        // is.
        if (id.equals(BigInteger.valueOf(0))) {
            id = UniqueMessageIdCallbackRepository.nextMessageId();
            useOutbox = true;
        }

        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "sending doc with for id " + id.toString(10) + " -Class: " + msg.getClass());

        // force skips the allowed check, but a protocol with a communication layer is still
        // required. Without one, the message is only logged.
        if (force || isCommunicationAllowed()) {

            if (protocol != null && protocol.getCommunication() != null) {
                try {
                    // A zero delay uses sendDataNow, and any other delay uses sendData with
                    // delayMs. Exceptions from either are logged and swallowed, and the callback
                    // is not told of them here.
                    if (delayMs == 0) {
                        protocol.sendDataNow(msg, false, 0, true, false, id, callback, force);
                    } else {
                        protocol.sendData(msg, false, 0, true, false, id, callback, force, delayMs);
                    }
                } catch (Exception e) {
                    LogUtility.logException(LOG_TAG, LogType.SERVER, "error trying to send " + msg, e);
                    Log.e(LOG_TAG, "Exception while sending data", e);
                }
            } else {
                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "no protocol so not sending " + msg);
            }

        } else {

            // When sending is not allowed the message is not queued here. Only a generated id is
            // handed to outbox.setServerTime, and a caller-supplied id triggers nothing.
            if (useOutbox) {
                outbox.setServerTime(id);
            }
        }
    }

    /**
     * This methods takes an integer "i" and send a message to User Interface accordingly
     */
    public final void sendUpdateToUi(int i) {
        // The integer becomes the what value of an empty message, so the handler tells updates
        // apart by that code alone. This class sends 9871 on connection state changes and 9875
        // from setSyncData.
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " sendUpdateToUI " + i);
        // With no handler set, the update is logged and dropped. It is not replayed later.
        if (null != uiHandler) {
            uiHandler.sendEmptyMessage(i);
        } else {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER,
                    "mHandler null when trying to update the UI");
        }
    }

    /**
     * If push has connection state connected the protocol communication is closed
     */
    public void setPushConnected(boolean bIsPushConnected) {

        // A connected push channel closes the protocol communication. A disconnected one only
        // records NONE and leaves the protocol as it is.
        if (bIsPushConnected) {

            lastPushState = ConnectionState.CONNECTED;

            if (protocol != null) {
                protocol.closeCommunication();
            }

        } else {
            lastPushState = ConnectionState.NONE;
        }
    }

    /**
     * This method sets the handler that receives the UI updates
     */
    public synchronized void setUiHandler(Handler handler) {
        // The handler may be null, and sendUpdateToUi then drops updates until a handler is set
        // again.
        uiHandler = handler;
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "setting mHandler to " + (null != uiHandler ? uiHandler.toString() : "null"));
    }

    /**
     * This method changes the communication allowed value, writes the new value into
     * shared preferences, logs the change and notifies the mode change
     */
    public final void setCommunicationAllowed(boolean allow) {
        // The previous value is captured for the OLD_CONNECTION_MODE parameter of the event.
        boolean old = communicationAllowed;
        communicationAllowed = allow;
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("ServerCommunicationAllowed",
                String.valueOf(communicationAllowed));

        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " requestCommunicationChange allowed changed to " + allow);

        // isIncoming is false, so the event marks this change as not coming from shared
        // preferences.
        notifyCommunicationModeChanged(old, false);
    }

    /**
     * This method publishes a connection mode changed event with the old and new mode
     */
    public final void notifyCommunicationModeChanged(boolean oldValue, boolean isIncoming) {
        // Both modes are derived from booleans through CommunicationType, using the field for the
        // new mode and the argument for the old one.
        String newMode = CommunicationType.fromIsServerCommunicationAllowed(communicationAllowed).name;
        String oldMode = CommunicationType.fromIsServerCommunicationAllowed(oldValue).name;
        // User properties are reported before the event is tracked, on every call, even when old
        // and new mode are equal.
        modeNotifier.report();
        eventBus.track(new AnalyticsEvent.Builder(AnalyticsEventType.CONNECTION_MODE_HAS_CHANGED)
                .put(AnalyticsParam.OLD_CONNECTION_MODE, oldMode)
                .put(AnalyticsParam.NEW_CONNECTION_MODE, newMode)
                .put(AnalyticsParam.FROM_SHARED_PREFS, isIncoming)
                .build());
    }

    /**
     * This method marks the communication as suspended
     */
    public void suspend() {
        // Only the flag changes. Running communication is not touched.
        suspended = true;
    }


    /**
     * This method marks the communication as no longer suspended
     */
    public void resume() {
        // onPairingChanged calls this when pairing succeeds.
        suspended = false;
    }


    /**
     * Reads the flag without synchronization.
     */
    public boolean isCommunicationAllowed() {
        return communicationAllowed;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isServerEnabled() {
        // Reads the static flag that checkUrlReachable maintains through setServerEnabled.
        return serverEnabled.get();
    }

    /**
     * This method returns connect state
     */
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public ConnectionState getRestConnectionState() { return restState; }

    /**
     * Besides storing the state, it manages the server KPI listener and recalculates the overall
     * state on every call.
     */
    public void setRestConnectionState(ConnectionState connectionState) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Setting connection state REST to " + connectionState);

        // The KPI check uses the overall state from before recalculation. If the overall state is
        // SEARCHING and REST turns CONNECTED, the listener is added. If the overall state is
        // CONNECTED and REST falls to NONE or SEARCHING, it is removed. Passing the current value
        // again skips both.
        if(restState != connectionState) {
            if( (getConnectionState() == ConnectionState.NONE || getConnectionState() == ConnectionState.SEARCHING)
                    && connectionState == ConnectionState.CONNECTED ) {

                KpiTracker.getInstance().addListener(KpiTableNames.MetricType.Server);
            } else if(getConnectionState() == ConnectionState.CONNECTED && (connectionState == ConnectionState.NONE || connectionState == ConnectionState.SEARCHING) ) {

                KpiTracker.getInstance().removeListener(KpiTableNames.MetricType.Server);
            }
        }

        // Assigned even when unchanged, so the store and recalculation below run on every call.
        restState = connectionState;

        // Each CONNECTED call stores the connection string, which only persists it while the
        // communication is connected.
        if(restState == ConnectionState.CONNECTED) {
            storeConnectionString();
        }

        // May change connectionState, firing analytics and UI message 9871.
        recalculateConnectionState();
    }

    /**
     * When paired the REST state becomes CONNECTED (storing the connection string first) and the
     * communication, suspended while the channel was set up, goes on; otherwise it becomes SEARCHING
     */
    public void onPairingChanged(boolean paired) {
        // Called with the pairing result. Pairing resumes communication, and unpairing moves REST
        // to SEARCHING rather than NONE.
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "pairingChanged to " + paired);
        if (paired) {
            resume();
            // When REST is already CONNECTED nothing more happens, so repeated pairing
            // notifications cause no extra state events.
            if (restState != ConnectionState.CONNECTED) {
                storeConnectionString();
                setRestConnectionState(ConnectionState.CONNECTED);
            }
        } else {
            // SEARCHING instead of NONE keeps the overall state at SEARCHING, and if it was
            // CONNECTED the KPI listener is removed.
            setRestConnectionState(ConnectionState.SEARCHING);
        }
    }

    /**
     * When a network becomes available the protocol communication is closed, the push connection
     * is informed and the technical configuration is parsed
     */
    @SuppressLint("NewApi")
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            // Existing communication is closed whenever any network becomes available.
            if (getProtocol() != null) {
                getProtocol().closeCommunication();
            }

            if (NetworkUtility.isNetworkAvailableQuiet(FlexApplication.getAppContext())) {
                // The push side is told only when a network is reported as available.
                PushCommunicationControl.current().onNetworkAvailable();
            }

            // Debounced, so a burst of network callbacks parses the technical configuration at
            // most once per five seconds.
            parseTechnicalConfig(FlexApplication.getAppContext());
        }
    };

    /**
     * This method sets the serverEnabled flag and clears or sets the stop request accordingly.
     * This method is synchronized. So it can be called by one thread at a time.
     *
     * @param bIsServerEnabled that will be set AtomicBoolean serverEnabled
     */
    public synchronized void setServerEnabled(boolean bIsServerEnabled) {
        // Enabling clears any pending stop request, and disabling sets one. Both sides run under
        // the instance lock.
        if (bIsServerEnabled) {
            serverEnabled.set(true);
            clearStopRequest();
        } else {
            serverEnabled.set(false);
            requestStop();
        }

    }

    /**
     * Sets up a new protocol for the given connection string and starts it on a new thread.
     * Returns false if the string is null or a connection for the same URL already exists.
     */
    public final boolean setupCommunication(String serverUrlWithIp, int callFrom) {

        // A null string is rejected before any state is touched.
        if (serverUrlWithIp == null) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "setupCommunication but service connection string is null, so return false");
            return false;
        }

        // Trimmed before any comparison, so surrounding spaces do not count as a URL change.
        serverUrlWithIp = serverUrlWithIp.trim();

        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // The IMEI comes from preferences and defaults to an empty string.
        String imeiTxSky = prefs.readString("ImeiTxsky", "");

        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                "ServerCommunicationControl: setupCommunication for service connection string '" + serverUrlWithIp + "' - " + imeiTxSky);

        // this.callFrom is the stored origin, not the parameter. After stopping, serverUrl is
        // cleared, so the same-URL check below cannot match.
        if (this.callFrom == 37) {
            stopCommunication(false, false, true);
            this.callFrom = 0;
            this.serverUrl = "";
        }

        // An early return needs the same URL, a communicating and connected protocol, and a
        // parameter callFrom other than 34. With origin 34 a fresh protocol is always built.
        if (protocol != null && serverUrlWithIp.equals(serverUrl) && protocol.isCommunicating()) {

            if (protocol.isConnected() && callFrom != 34) {
                LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SERVER,
                        "ServerCommunicationControl: not starting connection for existing URL: " + serverUrl + " - " + imei);
                return false;
            }
        }

        // A different URL stops the old protocol with reset before the new URL and IMEI are stored
        // in the fields.
        resetIfUrlChanged(serverUrlWithIp);
        serverUrl = serverUrlWithIp;
        imei = imeiTxSky;

        // Push credentials are read only for origin 9. For any other origin an empty string is
        // passed on, and startProtocol writes nothing.
        String strPushCred = "";
        if (callFrom == 9) {
            strPushCred = prefs.readString("PushCredentials", "");
        }

        String strPushCredNew = strPushCred;

        ServerCommunicationInterface protocolNew = new ServerCommunicationProtocol();

        // Starts as an error code, so only a path that actually sets a communication layer leads
        // to starting the protocol.
        int result = NO_URL_SERVICE_ERROR;

        // direct connection clients use an IpV4 address
        String[] serverUrlNoIp = serverUrlWithIp.split("[:]");
        if (2 == serverUrlNoIp.length) {
            String[] serverUrlNoIpSplit = serverUrlNoIp[0].split("[.]");
            if (4 == serverUrlNoIpSplit.length) {
                protocolNew.setCommunication(new TcpIpClient());
                result = NETWORK_CONNECT;
            }
        }

        // Strings not matched as address and port fall back to the REST checks in
        // configureProtocol.
        if (result != NETWORK_CONNECT) {
            result = configureProtocol(serverUrlWithIp, protocolNew);
        }

        if (result != NETWORK_CONNECT) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_INCREASED, LogType.SERVER, "connection string not valid, so not changing anything");

        } else {
            // serverUrlWithIp is reassigned by trim and is therefore not effectively final. These
            // copies let the lambda capture the values.
            final int callFromLocal = callFrom;
            final String strPushCredLocal = strPushCredNew;
            final String serverUrlWithIpLocal = serverUrlWithIp;
            final ServerCommunicationInterface protocolNewLocal = protocolNew;
            final String imeiTxSkyLocal = imeiTxSky;

            // The protocol field is replaced on the new thread, so right after this returns,
            // getProtocol can still return the previous protocol.
            new Thread(() -> startProtocol(protocolNewLocal, serverUrlWithIpLocal, imeiTxSkyLocal, callFromLocal, strPushCredLocal)).start();
        }

        // true is returned whenever no early return was taken, including when neither a TCP nor a
        // REST layer could be configured.
        return true;
    }

    /**
     * This method sets the REST communication on the protocol if a SIM card is present and the URL is valid.
     * Returns NETWORK_CONNECT, NO_URL_SERVICE_ERROR or NO_NETWORK_ERROR.
     */
    public final int configureProtocol(String serverUrlWithIp, ServerCommunicationInterface protocol) {

        int result;

        // A SIM card is checked before the URL. Without one the result is NO_NETWORK_ERROR even
        // for a valid URL.
        if (Utility.hasSimCard(false)) {

            if (Utility.isValidUrl(serverUrlWithIp)) {
                // The shared injected REST service becomes the communication layer of the given
                // protocol.
                protocol.setCommunication(restService);
                result = NETWORK_CONNECT;
            } else {
                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_INCREASED,
                        LogType.SERVER, "invalid URL: " + serverUrl + ", so not setting up REST");
                result = NO_URL_SERVICE_ERROR;
            }
        } else {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_INCREASED,
                    LogType.SERVER, "no SIM card present to connect to " + serverUrl + " - " + imei);
            result = NO_NETWORK_ERROR;
        }
        return result;
    }

    /**
     * This method sets the stop request flag
     */
    public final synchronized boolean requestStop() {
        // Always returns true, and only sets the flag.
        stopRequested = true;
        return true;
    }

    public ServerCommunicationInterface getProtocol() {
        return protocol;
    }

    /**
     * This method stops server communication. On reset the stored connection details are cleared and the
     * protocol stops communicating, unpairing from sky first if requested and connected.
     *
     * @param reset                    clears the connection details and stops the protocol
     * @param reinit                   unregisters the network callback and marks the service as not enabled
     * @param sendUnpairDeviceFromSky  to unPair from sky
     */
    public void stopCommunication(boolean reset, boolean reinit, boolean sendUnpairDeviceFromSky) {
        // The whole stop runs under the static LOCK, so it cannot interleave with
        // shutdownProtocol.
        synchronized (LOCK) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                    "stop with reset " + reset + " , init " + reinit + " , sendUnpairDeviceFromSky " + sendUnpairDeviceFromSky);

            // Only a reinit unregisters the network callback, and only if it is marked as
            // registered.
            if (reinit && receiverRegistered) {
                unregisterNetworkCallback();
            }

            // Any pending stop request is dropped because the stop is being carried out now.
            clearStopRequest();

            // Logs are flushed before connection state is cleared, so entries written so far are
            // kept.
            LogUtility.flush();

            if (reset) {
                resetAllConnections();

                if (protocol != null) {
                    // Unpairing is sent only while the communication is still connected, because
                    // it has to reach the server. The stored pairing session id is then reset to
                    // 0.
                    if (protocol.getCommunication() != null && protocol.getCommunication().isConnected() && sendUnpairDeviceFromSky) {
                        sessionManager.unpairDevice();
                        ObcCommunicationControl.getInstance().storePairingSessionId(0);
                    }
                    // The protocol object is kept but marked as not communicating, so
                    // setupCommunication's same-URL shortcut will not match it.
                    protocol.setCommunicating(false);
                }
            }

            // REST is set to NONE and push is stopped on every stop, with or without reset. Once
            // push reports NONE, the overall state becomes NONE.
            setRestConnectionState(ConnectionState.NONE);
            PushCommunicationControl.current().stop();
            // Removing the listener stops push changes from recalculating the state until
            // onConnectedWithPushCredentials adds it again.
            PushCommunicationControl.current().removeListener(pushConnectionListener);

            if (reinit) {
                // From now on ConnectivityReceiver ignores broadcasts.
                serviceEnabled = false;
            }
        }
    }

    public final void unregisterNetworkCallback() {
        // Uses the application context to reach ConnectivityManager.
        Context appContext = FlexApplication.getAppContext();

        if (appContext == null) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_ALWAYS,
                    LogType.SERVER, "context is null unregistering Receiver");
        }

        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER, "unregistering Receiver - Build version branch >= N");

        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != cm) {
            // Unregisters the same networkCallback instance that was registered.
            cm.unregisterNetworkCallback(networkCallback);
        }

        // Reset so that stopCommunication does not try to unregister again.
        receiverRegistered = false;
    }

    /**
     * Stops the protocol and clears the stop request
     */
    public void shutdownProtocol() {
        // Takes the same static lock as stopCommunication, then stops the protocol and drops any
        // stop request.
        synchronized (LOCK) {
            if (protocol != null) {
                protocol.stop();
            }
            clearStopRequest();
        }
    }

    /**
     * If a protocol exists and the provided server Url differs from the current one,
     * communication is stopped with reset
     */
    public final void resetIfUrlChanged(String serverUrlWithIp) {
        // Compares with the URL of the current protocol. Without a protocol there is nothing to
        // reset.
        if (protocol != null && !serverUrlWithIp.equals(serverUrl)) {
            stopCommunication(true, false, true);
        }
    }

    public final void startProtocol(ServerCommunicationInterface protocolNew, String serviceConnectionStr, String imeiUsed, int calledFrom, String pushCredentials) {

        // The thread name gets a prefix so log lines from this setup can be traced to it.
        String currentThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("ServerControlSetupComm_" + currentThreadName);

        // The fields are set on this background thread. Earlier readers on other threads may still
        // see the old values.
        protocol = protocolNew;
        serverUrl = serviceConnectionStr;
        imei = imeiUsed;
        callFrom = calledFrom;

        // Only origin 9 persists push credentials, matching the read in setupCommunication.
        if (calledFrom == 9) {
            SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            prefs.writeString("PushCredentials", pushCredentials);
        }

        // SEARCHING is set before the asynchronous setup, so the overall state shows a connection
        // attempt at once.
        setRestConnectionState(ConnectionState.SEARCHING);

        // Returns before the connection completes. The outcome reaches this class later through
        // the state setters.
        protocol.setupCommunicationAsync(serviceConnectionStr, calledFrom);
    }

    /**
     * This method clears the stop request flag
     */
    public final void clearStopRequest() {
        stopRequested = false;
    }

    /**
     * This method stores the connection string to shared preferences
     * if the protocol's communication is connected
     */
    public final void storeConnectionString() {
        // Only a connected communication layer is persisted. Otherwise only a reason is logged.
        if (protocol == null || protocol.getCommunication() == null || !protocol.getCommunication().isConnected()) {
            // describeCommType dereferences protocol, so the null case is handled first.
            String commTypeString = protocol == null ? "no protocol" : describeCommType();
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_ALWAYS,
                    LogType.SERVER, "not storing ConnectionTryString commType = " + commTypeString);
        } else {
            SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            prefs.writeString("ServerCredentials", serverUrl);
            prefs.writeString("ImeiForServer", imei);
            prefs.writeString("CallFromServer", String.valueOf(callFrom));
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM,
                    LogType.SERVER, "storeConnectionTryString " + serverUrl + " - " + imei);
        }
    }

    /**
     * Only valid when protocol is not null. storeConnectionString checks that before calling.
     */
    public final String describeCommType() {
        return protocol.getCommunication() == null ? "no commType" : "not connected";
    }

    /**
     * Sets up communication for the given connection string
     */
    public boolean connect(String serviceConnectionStr, int callFrom) {
        // Same result as setupCommunication: false for a null string or an existing connected URL,
        // true otherwise.
        return setupCommunication(serviceConnectionStr, callFrom);
    }

    /**
     * This method logs and sets syncData and sends an update to the UI
     */
    public void setSyncData(boolean syncData) {
        // The flag is always stored and message 9875 is always sent, even when the value is
        // unchanged.
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "syncdata set to " + syncData);
        this.syncData = syncData;
        sendUpdateToUi(9875);
    }

    /**
     * Ignores the reported state and recomputes from PushCommunicationControl's current state.
     */
    public final void onPushConnectionChanged(ConnectionState state) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " mPushConnectionChangeListener onConnectionChanged  " + state);
        recalculateConnectionState();
    }

    public final void parseTechnicalConfig(Context context) {
        // Calls within five seconds of an accepted one are dropped. For example, calls at 0 s, 3 s
        // and 6 s parse at 0 s and 6 s.
        if (technicalConfigRequested) {
            return;
        }
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "parse technical config called from broadcastreceiver");

        try {
            // Origin 32 is passed on to the parser.
            Utility.parseTechnicalConfig(context, 32);
            // The flag is set only after parsing returns normally. An exception leaves it false,
            // so the next call tries again.
            technicalConfigRequested = true;
            // allow a new request after 5 seconds
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    technicalConfigRequested = false;
                }
            }, 5_000);

        } catch (Exception e) {
            LogUtility.logException(LOG_TAG, LogType.FLEX,
                    "Exception when trigger technical configuration", e);
        }

    }

    /**
     * Inner receiver that uses the outer instance's protocol and flags.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (serviceEnabled) {

                // Only a connectivity action closes communication and informs push.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (protocol != null) {
                        protocol.closeCommunication();
                    }

                    if (NetworkUtility.isNetworkAvailableQuiet(FlexApplication.getAppContext())) {
                        PushCommunicationControl.current().onNetworkAvailable();
                    }
                }

                // Any action received while enabled triggers the debounced parse.
                parseTechnicalConfig(context);

            } else {
                Log.d(LOG_TAG, "ServerCommunicationControl BroadcastReceiver initialized false");
            }
        }
    }

    /*
    Clears the stop request, then calls the superclass finalize method
     */
    @Override
    public void finalize() throws Throwable {
        try {
            // Runs in a try so the superclass finalizer still runs if clearing fails.
            clearStopRequest();
        } finally {
            super.finalize();
        }
    }

    /**
     * Requests the DNS cache to be cleared if a network is available
     */
    public static void clearDnsCache() {
        // Without a context or a network it returns quietly. It differs from
        // clearDnsCacheForcefully only in passing false.
        try {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "MICH - Request to clear the DNS cache");
            Context appContext = FlexApplication.getAppContext();

            if (appContext == null) {
                return;
            }

            boolean isNetworkAvailable = NetworkUtility.isNetworkAvailableLogged(appContext);

            if (!isNetworkAvailable) {
                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL,
                        LogType.SERVER,
                        "Request to clear the DNS cache but no network available");
                return;
            }

            NetworkUtility.clearDnsCache(false);
        } catch (Exception e) {
            // Failures are logged and not rethrown.
            LogUtility.logException(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "MICH - Issue to clear DNS cache ", e);
        }
    }

    /**
     * Requests the DNS cache to be cleared forcefully if a network is available
     */
    public static void clearDnsCacheForcefully() {
        // Same checks as clearDnsCache, but passes true to NetworkUtility.clearDnsCache.
        try {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "MICH - Request to clear the DNS cache");
            Context appContext = FlexApplication.getAppContext();

            if (appContext == null) {
                return;
            }

            boolean isNetworkAvailable = NetworkUtility.isNetworkAvailableLogged(appContext);

            if (!isNetworkAvailable) {
                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL,
                        LogType.SERVER,
                        "Request to clear the DNS cache but no network available");
                return;
            }

            NetworkUtility.clearDnsCache(true);
        } catch (Exception e) {
            LogUtility.logException(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Issue to clear DNS cache ", e);
        }
    }

    /**
     * Retrofit callback for keep-alive requests. It stores the success flag and triggers log
     * upload handling.
     */
    public final Callback<Object> keepAliveCallback = new Callback<Object>() {
        // Preferences are obtained once, when the callback object is created together with the
        // singleton.
        private final SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        @Override
        public void onResponse(retrofit2.Call<Object> call, retrofit2.Response<Object> response) {
            // Every response is logged with URL, method, body and code before the success check.
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "onSuccess Of KeepChannelAlive, Request details are:- Request URL : " + call.request().url()
                    + ", Request Method : " + call.request().method() + ", Request body of API:" + getRequestBody(call.request()) + ", Response code: " + response.code());
            // A non-success code is only logged above, and the stored keep-alive flag is left
            // unchanged.
            if (response.isSuccessful()) {
                try {
                    // The body's string form is parsed as JSON. Missing IsSucceeded or
                    // IsLogRequested keys default to false.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean isSucceeded = jsonObject.optBoolean("IsSucceeded", false);
                    boolean isLogRequested = jsonObject.optBoolean("IsLogRequested", false);
                    LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "IsSucceeded : " + isSucceeded);
                    LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "IsLogRequested : " + isLogRequested);

                    // The latest IsSucceeded value is kept in preferences for readers outside this
                    // callback.
                    preferences.putBoolean("keepChannelAliveIsSucceeded", isSucceeded);

                    // Log handling runs on the io scheduler, keeping record clearing and file
                    // fetching off the callback thread.
                    io.reactivex.Single.<Integer>create(emitter -> handleLogRequest(isLogRequested, emitter))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                                    .subscribe(new io.reactivex.SingleObserver<Integer>() {
                                        private io.reactivex.disposables.Disposable subscription;

                                        @Override
                                        public void onSuccess(Integer code) {
                                            android.util.Log.d(LOG_TAG, "onSuccess: KeepChannelAlive onResponse = " + code);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            android.util.Log.e(LOG_TAG, "onError()", e);
                                        }

                                        @Override
                                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                            // Keeps the disposable handed over at subscription.
                                            subscription = d;
                                        }
                                    });

                } catch (JSONException e) {
                    String msg = "JSONException occurred while parsing Keep Channel alive API response. Message: " + e.getMessage();
                    LogUtility.logException(LOG_TAG, LogType.SERVER,
                            msg, e);
                } catch (Exception e) {

                    String msg = "General exception in processing keep alive. Message: " + e.getMessage();
                    LogUtility.logException(LOG_TAG, LogType.SERVER,
                            msg, e);

                }
            }
        }

        // Clears log records first, passing the allowed flag. Only when logs were requested does
        // it reset the request flag and fetch records for every log type.
        private void handleLogRequest(boolean isLogRequested, SingleEmitter<Integer> emitter) throws Exception {
            LoggingController.getInstance().clearLogRecords(ServerCommunicationControl.getInstance().isCommunicationAllowed());
            if (isLogRequested) {
                LoggingController.getInstance().resetLogFilesRequestedFlag();

                Set<LogType> logTypesToSend = new HashSet<>();
                logTypesToSend = LoggingController.getInstance().getAllLogTypes();
                Log.d("Log Types  To send : ", logTypesToSend.toString());
                LoggingController.getInstance().fetchRecordsToSendFile(logTypesToSend);
            }
        }

        @Override
        public void onFailure(retrofit2.Call<Object> call, Throwable t) {
            // A failed call is only logged and leaves the stored keep-alive flag as it is.
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "onFailure Of KeepChannelAlive, Request details are:- Request URL : " + call.request().url()
                    + ", Request Method : " + call.request().method() + ", Request body of API:" + getRequestBody(call.request()) + ", Failure reason: " + t.toString());
        }
    };

    /**
     * Provides the Request body in String
     *
     * @param request request carries the body to be converted to string format
     * @return The string formatted Request body
     */
    public final String getRequestBody(Request request) {
        // Returns an empty string when the request has no body or writing it fails.
        String body = "";
        try (okio.Buffer buffer = new okio.Buffer()) {
            // A rebuilt request is used to read the body. The body is written to an okio buffer,
            // which try-with-resources closes.
            Request copy = request.newBuilder().build();
            if (copy.body() != null) {
                copy.body().writeTo(buffer);
            }
            body = buffer.readUtf8();
        } catch (Exception e) {
            LogUtility.logException(LOG_TAG, LogType.SERVER, "Exception occurred while generating body :- ", e);
        }
        return body;
    }

    /**
     * Returns true when a recovery case applies, even if the time check skipped the attempt. It
     * returns false when communication is not allowed or neither case holds.
     */
    public synchronized boolean attemptConnectionRecovery(boolean forceCheck) {
        final long now = TimeUtility.getSecondsSince2000();

        ServerCommunicationControl server = ServerCommunicationControl.getInstance();
        boolean serverConnectionIssued = server == null ? false : ServerCommunicationControl.getInstance().isCommunicationAllowed();

        if (serverConnectionIssued) {
            SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            String pushCredentials = preferences.readString(("PushCredentials") , "");

            /*
             * Condition for special auto recovery
             * case I:  the application is not suspended or the connection state is not "CONNECTED"
             * case II: any of:
             *              - push connection is not available
             *              - push credentials are empty
             * Without forceCheck a recovery is only attempted when the last attempt is more than 10 seconds ago.
             */
            boolean caseI = (!ServerCommunicationControl.getInstance().isSuspended() ||
                    ServerCommunicationControl.getInstance().getConnectionState() != ConnectionState.CONNECTED);

            // The push state is read directly from PushCommunicationControl, not from
            // lastPushState.
            boolean pushConnectionDown = PushCommunicationControl.current().getState() != ConnectionState.CONNECTED;

            boolean pushCredValid = pushCredentials != null && !pushCredentials.isEmpty();

            boolean caseII = pushConnectionDown || !pushCredValid;

            if (caseI) {
                // Without forceCheck, at least 11 seconds must have passed. For example, a last
                // attempt at 100 allows a new one at 111 but not at 110. While lastRecoveryAttempt
                // is still 0, only a forced call can attempt.
                if (forceCheck || (lastRecoveryAttempt != 0 && now - lastRecoveryAttempt > 10)) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Special recovery attempt for server connection restore (case I) - push credentials: "
                            + (pushCredValid ? "present" : "empty"));
                    lastRecoveryAttempt = now;

                    // Recovery reconnects to the web service URL from the technical configuration.
                    // An empty or missing URL means no reconnect, but the method still returns
                    // true.
                    String url = TechnicalConfigReader.getWebserviceUrl(FlexApplication.getAppContext());

                    if (null != url && !url.isEmpty()) {
                        // The old protocol is stopped and REST set to SEARCHING before connecting
                        // with origin -1.
                        ServerCommunicationControl.getInstance().shutdownProtocol();
                        ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.SEARCHING);
                        ServerCommunicationControl.getInstance().connect(url, -1);
                    }

                    return true;
                }
                return true;
            } else if (caseII) {

                if (forceCheck || (lastRecoveryAttempt != 0 && now - lastRecoveryAttempt > 10)) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Special recovery attempt for server connection restore (case II) - push credentials empty.");
                    lastRecoveryAttempt = now;
                    // Case II pairs through a new PairingAdapter rather than sessionManager.
                    PairingHandler pair = new PairingAdapter();
                    pair.pairDevice();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Seconds since 2000 of the last recovery attempt. It stays 0 until the first attempt.
     */
    public long lastRecoveryAttempt;

    /**
     * This method checks the connectivity with the server. If the server is reachable, the method sets 'retryDelaySeconds' to 5 and enables the server.
     * If the server is not reachable, the method increases the 'retryDelaySeconds' and disables the server.
     *
     * @param adjustEnabledState  : when true the cool down period between two checks is at least 300 seconds
     * @param returnAndSchedule  :  when called within the cool down period, returns true if the server is enabled, otherwise false with the remaining seconds
     * @return the reachability and the seconds after which to check again, or -1
     */
    public synchronized Pair<Boolean,Long> checkUrlReachable(boolean adjustEnabledState, boolean returnAndSchedule) {
        // The first element is the reachability. The second is the seconds until a retry makes
        // sense, or -1 for no hint.
        Context context = FlexApplication.getAppContext();
        if (protocol == null || context == null) {
            return new Pair<>(false,-1L);
        }

        // With adjustEnabledState the cooldown is at least 300 seconds. For example, a retry delay
        // of 5 gives 300 and a delay of 480 gives 480. Without it the cooldown equals the retry
        // delay.
        long cooldownPeriodInSeconds = 5;
        if (adjustEnabledState) {
            cooldownPeriodInSeconds = retryDelaySeconds < 300 ? 300 : retryDelaySeconds;
        } else {
            cooldownPeriodInSeconds = retryDelaySeconds;
        }

        long secondsSince2000 = TimeUtility.getSecondsSince2000();

        // Inclusive check. For example, last check 1000, cooldown 60 and now 1060 still count as
        // too soon. With returnAndSchedule and the server disabled, the result is (false, 0).
        if (lastUrlReachableCheck + cooldownPeriodInSeconds >= TimeUtility.getSecondsSince2000()) {
            if (returnAndSchedule) {
                if(isServerEnabled()){
                    return new Pair<>(true,-1L);
                }
                return new Pair<>(false,lastUrlReachableCheck + cooldownPeriodInSeconds-secondsSince2000);
            }
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                    "Calling again perform isUrlReachable but too soon (>60) Now: " + TimeUtility.getSecondsSince2000()
                            + " - last time called: " + lastUrlReachableCheck
                            + " - cool down period: " + cooldownPeriodInSeconds);
            return new Pair<>(isServerEnabled(),-1L);
        }
        // Without a network, (false, 5) is returned without touching the last check time or the
        // retry delay.
        if (!NetworkUtility.isNetworkAvailableLogged(context)) {
            return new Pair<>(false, 5L);
        }
        boolean pingResult = false;
        try {
            // The time is stamped before pinging, so a failed or throwing ping also starts the
            // cooldown.
            lastUrlReachableCheck = TimeUtility.getSecondsSince2000();
            pingResult = NetworkUtility.isWebserviceReachable();
            if (!pingResult) {
                // Backoff after a success is 5, then 60, 120, 240, 480 and 900, capped at 15
                // minutes. From the initial 60, the first failure gives 120.
                if (retryDelaySeconds == 5) {
                    retryDelaySeconds = 60;
                } else {
                    retryDelaySeconds = Math.min(retryDelaySeconds * 2, 15 * 60);
                }
                setServerEnabled(false);
            } else {
                retryDelaySeconds = 5;
                setServerEnabled(true);
            }
        } catch (UndeliverableException ex) {
            setServerEnabled(false);
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, ex.getMessage());
            Log.d(LOG_TAG, "UndeliverableException ex: " + ex.getMessage());
        } catch (RuntimeException ex) {
            setServerEnabled(false);
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, ex.getMessage());
            Log.d(LOG_TAG, "RuntimeException ex: " + ex.getMessage());
        }
        // After a real ping there is no schedule hint, so -1 is returned.
        return new Pair<>(pingResult,-1L);
    }

    private static final String LOG_TAG = "ServerCommunicationControl";

    /**
     * Result codes of configureProtocol. setupCommunication only compares against NETWORK_CONNECT.
     */
    final static int NO_URL_SERVICE_ERROR = 2;
    final static int NO_NETWORK_ERROR = 3;
    final static int NETWORK_CONNECT = 1;
}
