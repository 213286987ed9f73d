/*
 * Keeps one PubNub subscription alive for a PushClient. subscribe takes a partial wake lock,
 * builds the PubNub client from a PushConfig, attaches a PubnubSubscribeListener and subscribes to
 * one channel, resuming from the stored last time token. For non-persistent clients it also starts
 * a timer that pulls missed messages through RecursiveHistoryFetcher every ten minutes. Persistent
 * clients instead read up to 100 history entries, hand them to the PushClient and delete them on
 * the server. Connection events come back through the PushStateListener methods, which arm or
 * cancel a one-shot reconnect timer or tear everything down via unsubscribe. subscribe,
 * unsubscribe and the reconnect task synchronize on lock, which guards pubNub.
 */
package app.push;

import app.util.NetworkUtility;
import app.util.RetryBackoff;
import app.util.ServiceNameResolver;
import app.util.Utility;

import android.content.Context;
import android.os.PowerManager;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubError;
import com.pubnub.api.PubNubException;
import com.pubnub.api.builder.SubscribeBuilder;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.models.consumer.PNErrorData;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.PNTimeResult;
import com.pubnub.api.models.consumer.history.PNDeleteMessagesResult;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.context.FlexApplication;
import app.connection.PushClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Manager class for pubnub push service
 */
public final class PubNubManager implements PubnubSubscribeListener.PushStateListener
{
    /**
     * Log tag. subscribe prefixes it once with "[Persistent]" or "[Default]", and the check for
     * "[" keeps later calls from adding the prefix again.
     */
    public String tag = "PubNubThread";
    /**
     * Created by createPubNub and set back to null after destroy in unsubscribe. The reconnect
     * task checks it for null under lock before reconnecting.
     */
    public PubNub pubNub;
    /**
     * Non-null while a listener is attached to pubNub. subscribeToChannel returns early when it is
     * set, so it must be cleared before a new client can get a listener.
     */
    public PubnubSubscribeListener listener;
    /**
     * Receives fetched messages and state codes. Each subscribe call replaces it.
     */
    public PushClient statusListener;
    /**
     * Pending one-shot reconnect. While it is non-null, startReconnectTimer ignores further
     * requests until the task fires or onConnected or unsubscribe cancels it.
     */
    public java.util.Timer reconnectTimer;
    // Periodically fetches previously published messages from the PubNub
    // server.
    public java.util.Timer fetchTimer;
    /**
     * Partial wake lock held from subscribe until unsubscribe. It is null when no lock is held.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Bound to the PubNub instance that existed when initFetchMessages ran.
     */
    public RecursiveHistoryFetcher messageFetcher;
    /**
     * Monitor shared by subscribe, unsubscribe and the reconnect task, so a reconnect cannot run
     * against a client that is being destroyed.
     */
    public final Object lock = new Object();
    /**
     * Cleared by unsubscribe.
     */
    public boolean subscribed;
    /**
     * Channel named in the deleteMessages request. unsubscribe resets it to an empty string.
     */
    public String channel = "";

    /**
     * Releases the held lock and drops the reference. An exception from release is only logged so
     * that unsubscribe can go on with the rest of its cleanup; in that case the field keeps the
     * old lock.
     */
    public final void releaseWakeLock()
    {
        LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER, "Releasing Partial Wake Lock");;
        try
        {
            if (wakeLock != null)
            {
                wakeLock.release();

                LogUtility.log(tag,
                        LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Partial Wake Lock: "
                                + wakeLock.isHeld());
                // A null field means no lock is held, so acquireWakeLock does not try to release
                // this one a second time.
                wakeLock = null;
            }
        }
        catch (Exception e)
        {
            LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                    "Exception while releasing Partial Wake Lock: "
                            + e.getMessage());
        }
    }

    /**
     * Obtains a partial wake lock from the system PowerManager, named through ServiceNameResolver,
     * and holds it until releaseWakeLock is called. Any failure is logged and subscribe carries on
     * without a lock.
     */
    public final void acquireWakeLock()
    {
        LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER, "Setting up Partial Wake Lock");
        try
        {
            PowerManager pManager =
                    (PowerManager) FlexApplication.getAppContext().getSystemService(
                            Context.POWER_SERVICE);
            // A lock still held from an earlier subscribe is released before it is replaced.
            if (wakeLock != null)
            {
                releaseWakeLock();
            }
            wakeLock =
                    pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            ServiceNameResolver.serviceNameFor(tag));
            // Only a lock that was actually created is acquired and logged.
            if (wakeLock != null)
            {
                wakeLock.acquire();

                LogUtility.log(tag,
                        LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Partial Wake Lock: "
                                + wakeLock.isHeld());;
            }
        }
        catch (Exception e)
        {
            LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL,
                    LogType.SERVER,
                    "Exception while setting up Partial Wake Lock: "
                            + e.getMessage());
        }
    }

    /**
     * Delivers each fetched history entry to the PushClient as a string with time token 0, then
     * asks the server to delete the fetched range on channel. An empty history delivers nothing
     * and sends no delete request.
     */
    public final void deletePersistentMessages(PNHistoryResult history)
    {
        // Delete all messages that have been processed
        List<PNHistoryItemResult> historyItemResults = history.getMessages();
        if (!historyItemResults.isEmpty())
        {
            // Process history messages in proper order
            Collections.reverse(historyItemResults);

            for (PNHistoryItemResult historyItem : historyItemResults)
            {
                // Entries carry no per-item time token here, so 0L is passed for each one.
                statusListener.onMessage(historyItem.getEntry().getAsString(), 0L);
            }

            LogUtility.log(tag,
                    LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER,
                    String.format("Deleting persistent messages - timeTokens: %d - %d",
                            history.getStartTimetoken(), history.getEndTimetoken()));
            List<String> channelNames = new ArrayList<>();
            channelNames.add(channel);
            // The range starts at time token 1 and ends one past the last fetched token. For
            // example, an end token of 500 gives a delete range of 1 to 501. The result arrives
            // asynchronously in onDeleteResult, where only failures are logged.
            pubNub
                    .deleteMessages()
                    .channels(channelNames)
                    .start(1L)
                    .end(history.getEndTimetoken() + 1L)
                    .async(this::onDeleteResult);
        }
    }

    /**
     * Subscribe to the PubNub server for push messages.
     */
    public int subscribe(PushConfig credentials, PushClient statusListener)
    {
        // The prefix is built from statusListener, so the caller must pass a non-null listener.
        if (!tag.contains("["))
        {
            tag =
                    String.format("[%s] %s",
                            statusListener.isPersistent() ? "Persistent" : "Default",
                            tag);
        }
        Log.d(tag, "subscribe");
        // The whole setup runs under lock, so a reconnect task cannot see a half-built client.
        synchronized (lock)
        {
            this.statusListener = statusListener;
            // The wake lock is taken before setup and stays held even if setup then throws.
            acquireWakeLock();
            try
            {
                // createPubNub must run first, because subscribeToChannel and initFetchMessages
                // both use pubNub.
                createPubNub(credentials);
                subscribeToChannel(credentials.getChannel());
                initFetchMessages(credentials);
                PNConfiguration config = pubNub.getConfiguration();
                LogUtility.log(tag,
                        LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " - HBI: "
                                + config.getHeartbeatInterval() + "s, NST: "
                                + config.getNonSubscribeRequestTimeout() + "s, SST: "
                                + config.getSubscribeTimeout() + "s, MR: "
                                + config.getMaximumReconnectionRetries());

                // The subscribed state is reported only after every setup step has succeeded. An
                // exception skips it and is only logged.
                notifySubscribed();
            }
            catch (Exception e)
            {
                LogUtility.logException(tag, LogType.SERVER,
                        "instantiation of PubNub apparently failed", e);
            }
        }
        // Returns 0 whether or not setup succeeded, so callers cannot detect failure from this
        // value.
        return 0;
    }

    /**
     * Has no body. PubNubPushService.cleanUp calls it.
     */
    public void release()
    {
    }

    /**
     * Unsubscribe from the PubNub server for push messages.
     */
    public int unsubscribe()
    {
        Log.d(tag, "unsubscribe");
        // Teardown order: detach the listener and leave all channels, report state 3, stop the
        // fetch timer, destroy the client, cancel any pending reconnect, then drop the wake lock.
        synchronized (lock)
        {
            LogUtility.log(tag,
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.SERVER,
                    "unsubscribe on channels: "
                            + (pubNub == null ? "null" : pubNub.getSubscribedChannels()));

            // When pubNub is already null the listener and channel steps are skipped, so calling
            // this twice is harmless.
            if (pubNub != null)
            {
                if (listener != null)
                {
                    pubNub.removeListener(listener);
                    // listener is cleared here, so a later subscribeToChannel adds a listener to
                    // the new PubNub instance.
                    listener.stopPush();
                    listener = null;
                }
                pubNub.unsubscribeAll();
                subscribed = false;
                if (statusListener != null)
                {
                    // Passes state code 3 to the PushClient only when a client existed.
                    statusListener.notifyState(3);
                }
                channel = "";
            }

            try
            {
                // Cancelling stops the periodic fetch task. Clearing the field lets a later
                // subscribe schedule a new one, because initFetchMessages skips when fetchTimer is
                // set.
                if (fetchTimer != null)
                {
                    android.util.Log.e(tag,"unsubscribe: fetchMessageTimer is cancelled.");
                    fetchTimer.cancel();
                    fetchTimer = null;
                }
            }
            catch (Exception ex)
            {
                Log.e(tag, "Exception while cancelling fetchMessageTimer", ex);
            }

            if (pubNub != null)
            {
                // After this a pending reconnect task finds pubNub null and does nothing.
                pubNub.destroy();
                pubNub = null;
            }

            try
            {
                if (reconnectTimer != null)
                {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
            }
            catch (Exception e)
            {
                Log.e(tag, "Exception while cancelling timer", e);
            }
            // Runs last, so the device stays awake until the teardown is complete.
            releaseWakeLock();
        }
        return 0;
    }

    /**
     * Ends the whole subscription, including the timers and the wake lock. A fresh subscribe is
     * needed to receive pushes again.
     */
    @Override public void onReconnectionExhausted()
    {
        LogUtility.log(
                tag,
                LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER,
                "stopPushStatusEvent()");
        unsubscribe();
    }

    /**
     * A successful connection cancels any pending reconnect. This runs without holding lock.
     */
    @Override public void onConnected()
    {
        LogUtility.log(
                tag,
                LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER,
                "stopReconnectionStatusEvent()");
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Both failure kinds share the same one-shot timer. A DNS failure passes its msgTag through,
     * while a plain connection failure passes 0.
     */
    @Override public void onDnsFailure(int reconDelay, int msgTag) {
        startReconnectTimer(reconDelay, msgTag);
    }

    @Override
    public void onConnectionFailed(int reconDelay) {
        startReconnectTimer(reconDelay, 0);
    }

    /**
     * Formats a PubNubException as comma-prefixed fields, or any other throwable as "error: ...".
     * The caller must pass data whose throwable is non-null; getStatusMessage checks this.
     */
    public final StringBuilder buildErrorMessage(PNErrorData data)
    {
        StringBuilder errorInfo = new StringBuilder();

        if (data.getThrowable() instanceof PubNubException)
        {
            PubNubException pException = (PubNubException)data.getThrowable();

            if (pException.getErrormsg() != null)
            {
                errorInfo.append(String.format(",msg: %s", pException.getErrormsg()));
            }

            if (pException.getResponse() != null)
            {
                errorInfo.append(String.format(",response: %s", pException.getResponse()));
            }

            if (pException.getStatusCode() != 0)
            {
                errorInfo.append(String.format(",statusCode: %d", pException.getStatusCode()));
            }

            // When a PubNubError is present, the builder is replaced, so only the PubNubError
            // fields are kept. For example, msg "x" together with error code 103 yields
            // ",errorCode: 103".
            if (pException.getPubnubError() != null)
            {
                errorInfo = buildPubNubErrorMessage(pException);
            }
        }
        else
        {
            errorInfo.append(String.format("error: %s", data.getThrowable().toString()));
        }

        return errorInfo;
    }

    /**
     * Appends only the fields that are set, skipping zero codes and null strings. For example,
     * errorCode 103 with nothing else set gives ",errorCode: 103".
     */
    public final StringBuilder buildPubNubErrorMessage(PubNubException pException)
    {
        StringBuilder errorInfo = new StringBuilder();

        PubNubError pnError = pException.getPubnubError();

        if (pnError.getErrorCode() != 0)
        {
            errorInfo.append(String.format(",errorCode: %d", pnError.getErrorCode()));
        }

        if (pnError.getErrorCodeExtended() != 0)
        {
            errorInfo.append(String.format(",errorCodeExt: %d", pnError.getErrorCodeExtended()));
        }

        if (pnError.getErrorString() != null)
        {
            errorInfo.append(String.format(",errorString: %s", pnError.getErrorString()));
        }

        if (pnError.getMessage() != null)
        {
            errorInfo.append(String.format(",message: %s", pnError.getMessage()));
        }

        return errorInfo;
    }

    /**
     * Returns "" when the status has no error data. Otherwise it returns the information text, or
     * the throwable details when a throwable is present.
     */
    public final String getStatusMessage(PNStatus status)
    {
        StringBuilder errorInfo = null;
        PNErrorData errorData = status.getErrorData();

        if (errorData != null)
        {
            errorInfo = new StringBuilder();

            if (errorData.getInformation() != null)
            {
                errorInfo.append(String.format(",info: %s", errorData.getInformation()));
            }

            if (errorData.getThrowable() != null)
            {
                // A throwable replaces the ",info" text rather than adding to it.
                errorInfo = buildErrorMessage(errorData);
            }


            return errorInfo.toString();
        }

        return "";
    }

    /**
     * Attaches a listener, starts the persistent-history read when needed, and subscribes with
     * presence. Calling it again while a listener is attached does nothing.
     */
    public final void subscribeToChannel(final String channelName)
    {
        if (listener != null)
        {
            // Already subscribed
            return;
        }

        // The listener gets this manager as its PushStateListener, which routes the reconnect and
        // teardown callbacks here.
        listener = new PubnubSubscribeListener(statusListener, this);
        pubNub.addListener(listener);

        // The history request is asynchronous, so onHistoryFetched may run before or after the
        // subscribe below.
        if (statusListener.isPersistent())
        {
            // Retrieve and delete all persistent messages

            pubNub
                    .history()
                    .channel(channelName)
                    .reverse(true)
                    .count(100)
                    .async(this::onHistoryFetched);
        }

        SubscribeBuilder subscribe = pubNub.subscribe().withPresence();
        subscribe.channels(Collections.singletonList(channelName));
        // The stored value is parsed in base 10. A non-numeric value throws NumberFormatException,
        // which subscribe catches and logs.
        long lastRecivedTime =
                Long.parseLong(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("LastTimeToken",
                        "0"), 10);
        // 0, the default when nothing is stored, means no time token is set and the subscription
        // starts without one.
        if (lastRecivedTime != 0)
        {
            subscribe.withTimetoken(lastRecivedTime);
        }
        subscribe.execute();
    }

    public void initFetchMessages(final PushConfig config)
    {

        // Make sure we don't already have scheduled timer task for this
        // subscription.
        if (fetchTimer != null)
        {
            // It seems that we already scheduled timer for fetching messages on
            // this subscription.
            // Let it complete on it's own way.
            LogUtility.log(tag,
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.SERVER,
                    "initFetchMessagesForChannel() ==> fetchMessageTimer already schedule, so skipping initialization");
            return;
        }

        // Only non-persistent clients get a fetch timer.
        if (statusListener.isPersistent())
        {
            // Don't mess with messages in the persistent clients
            return;
        }
        LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER, "initFetchMessagesForChannel() ==> called. for Channel: " + config.getChannel());
        // Periodically fetch the messages since the last known timetoken
        fetchTimer = new java.util.Timer();
        // The fetcher keeps a reference to the pubNub that exists now. After unsubscribe both the
        // client and fetchTimer are gone, and the next subscribe builds a new fetcher.
        messageFetcher = new RecursiveHistoryFetcher(pubNub, config.getChannel());

        // First run after 600000 ms (10 * 60 * 1000), then every 600000 ms on the Timer's own
        // thread, until unsubscribe cancels it.
        fetchTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // When the network is down the whole tick is skipped; the next attempt comes ten
                // minutes later.
                if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext()))
                {
                    LogUtility.log(tag,
                            LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                            " No Network available. Skipping Periodic PubNub API call (fetchMessages(), hereNow())");
                    return;
                }
                // The token is read again on every tick, so each fetch starts from the latest
                // stored value.
                long lastRecivedTime =
                        Long.parseLong(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("LastTimeToken",
                                "0"), 10);

                messageFetcher.fetchHistory(config.getChannel(), lastRecivedTime,
                        new FetchMessagesCallback()
                        {
                            @Override
                            public void onMessagesFetched(
                                    PNFetchMessagesResult result)
                            {
                                // Only items for the configured channel are forwarded, each with
                                // its own time token, to the current listener.
                                for (PNFetchMessageItem item : result.getChannels().get(config.getChannel()))
                                {
                                    listener.onFetchedMessage(
                                            item.getMessage(),
                                            item.getTimetoken());
                                }
                            }

                            @Override public void finished()
                            {
                                LogUtility.log(
                                        tag,
                                        LogLevel.LOGLEVEL_NORMAL,
                                        LogType.SERVER,
                                        "fetchMessage(): finished(), for channel: "
                                                + config.getChannel());
                            }
                        });
            }
        }, 10 * 60 * 1000, // 10 minute
                10 * 60 * 1000);

    }

    /**
     * Builds a fresh PNConfiguration keyed by the app's unique id and the credential keys, and
     * replaces pubNub with it. The time request that follows is only a connectivity probe whose
     * result is logged.
     */
    public final void createPubNub(PushConfig credentials) throws PubNubException
    {
        PNConfiguration config = new PNConfiguration(Utility.getOrCreateUniqueId());
        config.setPublishKey(credentials.getPublishKey());
        config.setSubscribeKey(credentials.getSubscribeKey());
        config.setSecretKey(credentials.getSecretKey());
        config.setAuthKey(credentials.getAuthKey());
        config.setSecure(config.isSecure());
        // Non-subscribe requests time out after 10 seconds; the LINEAR policy sets how PubNub
        // itself retries reconnection.
        config.setNonSubscribeRequestTimeout(10);
        config.setReconnectionPolicy(PNReconnectionPolicy.LINEAR);

        pubNub = new PubNub(config);

        pubNub.time().async(this::onTimeResult);

        LogUtility.log(tag,
                LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "PubNub instantiation: "
                        + credentials.getSubscribeKey());
    }

    /**
     * Schedules a single reconnect after the back-off delay. While one is pending, further
     * requests are ignored.
     */
    public final void startReconnectTimer(final int reconDelay, final int msgTag) {
        if (reconnectTimer != null)
        {
            // It seems that we already scheduled timer for re-connect on this
            // subscription.
            // Let it complete on it's own way.
            Log.d(tag,"initiateReconnectionStatusEvent() ==> Reconnect timer already schedule, skipping re-connect status event");
        } else {
            reconnectTimer = new java.util.Timer();

            // RetryBackoff turns reconDelay into a delay in milliseconds; the log line shows it in
            // whole seconds.
            long reconTime = RetryBackoff.getBackoffMillis(reconDelay);
            LogUtility.log(tag,
                    LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER,
                    "initiateReconnectionStatusEvent() PubNub re-connect delay in seconds ==> " + (reconTime / 1000));
            reconnectTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {

                    // The field is cleared before reconnecting, so a failure during this reconnect
                    // can schedule the next one. These lines run outside lock.
                    if (null != reconnectTimer)
                    {
                        reconnectTimer.cancel();
                    }
                    reconnectTimer = null;
                    synchronized (lock)
                    {
                        if (pubNub == null)
                        {
                            // The PubNub object has been released in
                            // unsubscribe(), so there is nothing to reconnect
                            LogUtility.log(tag,
                                    LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER,
                                    "initiateReconnectionStatusEvent() inside timer scheduler PubNub object is null, so stopping pubnub connection process");
                            return;
                        }
                        pubNub.reconnect();
                    }
                }
            }, reconTime);
        }


    }

    /**
     * A successful read goes on to delivery and deletion. On failure the reason is logged and
     * nothing is deleted.
     */
    public final void onHistoryFetched(PNHistoryResult result, PNStatus s)
    {
        if (!s.isError())
        {
            deletePersistentMessages(result);
        }
        else
        {
            LogUtility
                    .log(
                            tag,
                            LogLevel.LOGLEVEL_CRITICAL,
                            LogType.SERVER,
                            String.format(
                                    "Failed to retrieve persistent messages - reason: %s",
                                    s.getErrorData().getInformation()));
        }
    }

    /**
     * Only logs the time request's result and status.
     */
    public final void onTimeResult(PNTimeResult r, PNStatus s)
    {
        LogUtility.log(tag,
                LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "Verify client connectivity with origin = " + r + ", " + s);
    }

    /**
     * A successful delete is not logged. A failure is logged with the formatted status text.
     */
    public final void onDeleteResult(PNDeleteMessagesResult r, PNStatus s)
    {
        if (s.isError())
        {
            LogUtility.log(tag, LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER,
                    String.format("Failed to delete persistent message - reason: %s",
                            getStatusMessage(s)));
        }
    }

    /**
     * Passes state code 5 to the PushClient. An exception thrown by the listener is logged at
     * ALWAYS level and not passed on.
     */
    public final void notifySubscribed()
    {
        try
        {
            if (statusListener != null)
            {
                statusListener.notifyState(5);
            }
        }
        catch (Exception e)
        {
            LogUtility.log(
                    tag,
                    LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER,
                    "PubNub.subscribe gives exception " + e.toString());
        }
    }
}
