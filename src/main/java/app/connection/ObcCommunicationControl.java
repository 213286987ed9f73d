package app.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEventType;
import analytics.AnalyticsParam;
import app.activity.cache.ActivityCacheFacade;
import app.callback.RequestCallback;
import app.codec.IdentifierParser;
import app.comm.DiagnosticsSender;
import app.context.FlexApplication;
import app.control.DriverController;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.database.KpiTracker;
import app.database.ServiceTimesStore;
import app.di.DeviceConnectionController;
import app.messaging.BleRescueTimer;
import app.messaging.Priority;
import app.messaging.SecurityLevel;
import app.messaging.SwitchState;
import app.model.enums.SessionEndReason;
import app.protocol.ObcCommunication;
import app.settings.KpiTableNames;
import app.database.TextMessageDatabase;
import app.files.FilesUtility;
import app.util.PackageUtility;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import net.ixvevel.Packet;
import net.ixvevel.ResponsePacket;
import net.ixvevel.TextPacket;
import reporting.ErrorReporter;
import reporting.InvalidXmlReporter;
import settings.AppSettings;
import tracking.DocumentResultCallbacks;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.UiEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Controls the Bluetooth communication with the on-board computer (OBC).
 */
public class ObcCommunicationControl {
    /**
     * The dependency fields from here through ecoDataRepository are filled by the app component's
     * inject(this) call in the constructor. The dagger.Lazy wrappers create their target on the
     * first get(). This sender is used only by sendDiagnosticIfAppUpdated.
     */
    public dagger.Lazy<DiagnosticsSender> diagnosticSender;
    /**
     * setupCommunication uses this to end the session with INVALID_SESSION_ID when the link has
     * been actively connected with a connect message but without settings for more than 60 time
     * units.
     */
    public dagger.Lazy<DeviceConnectionController> pairingErrorReporter;
    /**
     * Supplies the session-check and paired flags that setupCommunication reads to decide whether
     * the same device must be reset; setupCommunication also clears the paired flag when it resets
     * or switches device.
     */
    public AppSettings appSettings;
    /**
     * Receives every analytics event raised here, and the CONNECTION_STATE user property that
     * updateConnectionState sets on each change.
     */
    public DocumentResultCallbacks eventBus;
    /**
     * Told onConnected when the state first reaches CONNECTED from NONE or SEARCHING, and
     * onDisconnected when it leaves CONNECTED for NONE or SEARCHING.
     */
    public ErrorReporter connectionNotifier;
    /**
     * Null until the first SEARCHING state; handleBleRescueTimer replaces it with
     * BleRescueTimer.getInstance() on every SEARCHING update and stops it on CONNECTED.
     */
    public BleRescueTimer bleRescueTimer;
        /**
         * This controller and the two below are cleared by cleanData when a different device is
         * paired.
         */
        public dagger.Lazy<DriverController> driverRepository;
    public dagger.Lazy<ServiceTimesController> serviceTimeCache;
    public dagger.Lazy<EcoAssistantController> ecoDataRepository;
    /**
     * The current link, created by setupCommunication from the parse result and replaced on each
     * accepted setup. Most methods copy it to a local before the null check so one read is used
     * for both the check and the call.
     */
    public ObcCommunication link = null;
    /**
     * Set by setHandler; sendUiMessage posts empty messages with the given code to it and only
     * logs when it is null.
     */
    public Handler uiHandler = null;
    /**
     * Cleared by setupCommunication, stopConnection and checkAndStartConnectionIfNeeded;
     * storeConnectionString persists the device info only while this is non-empty.
     */
    public String deviceName = "";
    /**
     * Starts at NONE and is assigned only inside updateConnectionState, so every change raises the
     * analytics, UI and rescue timer side effects there.
     */
    public ConnectionState connectionState = ConnectionState.NONE;
    /**
     * The barcode string most recently accepted by initiateConnection (setup result 0);
     * resetPairing and checkAndStartConnectionIfNeeded clear it.
     */
    public String connectionString = "";
    /**
     * Guarded by the "RECEIVER_LOCK" string literal in setupCommunication and stopConnection, so
     * the receiver is registered at most once and unregistered only when registered.
     */
    public boolean receiverRegistered = false;
    /**
     * Stored and returned by setBluetoothMode and getBluetoothMode; no other method here reads it.
     */
    public SecurityLevel obcType = SecurityLevel.HAX;
    /**
     * Set to true when a message is sent while no active link exists; setSyncing posts a UI
     * message only when the value actually changes.
     */
    public boolean syncData = false;
    /**
     * The address taken from the last accepted barcode; setupCommunication compares a new address
     * with it to detect a repeat of the same device.
     */
    public String connectedAddress = "";
    /**
     * In-memory copy of PAIRING_CONNECT_MESSAGE_RECEIVED; isPairingConnected reads it and
     * isPairingComplete needs it together with the settings flag.
     */
    public boolean connectMessageReceived = false;
    /**
     * In-memory copy of PAIRING_SETTINGS_MESSAGE_RECEIVED; onConnectMessageReceived clears it when
     * the stored settings belong to another pairing session.
     */
    public boolean settingsMessageReceived = false;
    /**
     * One receiver instance for the controller's lifetime, so registerReceiver and
     * unregisterReceiver act on the same object.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BluetoothStateChangeReceiver();
    // Counted down when the adapter reports STATE_OFF during a Bluetooth restart
    public CountDownLatch disableLatch = null;
    /**
     * Time of the last adapter restart in the units of TimeUtility.getSecondsSince2000(); 0 lets
     * the first toggleBluetooth call through.
     */
    public long lastRestartTime = 0L;
    /**
     * Emits 9872 each time sendUiMessage finds a handler, whatever code was posted;
     * observeUiEvents delivers these on the main thread.
     */
    public final io.reactivex.subjects.PublishSubject<Integer> uiUpdates = io.reactivex.subjects.PublishSubject.create();
    /**
     * Emits 9871 whenever sendUiMessage is called with that code, even when no handler is set.
     */
    public final io.reactivex.subjects.PublishSubject<Integer> connectionStateUpdates = io.reactivex.subjects.PublishSubject.create();
    /**
     * Read through isAdapterToggling; set by markRestartingBluetooth before a deliberate disable
     * and cleared once enable() succeeds.
     */
    public boolean restartingBluetooth = false;
    /**
     * Time of the last setup that passed the early returns in setupCommunication, in
     * getSecondsSince2000 units; 0 means none yet, which the elapsed-time checks treat as no
     * history. tryServerRecovery also moves it forward.
     */
    public long lastSetupTime = 0L;
    /**
     * Set by the receiver on ACL events and cleared when Bluetooth turns off or the paired device
     * disconnects; waitForObcConnection polls it.
     */
    public boolean obcAclConnected = false;
    /**
     * Cleared in the constructor and when stopConnection is asked to unregister the receiver.
     */
    public volatile boolean started;

    /**
     * The pairing session id lives in SharedPreferences; 0 is what getPairingSessionId returns
     * when nothing is stored and what resetPairing and a forced reset write.
     */
    public static void storePairingSessionId(int sessionId) {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putInt("BLUETOOTH_PAIRING_SESSION_ID", sessionId);
    }

    /**
     * Static, so it always polls the singleton's flag rather than any other instance.
     */
    public static boolean waitForObcConnection() {
        long currentTimeMillis = System.currentTimeMillis();
        // Polls every 500 ms for up to 10 seconds until the receiver reports an ACL connection to
        // the OBC; returns false on timeout or interrupt and restores the interrupt flag. It
        // blocks the calling thread and is reached from toggleBluetooth and enableBluetoothIfNeeded while
        // the adapter lock is held.
        while (!getInstance().isObcAclConnected()) {
            if (System.currentTimeMillis() - currentTimeMillis > 10000L) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "Waited too long for Bluetooth connection technical connection.");
                return false;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first initialised, which
     * happens once and is thread-safe under class-initialisation rules.
     */
    public static ObcCommunicationControl getInstance() {
        return InstanceHolder.instance;
    }

    public static int getPairingSessionId() {
        return SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getInt("BLUETOOTH_PAIRING_SESSION_ID", 0);
    }

    /**
     * Returns true when the barcode differs from the stored last device credentials after both go
     * through IdentifierParser.normalize; setupCommunication wipes local data with cleanData on
     * true.
     */
    public final boolean isDifferentDevice(String barcode) {
        String deviceId = IdentifierParser.normalize(barcode);
        String lastConnectionString = SharedPreferencesUtility.getDeviceCredentials(FlexApplication.getAppContext());
        boolean equals = deviceId.equals(IdentifierParser.normalize(lastConnectionString));
        boolean different = !equals;
        if (!equals) {
            Log.d("ObcCommunicationControl", "Different device " + barcode + " <> " + lastConnectionString);
        }
        return different;
    }

    /**
     * Both the link and its underlying connection must exist; senders fall back to
     * setSyncing(true) otherwise.
     */
    public final boolean hasActiveLink() {
        ObcCommunication link = this.link;
        return link != null && link.getConnection() != null;
    }

    /**
     * Every call in this class passes null for deviceState, so only the device type carries
     * information in these events.
     */
    public final void postBluetoothEvent(AnalyticsEventType eventType, String deviceType, Integer deviceState) {
        AnalyticsEvent event = new AnalyticsEvent.Builder(eventType).put(AnalyticsParam.BLUETOOTH_DEVICE_TYPE, deviceType)
                .put(AnalyticsParam.BLUETOOTH_DEVICE_STATE, deviceState).build();
        eventBus.track(event);
    }

    /**
     * Called by setupCommunication only when the same device is reconnected without a forced
     * reset.
     */
    public final void sendDiagnosticIfAppUpdated() {
        Log.v("ObcCommunicationControl", "Checking if the app was updated");
        if (PackageUtility.wasAppUpdated(FlexApplication.getAppContext())) {
            Log.v("ObcCommunicationControl", "The app was updated, sending diagnostic message.");
            diagnosticSender.get().sendDiagnostics(-1);
        }
    }

    /**
     * First updates the pairing flags by source: unpairing clears the connect flag, PAIR_CONNECT
     * and SETTINGS set their flags, and BT_RECEIVED counts as a reconnection only when the link is
     * connected and settings were already received. Then it may move the state to CONNECTED, and
     * finally forwards the change to the link together with the state seen on entry.
     */
    public void onPairingChanged(boolean paired, PairingTrigger source) {
        ConnectionState oldState = getConnectionState();
        boolean wasConnectMessageReceived = connectMessageReceived;
        int reconnected;
        if (!paired) {
            clearConnectMessageReceived();
            reconnected = 0;
        } else if (source == PairingTrigger.PAIR_CONNECT) {
            onConnectMessageReceived();
            reconnected = 0;
        } else if (source == PairingTrigger.SETTINGS) {
            onSettingsMessageReceived();
            reconnected = 0;
        } else {
            ObcCommunication link;
            if (source == PairingTrigger.BT_RECEIVED && (link = this.link) != null && link.isConnected()
                    && settingsMessageReceived) {
                onConnectMessageReceived();
                reconnected = 1;
            } else {
                reconnected = 0;
            }
        }
        // Example: paired with PAIR_CONNECT or SETTINGS always reaches CONNECTED; paired with
        // BT_SEND never does; paired with BT_RECEIVED does only when the reconnection case above
        // applied.
        if (paired && (source != PairingTrigger.BT_RECEIVED && source != PairingTrigger.BT_SEND
                || reconnected != 0)) {
            storeConnectionString();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                    "ObcCommControl: pairingChanged and received 'Connect' message.");
            updateConnectionState(ConnectionState.CONNECTED);
            // Server recovery is asked for only when this reconnection set the connect flag for
            // the first time, not when it was already set before the call.
            if (reconnected != 0 && !wasConnectMessageReceived && ServerCommunicationControl.getInstance() != null) {
                ServerCommunicationControl.getInstance().attemptConnectionRecovery(true);
            }
        }
        // An unpairing is always forwarded, while a pairing is forwarded only once the connect
        // message has been received, so the link never hears about a pairing that is not yet
        // usable.
        if (this.link != null) {
            boolean initialised = isPairingConnected();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                    "ObcCommControl: pairingChanged: " + paired + " and initialisation state: " + initialised
                    + "from oldState: " + oldState);
            if (paired) {
                if (initialised) {
                    this.link.onPairingChanged(true, oldState);
                }
            } else {
                this.link.onPairingChanged(false, oldState);
            }
        }
    }

    /**
     * Clears both the field and its persisted copy so a restart does not see a stale connect flag.
     */
    public final void clearConnectMessageReceived() {
        connectMessageReceived = false;
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putBoolean("PAIRING_CONNECT_MESSAGE_RECEIVED", Boolean.FALSE);
    }

    /**
     * Complete pairing needs both the connect and the settings message.
     */
    public boolean isPairingComplete() {
        return connectMessageReceived && settingsMessageReceived;
    }

    public boolean isPairingConnected() {
        return connectMessageReceived;
    }

    /**
     * Marks the connect message as received, then checks whether a persisted settings flag still
     * belongs to the current pairing session. The in-memory settings flag is changed only in that
     * mismatch branch.
     */
    public final void onConnectMessageReceived() {
        connectMessageReceived = true;
        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        wrapper.putBoolean("PAIRING_CONNECT_MESSAGE_RECEIVED", Boolean.TRUE);
        Boolean falseValue = Boolean.FALSE;
        if (wrapper.getBoolean("PAIRING_SETTINGS_MESSAGE_RECEIVED", falseValue)) {
            int settingsSessionId = wrapper.getInt("PAIRING_SETTINGS_MESSAGE_RECEIVED_SESSION_ID", 0);
            int sessionId = getPairingSessionId();
            // Settings received in an earlier pairing session are no longer valid
            if (sessionId != settingsSessionId) {
                settingsMessageReceived = false;
                wrapper.putBoolean("PAIRING_SETTINGS_MESSAGE_RECEIVED", falseValue);
                wrapper.putInt("PAIRING_SETTINGS_MESSAGE_RECEIVED_SESSION_ID", sessionId);
            }
        }
    }

    /**
     * Records the session id along with the flag so onConnectMessageReceived can later tell
     * whether these settings still apply.
     */
    public final void onSettingsMessageReceived() {
        settingsMessageReceived = true;
        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        wrapper.putBoolean("PAIRING_SETTINGS_MESSAGE_RECEIVED", Boolean.TRUE);
        wrapper.putInt("PAIRING_SETTINGS_MESSAGE_RECEIVED_SESSION_ID", getPairingSessionId());
    }

    /**
     * Checks that the text is well-formed XML by running it through a SAX parser with a no-op
     * handler; it throws on the first parse error. The bytes are taken with the platform default
     * charset.
     */
    public final void validateXml(String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(new DefaultHandler());
        reader.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
    }

    /**
     * True only when a link exists and it reports itself active.
     */
    public boolean isConnectionActive() {
        ObcCommunication link = this.link;
        return link != null && link.isActive();
    }

    /**
     * Events arrive on the Android main thread; the caller owns the returned Disposable and must
     * dispose it to stop receiving.
     */
    public io.reactivex.disposables.Disposable observeUiEvents(io.reactivex.functions.Consumer<Integer> consumer) {
        return uiUpdates.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /**
     * Same main-thread delivery and disposal rules as observeUiEvents, for connection-state codes.
     */
    public io.reactivex.disposables.Disposable subscribeToConnectionStateUpdates(io.reactivex.functions.Consumer<Integer> consumer) {
        return connectionStateUpdates.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /**
     * Tries a server reconnect only while the OBC link is actively connected, Bluetooth is on, and
     * a previous setup happened more than 10 time units ago. A successful attempt moves
     * lastSetupTime to now, which also restarts the 40, 5 and 60 unit windows checked in
     * setupCommunication.
     */
    public final boolean tryServerRecovery(long now, String address) {
        boolean connected = getInstance().isActivelyConnected();
        boolean restarted = false;
        if (connected && getInstance().isBluetoothOn()) {
            long lastSetup = lastSetupTime;
            if (lastSetup != 0L && now - lastSetup > 10L && ServerCommunicationControl.getInstance() != null) {
                restarted = ServerCommunicationControl.getInstance().attemptConnectionRecovery(false);
                if (restarted) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                            "Special recovery attempt for server connection on pairing [stop/start server comm] - " + address);
                    lastSetupTime = now;
                }
            }
        }
        return restarted;
    }

    /**
     * Re-enables the link, forgets the stored device info and writes session 0, so the next
     * barcode is compared against nothing from the old pairing.
     */
    public final void resetPairing() {
        ObcCommunication link = this.link;
        if (link != null) {
            link.setEnabled(true);
        }
        connectionString = "";
        deviceName = "";
        SharedPreferencesUtility.clearLastDeviceInfo(FlexApplication.getAppContext(), false);
        storePairingSessionId(0);
    }

    /**
     * Plain send: zero reference and no callback.
     */
    public void sendMessage(String content, int transferId, String description) {
        sendMessage(content, transferId, BigInteger.ZERO, null, description);
    }

    /**
     * With transfer id -1 the message goes through sendRequest using the link's own type as
     * transfer id; any other id becomes a TextPacket. When no active link exists the message is
     * not sent and only the sync flag is raised.
     */
    public void sendMessage(String content, int transferId, BigInteger reference, RequestCallback callback,
            String description) {
        if (hasActiveLink()) {
            if (-1 == transferId) {
                sendRequest(content, reference, callback, description);
            } else {
                byte[] bytes = buildTransferBytes(transferId, content);
                // An empty result means the wrapped XML failed validation; the link then gets just
                // the reference and callback details through send() and nothing is queued as a
                // packet.
                if (bytes == null || bytes.length == 0) {
                    if (callback != null) {
                        link.send(reference, callback.uniqueFunctionCode(), callback.callbackArguments());
                    } else {
                        link.send(reference, 0, null);
                    }
                    return;
                }
                Packet message;
                if (callback != null) {
                    message = new TextPacket(transferId, bytes, reference, callback.uniqueFunctionCode(),
                            callback.callbackArguments(), description);
                } else {
                    message = new TextPacket(transferId, bytes, reference, description);
                }
                // The delimiter is taken from the raw content, not from the TxFlex wrapper around
                // it.
                message.setDelimiter(content);
                link.handleMessage(message);
            }
        } else {
            // The content is not stored by this method; only the sync flag changes, which in turn
            // posts a UI message.
            setSyncing(true);
        }
    }

    /**
     * Sends the message written to the given file (a picture answer, see PictureXml) like
     * sendMessage, then removes the file. A file that cannot be read is removed and nothing is sent.
     */
    public void sendFile(String fileName, int transferId, BigInteger reference, RequestCallback callback,
            String description) {
        File file = new File(fileName);
        String content = FilesUtility.readFileText(file);
        FilesUtility.deleteLogged(file);
        if (content != null) {
            sendMessage(content, transferId, reference, callback, description);
        }
    }

    /**
     * Fire-and-forget request with zero reference and no callback.
     */
    public void sendCommand(String content, String description) {
        sendRequest(content, BigInteger.ZERO, null, description);
    }

    /**
     * Uses link.getType() as the transfer id, drops the request silently when the XML is invalid,
     * and raises the sync flag when no active link exists.
     */
    public void sendRequest(String content, BigInteger reference, RequestCallback callback, String description) {
        if (hasActiveLink()) {
            int transferId = link.getType();
            byte[] bytes = buildTransferBytes(transferId, content);
            if (bytes == null || bytes.length == 0) {
                return;
            }
            ResponsePacket message;
            if (callback != null) {
                message = new ResponsePacket(transferId, bytes, Priority.NORMAL, reference,
                        callback.uniqueFunctionCode(), callback.callbackArguments(), description);
            } else {
                message = new ResponsePacket(transferId, bytes, Priority.NORMAL, reference, description);
            }
            message.setDelimiter(content);
            // A request named StartActivity is raised to HIGH priority before the link receives
            // it; all others stay NORMAL.
            if (message.getName().equals("StartActivity")) {
                message.priority = Priority.HIGH;
            }
            link.handleMessage(message);
        } else {
            setSyncing(true);
        }
    }

    /**
     * Posts the code to the UI handler when one is set and then emits 9872 on uiUpdates. Code 9871
     * additionally stores a timestamp and emits on connectionStateUpdates, whether or not a
     * handler exists.
     */
    public void sendUiMessage(int what) {
        Handler uiHandler = this.uiHandler;
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(what);
            uiUpdates.onNext(9872);
        } else {
            Log.d("ObcCommunicationControl", "Handler null when trying to update the UI");
        }
        if (9871 == what) {
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putLong("BTConnectionStateTimestamp", System.currentTimeMillis());
            connectionStateUpdates.onNext(9871);
        }
    }

    public void clearRestartingBluetooth() {
        restartingBluetooth = false;
    }

    /**
     * Only stored; getBluetoothMode returns it.
     */
    public void setBluetoothMode(SecurityLevel obcType) {
        this.obcType = obcType;
    }

    public final void markRestartingBluetooth() {
        restartingBluetooth = true;
    }

    /**
     * Posts code 9871, so setting the name also refreshes the connection-state timestamp and
     * subscribers.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        sendUiMessage(9871);
    }

    /**
     * Logs every request, but the analytics, notifier, KPI, UI and event-queue work runs only when
     * the state actually changes. The timestamp write and handleBleRescueTimer run on every call,
     * so a repeated SEARCHING restarts the rescue timer.
     */
    public final void updateConnectionState(ConnectionState newState) {
        ConnectionState oldState = this.connectionState;
        LogLevel level = LogLevel.LOGLEVEL_NORMAL;
        LogType type = LogType.SKY;
        LogUtility.log(level, type, "Connection state (Update if Not Same)- Current: " + this.connectionState + " New: " + newState);
        Log.d("ObcCommunicationControl", "Connection state (Update if Not Same)- Current: " + this.connectionState + " New: " + newState);
        if (this.connectionState != newState) {
            String stateName = newState.name();
            eventBus.track(new AnalyticsEvent.Builder(AnalyticsEventType.CONNECTION_STATE_HAS_CHANGED_OBC)
                    .put(AnalyticsParam.CONNECTION_STATE, stateName).build());
            ConnectionState current = this.connectionState;
            ConnectionState none = ConnectionState.NONE;
            // The else branch runs only for NONE or SEARCHING moving to CONNECTED. Example:
            // SEARCHING to CONNECTED adds the Bt KPI listener; CONNECTED to NONE removes it;
            // SEARCHING to NONE only tracks the state change.
            if (current != none && current != ConnectionState.SEARCHING || newState != ConnectionState.CONNECTED) {
                if (current == ConnectionState.CONNECTED && (newState == none || newState == ConnectionState.SEARCHING)) {
                    eventBus.track(new AnalyticsEvent.Builder(AnalyticsEventType.UNCONNECTED).build());
                    connectionNotifier.onDisconnected();
                    KpiTracker.getInstance().removeListener(KpiTableNames.MetricType.Bt);
                }
            } else {
                eventBus.track(new AnalyticsEvent.Builder(AnalyticsEventType.CONNECTED).build());
                connectionNotifier.onConnected();
                KpiTracker.getInstance().addListener(KpiTableNames.MetricType.Bt);
            }
            // The field is written after the transition checks, because those checks read the old
            // value through current.
            this.connectionState = newState;
            eventBus.setUserProperty(AnalyticsParam.CONNECTION_STATE, newState.name());
            LogUtility.log(level, type, "ObcCommControl: SendUI update as BT Connection state changed to " + newState);
            sendUiMessage(9871);
            UiEventQueue.getInstance().postEventCode(11125);
        }
        // Written even when the state did not change, so it records the last state request rather
        // than the last transition.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeLong("searching_state_timestamp", System.currentTimeMillis());
        handleBleRescueTimer(oldState, newState);
    }

    /**
     * Returns 0 when the connection was set up, 1 for an unexpected barcode, 2 when the same device is
     * already in use, 3 when a connection attempt is still recent and -1 for an invalid session.
     */
    public final int setupCommunication(String barcode, boolean force) {
        // If the barcode does not parse, the raw barcode stays as the address and the session id
        // is 0; this still goes through the same-device checks before returning 1.
        String address = barcode;
        LogLevel level = LogLevel.LOGLEVEL_NORMAL;
        LogType type = LogType.SKY;
        LogUtility.log(level, type, "Setup communication for barcode = " + barcode);
        long now = TimeUtility.getSecondsSince2000();
        IdentifierParser.Result result = new IdentifierParser(barcode).parse();
        if (result != null) {
            address = result.getValue();
        }
        int sessionId;
        if (result != null) {
            sessionId = result.getCode();
        } else {
            sessionId = 0;
        }
        // Guards against rapid repeated setups for the current device while the link is half-way
        // in either direction.
        if (this.link != null && address.equals(connectedAddress)) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, type,
                    "TESTPAIRISSUES -- setupCommunication - connectionState: " + connectionState + " - isConnected: "
                    + this.link.isConnected());
            // Example: lastSetupTime 1000 and now 1030, same session, not forced, link not
            // connected but available gives 3; at now 1045 the window of 40 has passed and setup
            // continues.
            if ((sessionId == -1 || sessionId == getPairingSessionId()) && !force) {
                if (!this.link.isConnected() && this.link.isAvailable()) {
                    if (now - lastSetupTime <= 40) {
                        return 3;
                    }
                } else if (this.link.isConnected() && !this.link.isAvailable() && now - lastSetupTime <= 40) {
                    return 3;
                }
            }
        }
        boolean forceReset;
        // Decides whether a repeat of the same device, while not in NONE, must be rebuilt. A reset
        // is avoided only when session checking is off or the app is not paired, and the session
        // matches, is -1, the link is actively connected, or Bluetooth is off.
        if (address.equals(connectedAddress) && ConnectionState.NONE != connectionState) {
            if ((appSettings.isSessionCheckDisabled() || !appSettings.isPaired())
                    && (sessionId == -1 || sessionId == getPairingSessionId() || getInstance().isActivelyConnected()
                    || !getInstance().isBluetoothOn())) {
                forceReset = false;
            } else {
                forceReset = true;
            }
            // While actively connected with Bluetooth on, a link still without a connect message
            // more than 5 units after the last setup is forced to reset, and one with connect but
            // no settings after more than 60 units ends the session and returns -1.
            if (getInstance().isActivelyConnected() && getInstance().isBluetoothOn()) {
                if (!getInstance().isPairingConnected()) {
                    long lastSetup = lastSetupTime;
                    if (lastSetup != 0L && now - lastSetup > 5L) {
                        forceReset = true;
                    }
                } else if (!getInstance().isPairingComplete()) {
                    long lastSetup = lastSetupTime;
                    if (lastSetup != 0L && now - lastSetup > 60L) {
                        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, type, "Paired with connect and without settings!!!");
                        pairingErrorReporter.get().handleDisconnect(SessionEndReason.INVALID_SESSION_ID);
                        return -1;
                    }
                }
            }
            // Same device and no reset needed: the link is kept, a server recovery may be
            // attempted, and 2 is returned without touching lastSetupTime beyond what
            // tryServerRecovery does.
            if (!forceReset) {
                tryServerRecovery(now, address);
                LogUtility.log(level, type,
                        "Not accepting the connection string because it's the same device as before: " + address);
                return 2;
            }
        } else {
            forceReset = false;
        }
        // Stamped before the barcode check, so an unparsable barcode also restarts the timing
        // windows.
        lastSetupTime = now;
        if (result == null) {
            LogUtility.log(level, type, "Unexpected barcode format, there's an error in " + barcode);
            return 1;
        }
        // Compares the full barcode, not the parsed address, against the stored credentials.
        boolean differentDevice = isDifferentDevice(barcode);
        // A new device wipes local data; both a new device and a forced reset drop the session id
        // to 0 and clear the paired flag.
        if (differentDevice || forceReset) {
            if (differentDevice) {
                cleanData();
            }
            storePairingSessionId(0);
            appSettings.setPaired(false);
        }
        deviceName = "";
        // A session code of -1 leaves the stored session untouched; any other code is stored as
        // the new pairing session.
        if (result.getCode() != -1) {
            storePairingSessionId(result.getCode());
        }
        ObcCommunication link = this.link;
        if (link != null) {
            link.stop();
        }
        // The old link is stopped before the new one is created. stopConnection(false, false) then runs
        // against the new link before it is started, so the state goes to NONE and that link is
        // disconnected and stopped before start() is called.
        this.link = result.createDecoder();
        connectedAddress = address;
        stopConnection(false, false);
        this.link.pair(connectedAddress);
        // The Bluetooth state receiver follows the link from here until stopConnection unregisters it.
        synchronized ("RECEIVER_LOCK") {
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                FlexApplication.getAppContext().registerReceiver(bluetoothStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                receiverRegistered = true;
            }
        }
        // For a new device or a forced reset the server communication is stopped; its third
        // argument is true only when no reset was forced. A plain reconnect instead checks whether
        // the app was updated.
        if (!differentDevice && !forceReset) {
            sendDiagnosticIfAppUpdated();
        } else {
            ServerCommunicationControl.getInstance().stopCommunication(true, false, !forceReset);
        }
        return 0;
    }

    /**
     * Synchronized on this controller, the same monitor used by stopConnection and
     * initiateConnection.
     */
    public synchronized void setHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
        StringBuilder builder = new StringBuilder().append("setting mHandler to ");
        Handler handler = this.uiHandler;
        Log.d("ObcCommunicationControl", builder.append(handler == null ? "null" : handler.toString()).toString());
    }

    /**
     * Order matters: the receiver is unregistered first, pairing is optionally reset, the state
     * drops to NONE, the pairing flags are cleared, and the link is closed and stopped last. Runs
     * under the controller monitor, which initiateConnection already holds when setupCommunication
     * calls this.
     */
    public synchronized void stopConnection(boolean unpair, boolean unregister) {
        Log.v("ObcCommunicationControl", "stop");
        // Pending log output is flushed before the stop sequence begins.
        LogUtility.flush();
        LogLevel level = LogLevel.LOGLEVEL_MAXIMUM;
        LogType type = LogType.FLEX;
        LogUtility.log("ObcCommunicationControl", level, type, "stop() Started");
        if (unregister) {
            synchronized ("RECEIVER_LOCK") {
                if (receiverRegistered) {
                    Context context = FlexApplication.getAppContext();
                    if (context != null) {
                        Log.d("ObcCommunicationControl", "unregistering Receiver");
                        context.unregisterReceiver(bluetoothStateReceiver);
                        receiverRegistered = false;
                    } else {
                        Log.d("ObcCommunicationControl", "context was null while trying to  unregister receiver");
                    }
                }
            }
        }
        if (unpair) {
            resetPairing();
        }
        // Because the state is already NONE here, the following onPairingChanged call passes NONE
        // to the link as the previous state.
        updateConnectionState(ConnectionState.NONE);
        LogLevel normalLevel = LogLevel.LOGLEVEL_NORMAL;
        LogUtility.log(normalLevel, LogType.SKY, "ObcCommControl: stop to ConnectionState NONE");
        setDeviceName("");
        // The trigger differs only so the two stop kinds can be told apart; both clear the connect
        // flag and forward an unpairing to the link.
        if (unregister) {
            onPairingChanged(false, PairingTrigger.INITIALISATION);
        } else {
            onPairingChanged(false, PairingTrigger.NO_INITIALISATION);
        }
        ObcCommunication link = this.link;
        if (link != null) {
            link.onClose();
            this.link.stop();
            // onPause is called on the link only when the pairing itself is being reset.
            if (unpair) {
                LogUtility.log("ObcCommunicationControl", normalLevel, type, "Clearing Out of Range queue");
                this.link.onPause();
            }
        }
        if (unregister) {
            started = false;
        }
        LogUtility.log("ObcCommunicationControl", level, type, "stop() Ended");
    }

    /**
     * Persists the connection string together with the device name, and skips the write while the
     * name is empty.
     */
    public final void storeConnectionString() {
        if (!getDeviceName().isEmpty()) {
            SharedPreferencesUtility.storeLastDeviceInfo(FlexApplication.getAppContext(), connectionString, deviceName);
            Log.d("ObcCommunicationControl", "storeConnectionTryString " + connectionString + " and name " + deviceName);
        }
    }

    public boolean isObcAclConnected() {
        return obcAclConnected;
    }

    /**
     * Restarts the adapter by disabling it, waiting for STATE_OFF through disableLatch, and
     * enabling it again, all while holding the adapter lock. Without an adapter, or without
     * BLUETOOTH_CONNECT on Android 12 and later, it returns at once.
     */
    @SuppressLint("MissingPermission")
    public void toggleBluetooth(boolean waitForConnection) {
        // String literals are interned, so this lock is the same object as the one in
        // enableBluetoothIfNeeded and the two methods exclude each other.
        synchronized ("LOCK_BA_CHANGE_BT_STATUS") {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            int sdkInt = Build.VERSION.SDK_INT;
            boolean disabled = false;
            // The runtime permission is checked only on Android 12 (API 31) and later; on older
            // releases permitted is 1.
            int permitted = sdkInt >= Build.VERSION_CODES.S && androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED ? 0 : 1;
            if (defaultAdapter == null || permitted == 0) {
                return;
            }
            long now = TimeUtility.getSecondsSince2000();
            // At most one restart per 60 time units from TimeUtility.getSecondsSince2000(); a second call
            // inside the window returns without touching the adapter.
            if (lastRestartTime + 60L <= now) {
                lastRestartTime = now;
                // A fresh latch for each restart, so a STATE_OFF counted for an earlier restart
                // cannot release this one.
                disableLatch = new CountDownLatch(1);
                try {
                    // The restarting flag is set before disable() so enableBluetoothIfNeeded can tell a
                    // deliberate off from one the user chose.
                    getInstance().markRestartingBluetooth();
                    disabled = defaultAdapter.disable();
                    if (!disabled) {
                        // If disable() refuses, the flag is cleared again so enableBluetoothIfNeeded will
                        // not later switch Bluetooth back on.
                        getInstance().clearRestartingBluetooth();
                        return;
                    }
                } catch (Exception e) {
                    LogUtility.logException(LogType.SKY, "issue BT", e);
                } finally {
                    if (disabled) {
                        try {
                            // Waits at most 20 seconds; on timeout or interruption enable() is
                            // still attempted, and any exception from the wait is ignored.
                            disableLatch.await(20L, TimeUnit.SECONDS);
                        } catch (Exception e) {}
                        if (defaultAdapter.enable()) {
                            // The flag stays set when enable() fails, so a later enableBluetoothIfNeeded
                            // call retries turning Bluetooth on.
                            getInstance().clearRestartingBluetooth();
                        }
                    }
                }
                // The optional wait of up to 10 seconds for the OBC ACL connection happens while
                // the adapter lock is still held.
                if (waitForConnection) {
                    waitForObcConnection();
                }
                return;
            }
        }
    }

    /**
     * Runs a reconnect only when the state is NONE or Bluetooth is reported off; it clears the
     * name and string and then retries with the stored credentials, if any.
     */
    public final void checkAndStartConnectionIfNeeded(boolean bluetoothOn) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                "checkAndStartConnectionIfNeeded state " + connectionState + " bluetoothstate " + bluetoothOn);
        if (connectionState == ConnectionState.NONE || !bluetoothOn) {
            deviceName = "";
            connectionString = "";
            String lastConnectionString = SharedPreferencesUtility.getDeviceCredentials(FlexApplication.getAppContext());
            Log.d("ObcCommunicationControl", "get last connectionstring: " + lastConnectionString);
            if (!lastConnectionString.isEmpty()) {
                initiateConnection(lastConnectionString, false);
                // Read after initiateConnection because setupCommunication clears the device name
                // on its way through.
                deviceName = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("DeviceName", "");
            }
            Log.d("ObcCommunicationControl", "checkAndStartConnectionIfNeeded for " + deviceName);
        }
    }

    /**
     * Uses the same permission and adapter checks as toggleBluetooth, but without a restart window
     * or latch.
     */
    @SuppressLint("MissingPermission")
    public void enableBluetoothIfNeeded(boolean waitForConnection) {
        synchronized ("LOCK_BA_CHANGE_BT_STATUS") {
            // Bluetooth is switched on again only when it is off and the off came from
            // toggleBluetooth; an off chosen by the user is left alone.
            if (!isBluetoothOn() && isAdapterToggling()) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                int permitted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED
                        ? 0 : 1;
                if (defaultAdapter == null || permitted == 0) {
                    return;
                }
                // A failed enable() leaves the restarting flag set, so the next call tries again.
                if (defaultAdapter.enable()) {
                    getInstance().clearRestartingBluetooth();
                }
                if (waitForConnection) {
                    waitForObcConnection();
                }
            }
            return;
        }
    }

    /**
     * Wipes data tied to the previous device: eco data, the activity cache, the stored route
     * transfer id (reset to 0), text messages, service times and both driver names.
     */
    public final void cleanData() {
        ecoDataRepository.get().clearData();
        ActivityCacheFacade.getInstance().clear();
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("LAST_ROUTETRANSFERID", String.valueOf(0));
        TextMessageDatabase.getInstance().deleteAllMessages();
        ServiceTimesStore.getInstance().clear();
        serviceTimeCache.get().clear();
        driverRepository.get().setDriverName("");
        driverRepository.get().setCoDriverName("");
        Log.d("ObcCommunicationControl",
                "Cleaned data for ECO and Service times and emptied driver and co-driver names.");
    }

    /**
     * Posts code 9875 only when the flag changes, so repeated sends without a link do not flood
     * the UI.
     */
    public void setSyncing(boolean syncData) {
        if (this.syncData != syncData) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "syncdata to " + syncData);
            this.syncData = syncData;
            sendUiMessage(9875);
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Wraps the content in a TxFlex root with the transfer id and returns its UTF-8 bytes.
     * Example: id 12 and content <A/> give <TxFlex><TransferId>12</TransferId><A/></TxFlex>. On
     * invalid XML it logs, reports and returns an empty array, which the senders treat as failure.
     */
    public final byte[] buildTransferBytes(int transferId, String content) {
        String xml = "<TxFlex><TransferId>" + transferId + "</TransferId>" + content + "</TxFlex>";
        try {
            validateXml(xml);
        } catch (Exception e) {
            String message = "Invalid XML for transfer id " + transferId + " that will not be sent to TX-SKY with length "
                    + xml.length() + " which returns error " + e.getMessage();
            LogUtility.log("ObcCommunicationControl", LogLevel.LOGLEVEL_ALWAYS, LogType.SKY, message);
            LogUtility.logException("ObcCommunicationControl", LogType.SKY, message, e);
            // The report runs on the io scheduler and is not awaited; its Disposable is not kept.
            new InvalidXmlReporter(xml).report.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
            return new byte[0];
        }
        try {
            return xml.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            String message = "UTF-8 encoding not supported while encoding: " + xml + ", stacktrace: " + e;
            LogLevel level = LogLevel.LOGLEVEL_ALWAYS;
            LogType type = LogType.SKY;
            LogUtility.log(level, type, message);
            LogUtility.logException("ObcCommunicationControl", type, message, e);
            return new byte[0];
        }
    }

    public SecurityLevel getBluetoothMode() {
        return obcType;
    }

    /**
     * Maps an Android BluetoothClass.Device constant to its name; an unknown class gives an empty
     * string. The receiver relies on the UNCATEGORIZED name to recognise an OBC on ACL connect.
     */
    public String getDeviceClassName(int deviceClass) {
        String name;
        switch (deviceClass) {
            case 0:
                name = "MISC";
                break;
            case 256:
                name = "COMPUTER_UNCATEGORIZED";
                break;
            case 260:
                name = "COMPUTER_DESKTOP";
                break;
            case 264:
                name = "COMPUTER_SERVER";
                break;
            case 268:
                name = "COMPUTER_LAPTOP";
                break;
            case 272:
                name = "COMPUTER_HANDHELD_PC_PDA";
                break;
            case 276:
                name = "COMPUTER_PALM_SIZE_PC_PDA";
                break;
            case 280:
                name = "COMPUTER_WEARABLE";
                break;
            case 512:
                name = "PHONE_UNCATEGORIZED";
                break;
            case 516:
                name = "PHONE_CELLULAR";
                break;
            case 520:
                name = "PHONE_CORDLESS";
                break;
            case 524:
                name = "PHONE_SMART";
                break;
            case 528:
                name = "PHONE_MODEM_OR_GATEWAY";
                break;
            case 532:
                name = "PHONE_ISDN";
                break;
            case 768:
                name = "NETWORKING";
                break;
            case 1024:
                name = "AUDIO_VIDEO_UNCATEGORIZED";
                break;
            case 1028:
                name = "AUDIO_VIDEO_WEARABLE_HEADSET";
                break;
            case 1032:
                name = "AUDIO_VIDEO_HANDSFREE";
                break;
            case 1040:
                name = "AUDIO_VIDEO_MICROPHONE";
                break;
            case 1044:
                name = "AUDIO_VIDEO_LOUDSPEAKER";
                break;
            case 1048:
                name = "AUDIO_VIDEO_HEADPHONES";
                break;
            case 1052:
                name = "AUDIO_VIDEO_PORTABLE_AUDIO";
                break;
            case 1056:
                name = "AUDIO_VIDEO_CAR_AUDIO";
                break;
            case 1060:
                name = "AUDIO_VIDEO_SET_TOP_BOX";
                break;
            case 1064:
                name = "AUDIO_VIDEO_HIFI_AUDIO";
                break;
            case 1068:
                name = "AUDIO_VIDEO_VCR";
                break;
            case 1072:
                name = "AUDIO_VIDEO_VIDEO_CAMERA";
                break;
            case 1076:
                name = "AUDIO_VIDEO_CAMCORDER";
                break;
            case 1080:
                name = "AUDIO_VIDEO_VIDEO_MONITOR";
                break;
            case 1084:
                name = "AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER";
                break;
            case 1088:
                name = "AUDIO_VIDEO_VIDEO_CONFERENCING";
                break;
            case 1096:
                name = "AUDIO_VIDEO_VIDEO_GAMING_TOY";
                break;
            case 1280:
                name = "PERIPHERAL";
                break;
            case 1536:
                name = "IMAGING";
                break;
            case 1792:
                name = "WEARABLE_UNCATEGORIZED";
                break;
            case 1796:
                name = "WEARABLE_WRIST_WATCH";
                break;
            case 1800:
                name = "WEARABLE_PAGER";
                break;
            case 1804:
                name = "WEARABLE_JACKET";
                break;
            case 1808:
                name = "WEARABLE_HELMET";
                break;
            case 1812:
                name = "WEARABLE_GLASSES";
                break;
            case 2048:
                name = "TOY_UNCATEGORIZED";
                break;
            case 2052:
                name = "TOY_ROBOT";
                break;
            case 2056:
                name = "TOY_VEHICLE";
                break;
            case 2060:
                name = "TOY_DOLL_ACTION_FIGURE";
                break;
            case 2064:
                name = "TOY_CONTROLLER";
                break;
            case 2068:
                name = "TOY_GAME";
                break;
            case 2304:
                name = "HEALTH_UNCATEGORIZED";
                break;
            case 2308:
                name = "HEALTH_BLOOD_PRESSURE";
                break;
            case 2312:
                name = "HEALTH_THERMOMETER";
                break;
            case 2316:
                name = "HEALTH_WEIGHING";
                break;
            case 2320:
                name = "HEALTH_GLUCOSE";
                break;
            case 2324:
                name = "HEALTH_PULSE_OXIMETER";
                break;
            case 2328:
                name = "HEALTH_PULSE_RATE";
                break;
            case 2332:
                name = "HEALTH_DATA_DISPLAY";
                break;
            case 7936:
                name = "UNCATEGORIZED";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * NOT_SUPPORTED when the device has no adapter, OFF when it is disabled, ON otherwise.
     */
    public final SwitchState checkBluetooth() {
        SwitchState status = SwitchState.ON;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            status = SwitchState.NOT_SUPPORTED;
        } else if (!defaultAdapter.isEnabled()) {
            status = SwitchState.OFF;
        }
        Log.d("ObcCommunicationControl", "checkBluetooth says bluetooth is " + status);
        return status;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public String getConnectionString() {
        return connectionString;
    }

    /**
     * Returns the link's last pairing time, or -1 when there is no link.
     */
    public long getLinkQuality() {
        ObcCommunication link = this.link;
        if (link == null) {
            return -1L;
        }
        return link.getLastPairingTime();
    }

    /**
     * Returns the link's pairing timeout, or -1 when there is no link.
     */
    public long getLinkLatency() {
        ObcCommunication link = this.link;
        if (link == null) {
            return -1L;
        }
        return link.getPairingTimeout();
    }

    /**
     * Any state other than NONE, including SEARCHING itself, is set to SEARCHING; from SEARCHING
     * this restarts the rescue timer without resetting its attempts.
     */
    public void refreshSearching() {
        if (getConnectionState() != ConnectionState.NONE) {
            updateConnectionState(ConnectionState.SEARCHING);
        }
    }

    /**
     * CONNECTED stops the timer with true but keeps the reference; SEARCHING stops any old timer
     * with false and starts the one from BleRescueTimer.getInstance(). Every other state leaves
     * the timer alone.
     */
    public final void handleBleRescueTimer(ConnectionState oldState, ConnectionState newState) {
        LogLevel level = LogLevel.LOGLEVEL_ALWAYS;
        LogType type = LogType.FLEX;
        LogUtility.log(level, type, "handleBLERescueTimer, connectionState - " + newState + " old=" + oldState);
        switch (newState) {
            case CONNECTED:
                {
                    BleRescueTimer timer = this.bleRescueTimer;
                    if (timer != null) {
                        timer.stop(true);
                        LogUtility.log(level, type, "Cancel BLERescue timer");
                    }
                    break;
                }
            case SEARCHING:
                {
                    BleRescueTimer timer = this.bleRescueTimer;
                    if (timer != null) {
                        timer.stop(false);
                        this.bleRescueTimer = null;
                    }
                    BleRescueTimer newTimer = this.bleRescueTimer = BleRescueTimer.getInstance();
                    // Attempts are reset only on entering SEARCHING from another state, so
                    // repeated SEARCHING updates keep counting.
                    if (oldState != ConnectionState.SEARCHING) {
                        newTimer.resetAttempts();
                    }
                    this.bleRescueTimer.start();
                    LogUtility.log(level, type, "Start BLERescue timer");
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Off closes the link; on resets the rescue timer attempts and reconnects from stored
     * credentials if needed.
     */
    public final void setBluetooth(boolean on) {
        Log.d("ObcCommunicationControl",
                new StringBuilder().append("setBluetooth to ").append(on ? "ON" : "OFF").toString());
        if (!on) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Bluetooth has been set off");
            ObcCommunication link = this.link;
            if (link != null) {
                link.onClose();
            }
        }
        if (on) {
            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "Bluetooth has been set on");
            BleRescueTimer timer = this.bleRescueTimer;
            if (timer != null) {
                timer.resetAttempts();
            }
            checkAndStartConnectionIfNeeded(on);
        }
    }

    /**
     * Synchronized so only one setup can run at a time; every result is tracked, and only 0 stores
     * the string and moves the state to SEARCHING.
     */
    public synchronized int initiateConnection(String newConnectionString, boolean force) {
        LogLevel level = LogLevel.LOGLEVEL_MAXIMUM;
        LogType type = LogType.SKY;
        LogUtility.logWithTrace(level, type, "TESTPAIRISSUES -- INIT CONNECTION - ConnectionString: " + newConnectionString);
        int result = setupCommunication(newConnectionString, force);
        eventBus.track(new AnalyticsEvent.Builder(AnalyticsEventType.SETUP_COMMUNICATION)
                .put(AnalyticsParam.RESULT, result).build());
        if (result == 0) {
            connectionString = newConnectionString;
            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, type, "About to start connection for " + connectionString);
            Log.d("ObcCommunicationControl", "About to start connection for " + connectionString);
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, type,
                    "ObcCommControl: initiateConnection with Connection state: SEARCHING with connection string: "
                    + newConnectionString);
            updateConnectionState(ConnectionState.SEARCHING);
        }
        LogUtility.log(level, type, "TESTPAIRISSUES -- END INIT CONNECTION - retv: " + result);
        return result;
    }

    public boolean isAdapterToggling() {
        return restartingBluetooth;
    }

    /**
     * True only when checkBluetooth returns ON, so a missing adapter counts as off.
     */
    public boolean isBluetoothOn() {
        boolean on;
        if (checkBluetooth() == SwitchState.ON) {
            on = true;
        } else {
            on = false;
        }
        Log.v("ObcCommunicationControl",
                new StringBuilder().append("isBluetoothON returns ").append(on ? "ON" : "OFF").toString());
        return on;
    }

    /**
     * Any state other than NONE and SEARCHING counts as actively connected.
     */
    public boolean isActivelyConnected() {
        ConnectionState state = this.connectionState;
        return state != ConnectionState.NONE && state != ConnectionState.SEARCHING;
    }

    /**
     * Injection runs first, so the dependency fields are set before any other use; FlexApplication
     * must already be initialised when getInstance is first called.
     */
    public ObcCommunicationControl() {
        FlexApplication.getInstance().getAppComponent().inject(this);
        started = false;
    }

    public static final class InstanceHolder {
        public static ObcCommunicationControl instance = new ObcCommunicationControl();
    }

    /**
     * Non-static, so every handler reaches the singleton's fields through
     * ObcCommunicationControl.this.
     */
    public final class BluetoothStateChangeReceiver extends BroadcastReceiver {

        public static void logReceiveDone() {
            Log.d("ObcCommunicationControl", "OnReceive updated:");
        }

        @SuppressLint("MissingPermission")
        public final void handleIntent(Intent intent) {
            // Adapter-level actions carry no device, so address, name and type fall back to empty
            // strings; getName() may still return null for a present device.
            String action = intent.getAction();
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            String address;
            if (device != null) {
                address = device.getAddress();
            } else {
                address = "";
            }
            String name;
            if (device != null) {
                name = device.getName();
            } else {
                name = "";
            }
            String deviceType;
            if (device != null && device.getBluetoothClass() != null) {
                deviceType = ObcCommunicationControl.this.getDeviceClassName(device.getBluetoothClass().getDeviceClass());
            } else {
                deviceType = "";
            }
            if (action == null) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "BluetoothStateChangeReceiver: action is null");
                return;
            }
            switch (action) {
                case "android.bluetooth.adapter.action.STATE_CHANGED":
                    {
                        // A missing state extra gives Integer.MIN_VALUE, which matches no branch
                        // and ends at the break.
                        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                                "BluetoothStateChangeReceiver: bluetooth state changed to " + state + " (" + action
                                + ")");
                        // 10 = STATE_OFF, 11 = STATE_TURNING_ON, 12 = STATE_ON, 13 = STATE_TURNING_OFF
                        if (state != 10 && state != 13) {
                            if (state != 12 && state != 11) {
                                break;
                            }
                            // Turning on and fully on are handled the same way: reconnect if
                            // needed, then notify the UI.
                            ObcCommunicationControl.this.setBluetooth(true);
                            ObcCommunicationControl.this.sendUiMessage(9874);
                            UiEventQueue.getInstance().postEventCode(11125);
                            break;
                        }
                        // Only STATE_OFF releases the latch that toggleBluetooth waits on;
                        // STATE_TURNING_OFF also lands in this branch but must not count down, or
                        // the restart would call enable() before the adapter is fully off.
                        if (state == 10 && ObcCommunicationControl.this.disableLatch != null) {
                            ObcCommunicationControl.this.disableLatch.countDown();
                        }
                        // The ACL flag is dropped when Bluetooth turns off, so
                        // waitForObcConnection waits for a new connection event.
                        ObcCommunicationControl control = ObcCommunicationControl.this;
                        control.obcAclConnected = false;
                        control.setBluetooth(false);
                        ObcCommunicationControl.this.sendUiMessage(9873);
                        UiEventQueue.getInstance().postEventCode(11125);
                        break;
                    }
                case "android.bluetooth.device.action.ACL_CONNECTED":
                    {
                        ObcCommunicationControl control = ObcCommunicationControl.this;
                        // Cleared first and set again only when the device matches the stored OBC
                        // MAC address or has the UNCATEGORIZED class. Example: a phone of class
                        // PHONE_SMART with a different address leaves it false.
                        control.obcAclConnected = false;
                        control.postBluetoothEvent(AnalyticsEventType.BTA_ACL_CONNECTED, deviceType, null);
                        String obcAddress = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getString("ObcDeviceMacAddress", "");
                        if (address.equals(obcAddress) && !obcAddress.equals("")) {
                            ObcCommunicationControl.this.obcAclConnected = true;
                        } else if (deviceType.equals("UNCATEGORIZED")) {
                            ObcCommunicationControl.this.obcAclConnected = true;
                        }
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                                "BluetoothStateChangeReceiver:  (" + action
                                + ") connected to Bluetooth Device MAC Address : " + address + ", Name : " + name
                                + ", Device Type : " + deviceType);
                        break;
                    }
                case "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED":
                    {
                        // Only logged; these values drive no state change.
                        int connectionState = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE",
                                Integer.MIN_VALUE);
                        int previousConnectionState = intent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_CONNECTION_STATE",
                                Integer.MIN_VALUE);
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                                "BluetoothStateChangeReceiver: bluetooth connection state changed from " + previousConnectionState
                                + " to " + connectionState + " for " + address + " (" + action + ")");
                        break;
                    }
                case "android.bluetooth.device.action.ACL_DISCONNECTED":
                    {
                        ObcCommunicationControl.this.postBluetoothEvent(AnalyticsEventType.BTA_ACL_DISCONNECTED, deviceType, null);
                        LogLevel level = LogLevel.LOGLEVEL_NORMAL;
                        LogType type = LogType.SKY;
                        LogUtility.log(level, type,
                                "BluetoothStateChangeReceiver:  (" + action
                                + ") disconnected from Bluetooth Device MAC Address : " + address + ", Name : " + name
                                + ", Device Type : " + deviceType);
                        // Acts only when the link's device name equals the disconnected MAC
                        // address; it then clears the connect flag and closes the link.
                        if (ObcCommunicationControl.this.link != null) {
                            String linkAddress = ObcCommunicationControl.this.link.getDeviceName();
                            if (!TextUtils.isEmpty(linkAddress) && linkAddress.equals(address)) {
                                ObcCommunicationControl.this.obcAclConnected = false;
                                LogUtility.log(level, type,
                                        "BluetoothStateChangeReceiver: disconnected from currently paired device, calling force disconnect ("
                                        + address + ")");
                                ObcCommunicationControl.this.clearConnectMessageReceived();
                                ObcCommunicationControl.this.link.onClose();
                            }
                        }
                        break;
                    }
                default:
                    ObcCommunicationControl.this.postBluetoothEvent(AnalyticsEventType.BTA_UNHANDLED_ACTION, deviceType, null);
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                            "BluetoothStateChangeReceiver: unhandled action: " + action);
                    break;
            }
        }

        /**
         * Runs on a worker thread; the name prefix marks receiver threads in logs. finish() must
         * be called after goAsync() to release the broadcast, and it runs after handleIntent
         * returns.
         */
        public final void handleInBackground(Intent intent, Handler handler, BroadcastReceiver.PendingResult result) {
            Thread.currentThread().setName("BluetoothStateChangeReceiver_" + Thread.currentThread().getName());
            handleIntent(intent);
            handler.post(() -> logReceiveDone());
            result.finish();
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            // The Handler binds to the Looper of the thread calling onReceive, so logReceiveDone
            // is posted back there. goAsync() keeps the broadcast alive after onReceive returns
            // while the new thread handles it.
            Handler handler = new Handler();
            BroadcastReceiver.PendingResult result = goAsync();
            BluetoothStateChangeReceiver receiver = this;
            new Thread(() -> receiver.handleInBackground(intent, handler, result)).start();
        }

        public BluetoothStateChangeReceiver() {}
    }

    public enum PairingTrigger {
        BT_SEND,
        BT_RECEIVED,
        PAIR_CONNECT,
        SETTINGS,
        IS,
        INITIALISATION,
        NO_INITIALISATION
    }
}
