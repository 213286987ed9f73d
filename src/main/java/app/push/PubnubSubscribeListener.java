/*
 * Receives PubNub subscribe events for one push client and turns them into calls on PushClient and
 * PushStateListener. Status events update two failure counters, notify the listener, and report
 * connection changes to the client on short-lived threads. Live and fetched messages store their
 * timetoken in shared preferences and are passed to the client. A single-thread scheduler runs
 * treatScheduledMessages every five seconds and calls the client's onMessage with null when no
 * message arrived since the previous tick. The messagesReceived and crashed flags tie the
 * callbacks to that scheduler, and stopMessageTreatScheduler runs the task once more before
 * shutting it down.
 */
package app.push;

import app.connection.PushClient;
import app.context.FlexApplication;
import app.util.SharedPreferencesUtility;

import com.google.gson.JsonElement;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.galdavik.txflexapp.core.communication.push.PushConnectionInfo;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PubnubSubscribeListener extends SubscribeCallback {

    /**
     * Callbacks raised from status(). onConnectionFailed and onDnsFailure receive the counts after
     * they are incremented, and onReconnectionExhausted comes after the scheduler has been asked
     * to stop.
     */
    public interface PushStateListener {
        void onConnected();

        void onConnectionFailed(int failureCount);

        void onDnsFailure(int totalFailures, int dnsFailures);

        void onReconnectionExhausted();
    }

    /**
     * The constructor prefixes this with [Persistent] or [Default] from the client's
     * isPersistent(), so log lines show which kind of client this listener serves.
     */
    public String tag = "PubnubSubscribeListener";
    /**
     * Set when the scheduled task throws. The next startScheduler call then discards the old
     * scheduler, builds a new one and clears the flag.
     */
    public boolean crashed;
    public int treatRunCount = 0;
    /**
     * Counts timeout or unexpected-disconnect events of any cause since the last connected or
     * reconnected status.
     */
    public int connectFailures = 0;
    /**
     * A non-DNS failure resets this to zero, and so does a connection, so it only counts
     * consecutive DNS failures.
     */
    public int dnsFailures = 0;
    public PushClient clientInterface;
    public PushStateListener listener;

    /**
     * Timetoken of the last delivered message, loaded from and written back to the LastTimeToken
     * preference.
     */
    public long lastTimeToken;

    public ScheduledExecutorService scheduler;
    /**
     * Each message callback sets this and the next scheduled tick clears it, skipping its poll, so
     * a tick polls the client only if no message arrived since the previous tick.
     */
    public boolean messagesReceived;

    public PubnubSubscribeListener(PushClient app, PushStateListener listener) {
        this.tag = String.format("[%s] %s", app.isPersistent() ? "Persistent" : "Default", this.tag);
        this.crashed = false;
        this.clientInterface = app;
        this.listener = listener;
        // A missing preference starts from 0. A stored value that is not a decimal long makes
        // Long.parseLong throw, so construction fails.
        lastTimeToken = Long.parseLong(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("LastTimeToken", "0"), 10);
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, tag + " in onCreate with time token = " + lastTimeToken);
    }

    public final Runnable scheduledTask = () -> treatScheduledMessages();

    public final void treatScheduledMessages() {
        try {
            if (!messagesReceived) {
                if (isValidCallback("actionTreatMessage()")) {
                    clientInterface.onMessage(null, 0L);
                    // 60 / 5 is 12, so with a 5-second period this logs on runs 0, 12, 24 and so
                    // on, about once a minute.
                    if (treatRunCount % (60 / 5) == 0) {
                        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, tag + " in scheduled run treated messages for timetoken = " + lastTimeToken);
                    }
                    treatRunCount++;
                } else
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, tag + " in scheduled run but clientInterface is null");
            } else {
                // Skipping the poll consumes the flag, so the next tick polls again unless another
                // message arrives first.
                messagesReceived = false;
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, tag + " in scheduled run but messages received");
            }
        } catch (Exception e) {
            // The exception is caught, so the executor keeps running the task. The flag makes the
            // next startScheduler replace the scheduler.
            crashed = true;
            LogUtility.logException(tag, LogType.SERVER, "Exception during actionTreatMessage", e);
        }
    }

    @Override
    public void status(PubNub pubnub, PNStatus status) {
        LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "status: " + status);
        switch (status.getCategory()) {
            case PNUnexpectedDisconnectCategory:
            case PNTimeoutCategory:
                LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "PNUnexpectedDisconnectCategory: " + status.getErrorData().toString());
                connectFailures++;
                // DNS failures are told apart only by this substring of the error text; any other
                // wording counts as a general failure. Example: DNS, DNS, then timeout gives
                // onDnsFailure(1, 1), onDnsFailure(2, 2), then onConnectionFailed(3) with
                // dnsFailures back to 0.
                if (status.getErrorData().toString().contains("No address associated with hostname")) {
                    dnsFailures++;
                    listener.onDnsFailure(connectFailures, dnsFailures);
                    LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "status: PubNub connection [DNS resolve] failed count = " + connectFailures);
                } else {
                    dnsFailures = 0;
                    listener.onConnectionFailed(connectFailures);
                    LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "status: PubNub connection failed count = " + connectFailures);
                }
                // This runs for both branches. It reports to the client but leaves the message
                // scheduler running.
                onTimeoutOrUnexpectedDisconnect(status.getAffectedChannels());
                break;
            case PNReconnectionAttemptsExhaustedCategory:
                LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "PubNub reconnection attempts exhausted. Stopping push.");
                // The scheduler is stopped before the listener hears that reconnection is
                // exhausted.
                stopPush();
                listener.onReconnectionExhausted();
                break;
            case PNDisconnectedCategory:
                onDisconnectedFromPubNub(status.getAffectedChannels());
                break;
            case PNConnectedCategory:
            case PNReconnectedCategory:
                // Reset both failure counts on successful connection
                connectFailures = 0;
                dnsFailures = 0;
                // The counters are reset before the listener is notified. The client then gets
                // connection info and polling starts.
                listener.onConnected();
                onConnectedToPubNub(status.getAffectedChannels());
                break;
            case PNBadRequestCategory:
                LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "ignoring PNBadRequestCategory status for operation: " + status.getOperation());
                break;
            default:
                LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "unhandled status: " + status.getCategory() + " (operation: " + status.getOperation() + ")");
                break;
        }
    }

    /**
     * Delivers a message handed in from outside the subscribe callbacks, with the same persistence
     * and scheduler steps as message(). It has no shouldFetchMessages gate and no channel check.
     */
    public void onFetchedMessage(final JsonElement message, final Long timetoken) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, tag + " parseMessageFromFetchMessageAPICall() TimeToken: " + timetoken + ", message ==> " + message);
        messagesReceived = true;
        if (!isValidCallback("message(1)"))
            return;
        // The token is stored before delivery, under the key the constructor reads, so a new
        // listener starts from this token.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("LastTimeToken", String.valueOf(timetoken));
        lastTimeToken = timetoken;
        if (isValidCallback("message(2)"))
            clientInterface.onMessage(extractMessage(message), timetoken);
        startScheduler();
    }

    public void stopPush() {
        stopMessageTreatScheduler();
    }

    /**
     * Detaches the scheduler under the lock so a concurrent startScheduler creates a fresh one. A
     * separate thread then clears messagesReceived, runs the task once for a last poll, and only
     * then shuts the old executor down.
     */
    public void stopMessageTreatScheduler() {
        final ScheduledExecutorService oldScheduler;
        synchronized (this) {
            oldScheduler = scheduler;
            scheduler = null;
        }
        if (oldScheduler != null) {
            Thread thread = new Thread() {
                public void run() {
                    Thread thisThread = Thread.currentThread();
                    String oldName = thisThread.getName();
                    thisThread.setName("stopMessageTreatScheduler_" + oldName);
                    try {
                        messagesReceived = false;
                        scheduledTask.run();
                        oldScheduler.shutdown();
                    } catch (Exception e) {
                        LogUtility.logException(tag, LogType.SERVER, "Exception during stopMessageTreatScheduler: ", e);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Shuts down without the final poll that stopMessageTreatScheduler performs. startScheduler
     * calls it to replace a crashed scheduler.
     */
    public final synchronized void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Creates a scheduler only when none exists, so repeated calls after every message keep one
     * timer. The first run comes 5 seconds after creation, then one every 5 seconds, on a single
     * thread, so runs never overlap.
     */
    public final synchronized void startScheduler() {
        if (crashed) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, tag + " in subscribe, stopping " + "scheduler due to crash in runnable");
            stopScheduler();
            crashed = false;
        }
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, tag + " in subscribe setting scheduler " + "to 5 seconds");
            scheduler.scheduleAtFixedRate(scheduledTask, 5, 5, TimeUnit.SECONDS);
        }
    }

    @Override
    public void message(PubNub pubnub, PNMessageResult message) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, tag + "message() Timetoken: " + message.getTimetoken() + ", message() ==> " + message);
        // While this flag is set, live messages are dropped before messagesReceived is touched, so
        // scheduled polling goes on unchanged.
        if (SharedPreferencesUtility.shouldFetchMessages(FlexApplication.getAppContext())) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, tag + " parseMessageFromFetchMessageCall() ignoring incoming message as its Debug build and Ignore msg flag is true.");
            return;
        }
        messagesReceived = true;
        if (!isValidCallback("message(1)")) return;
        // A message without a channel counts as received but is neither stored nor delivered.
        if (message.getChannel() != null) {
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("LastTimeToken", String.valueOf(message.getTimetoken()));
            lastTimeToken = message.getTimetoken();
            if (isValidCallback("message(2)"))
                clientInterface.onMessage(extractMessage(message.getMessage()), message.getTimetoken());
            startScheduler();
        }
    }

    @Override
    public void presence(PubNub pubnub, PNPresenceEventResult presence) {
        Log.d(tag, "presence()");
    }

    /**
     * Message actions, files, signals and object metadata events are accepted and ignored.
     */
    @Override
    public void messageAction(PubNub pubnub, PNMessageActionResult messageAction) {

    }

    @Override
    public void file(PubNub pubnub, PNFileEventResult file) {

    }

    @Override
    public void signal(PubNub pubnub, PNSignalResult signal) {

    }

    @Override
    public void uuid(PubNub pubnub, PNUUIDMetadataResult pnUUIDMetadataResult) {

    }

    @Override
    public void channel(PubNub pubnub, PNChannelMetadataResult pnChannelMetadataResult) {

    }

    @Override
    public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {

    }

    /**
     * Unwraps the JSON for the client. Objects and arrays come back as themselves, primitives as
     * their string form (a number becomes its text), and JSON null as null.
     */
    public final Object extractMessage(final JsonElement message) {
        if (message.isJsonObject()) {
            return message.getAsJsonObject();
        } else if (message.isJsonArray()) {
            return message.getAsJsonArray();
        } else if (message.isJsonPrimitive()) {
            return message.getAsString();
        }
        return null;
    }


    public final boolean isValidCallback(String caller) {
        boolean isValid = true;
        if (clientInterface == null) {
            isValid = false;
            LogUtility.log(tag, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, String.format("isValidCallback(caller: %s) :: pushClientInterface null", caller));
        }
        return isValid;
    }

    public final void onConnectedToPubNub(final List<String> channels) {
        Log.d(tag, "onConnectedToPubNub()");
        // The client is informed on a new thread, so the PubNub callback thread is not held up.
        // The scheduler starts on the calling thread.
        if (!isValidCallback("onConnectedToPubNub(1)")) return;
        new Thread() {
            public void run() {
                Thread thisThread = Thread.currentThread();
                String oldName = thisThread.getName();
                thisThread.setName("onConnectedToPubNub_" + oldName);
                // Only the first affected channel is reported. The code passed here is 1, while
                // disconnect passes 3 and timeout passes 4.
                PushConnectionInfo pushInfo = new PushConnectionInfo(1, channels.get(0), "");
                if (isValidCallback("onConnectedToPubNub(2)")) clientInterface.onConnectionInfo(pushInfo);
            }
        }.start();
        startScheduler();
    }

    public final void onDisconnectedFromPubNub(final List<String> channels) {
        Log.d(tag, "onSuccessfullyDisconnectedFromPubNub()");
        if (!isValidCallback("onSuccessfullyDisconnectedFromPubNub(1)")) return;
        new Thread() {
            public void run() {
                Thread thisThread = Thread.currentThread();
                String oldName = thisThread.getName();
                thisThread.setName("onSuccessfullyDisconnectedFromPubNub_" + oldName);
                PushConnectionInfo pushInfo = new PushConnectionInfo(3, channels.get(0), "");
                if (isValidCallback("onSuccessfullyDisconnectedFromPubNub(2)")) clientInterface.onConnectionInfo(pushInfo);
                // Runs after the client has been told, so the final poll follows the disconnect
                // report.
                stopMessageTreatScheduler();
            }
        }.start();
    }

    public final void onTimeoutOrUnexpectedDisconnect(final List<String> channels) {
        Log.d(tag, "onTimeoutOrUnexpectedDisconnectedFromPubNub()");
        // The catch covers only creating and starting the thread; exceptions thrown inside run()
        // are not caught here.
        try {
            if (!isValidCallback("onTimeoutOrUnexpectedDisconnectedFromPubNub()")) return;
            new Thread() {
                public void run() {
                    Thread thisThread = Thread.currentThread();
                    String oldName = thisThread.getName();
                    thisThread.setName("onTimeoutOrUnexpectedDisconnectedFromPubNub_" + oldName);
                    PushConnectionInfo pushInfo = new PushConnectionInfo(4, channels.get(0), "");
                    if (isValidCallback("onTimeoutOrUnexpectedDisconnectedFromPubNub() - thread")) clientInterface.onConnectionInfo(pushInfo);
                }
            }.start();
        } catch (Exception e) {
            LogUtility.logException(tag, LogType.SERVER, "Exception in onTimeoutOrUnexpectedDisconnectedFromPubNub", e);
        }
    }

}
