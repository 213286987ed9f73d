/*
 * Drives two cloud push channels, a default one and a persistent one, through a state machine held
 * in currentState and mirrored on stateSubject. startAction and stopAction each wait for a stable
 * state first. A start authenticates, subscribes features and connects a session on each channel;
 * a stop disconnects and unsubscribes them. While networkAvailable is false, both park in paused
 * states. The message pair in clientInfo is loaded or created once, updated by server replies, and
 * saved through the object cache after each start or stop. Timers send keep-alives and retry
 * failed starts, EventBus network events resume paused work, and incoming messages go to the
 * feature source.
 */
package app.push;

import app.context.FlexApplication;
import app.cloudpush.CloudPushMessage;
import app.cloudpush.PushEndpoint;
import app.cloudpush.PushMessagePair;
import app.communication.CommunicationType;
import app.connection.BaseConnectionControl;
import app.connection.ConnectionState;
import app.connection.PushClient;
import app.connection.PushFeatureSource;
import app.connection.ServerPushClient;
import app.cache.TypedCache;
import app.core.LoggingErrorObserver;
import app.cloudpush.CloudPushFeatureDiff;
import app.cloudpush.PushConnectedEvent;
import app.cloudpush.PushDisconnectedEvent;
import trigger.db.NoSqlModel;
import app.util.ObjectCache;
import app.util.UuidUtils;
import app.uievent.ConnectionStatus;
import util.ItemBuilder;
import app.util.NetworkUtility;
import app.util.SharedPreferencesUtility;
import app.util.ToastUtility;
import app.util.Utility;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.communication.push.PushConnectionInfo;
import com.galdavik.txflexapp.core.communication.push.PushCredential;
import com.galdavik.txflexapp.core.pojo.PushException;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushAuthenticateResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushError;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushKeepChannelAliveResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushSubscribeResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushUnsubscribeResponse;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.pojo.loginerrors.ErrorCode;
import com.galdavik.txflexapp.parsers.JsonParserErrors;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Public facade class for all push related functions.
 */
public class PushCommunicationControl extends BaseConnectionControl {

    private static final String LOG_TAG = "PushCommunicationControl";
    /**
     * Minutes since the default channel's last recorded alive after which regaining the network
     * restarts push; the check is strictly greater-than, so exactly 20 does not restart.
     */
    private static final long RESTART_PUSH_AFTER_MINUTES = 20;

    /**
     * Last constructed instance, set by setInstance and returned by current(); null until the
     * first constructor runs.
     */
    private static PushCommunicationControl instance;

    /**
     * Serializes the session credential and parses error arrays from incoming messages.
     */
    private Gson gson;
    /**
     * Stores and loads the PushMessagePair; each start and stop ends by writing clientInfo back
     * through it.
     */
    private ObjectCache client;
    /**
     * Supplies the cloud connector service, the vehicle id and token-expiry notification used by
     * every server call.
     */
    private ILoginInteractor loginInteractor;
    /**
     * Feature list last announced through CloudPushFeatureDiff; publishFeatureChanges diffs
     * against it and replaces it, and startPrivate clears it before a fresh setup.
     */
    private List<CloudConnectorPushFeature> pushFeatures = new ArrayList<>();

    /**
     * Emits each state that changeState sets, and awaitStates listens here. It does not receive
     * NOT_STARTED, which is only the field's initial value, but waitUntilInStates checks
     * currentState first, so that case does not wait.
     */
    private BehaviorSubject<PushState> stateSubject = BehaviorSubject.create();

    /**
     * Written from io threads, timer threads and the main thread, hence volatile. STARTING and
     * STOPPING are the only states that waitForStableStateOnly does not treat as stable.
     */
    private volatile PushState currentState = PushState.NOT_STARTED;
    /**
     * Snapshot of currentState taken at the start of stopPrivate, used at its end to detect that a
     * start was queued during a paused stop.
     */
    private volatile PushState pendingState;
    /**
     * Starts false and is set only by onNetworkAvailableChanged2; the sticky ConnectionStatus
     * delivered on EventBus registration can seed it. While it is false, starts and stops park in
     * the paused states.
     */
    private boolean networkAvailable = false;

    /**
     * One session per channel, chosen by getChannelSession from the message's isRetryable flag;
     * the persistent one is constructed with true.
     */
    private ServerPushClient defaultChannelSession = new ServerPushClient(false);
    private ServerPushClient persistentChannelSession = new ServerPushClient(true);

    /**
     * Created in loadClientInfo once the message pair is known; they are null before that.
     * setupPubNubOnChannel hands them to the sessions.
     */
    private PushClient.PushListener defaultListener = null;
    private PushClient.PushListener persistentListener = null;

    /**
     * Repeating keep-alive timers, one per channel, replaced by startKeepAliveTimers and cancelled
     * by stopKeepAliveTimers.
     */
    private Timer defaultKeepAliveTimer = null;
    private Timer persistentKeepAliveTimer = null;

    /**
     * One-shot timer that retries a failed start; non-null only between startRetryStartTimer and
     * the next stopRetryStartTimer.
     */
    private Timer retryStartTimer = null;
    /**
     * Provides the current feature list to subscribe to and receives the payload of each incoming
     * push message.
     */
    private PushFeatureSource responseController;

    /**
     * Holds both channel messages: primary is default, secondary is persistent. Stays null until
     * loadClientInfo completes the first time.
     */
    private PushMessagePair clientInfo;

    //region constructors
    public PushCommunicationControl(TypedCache<NoSqlModel> databaseProvider, Gson gson,
                                    ILoginInteractor loginInteractor, PushFeatureSource responseController) {
        // Wraps the database provider so that PushMessagePair can be stored and read by class.
        this.client = new ObjectCache(databaseProvider);
        this.gson = gson;
        this.loginInteractor = loginInteractor;
        this.responseController = responseController;

        // Registers this object as the one current() returns, so a later construction replaces it.
        setInstance();

        // The inherited connection status starts at NONE; only setupPubNubOnChannel and the
        // default channel's listener move it afterwards.
        setState(ConnectionState.NONE);
    }
    //endregion

    public static PushCommunicationControl current() {
        return instance;
    }

    @Override
    public void connect() {
        // Only registers for EventBus network events and does not start push. The guard keeps a
        // repeated call from registering twice. Because the handler is sticky, registration
        // delivers the last ConnectionStatus at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void disconnect() {
        // Stops network event delivery only; channels, timers and state stay as they are, so
        // stopAction is still needed to tear push down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void resetDefaultSession() {
        // Stops only the default session; currentState, timers and the acknowledged flags are left
        // unchanged.
        defaultChannelSession.stop();
    }

    @Override
    public String describeState(boolean forPersistent) {
        // Returns the push id of the default or persistent session, selected by the same flag that
        // getChannelSession uses.
        ServerPushClient result = getChannelSession(forPersistent);
        return result.getPushId();
    }

    //region Setup Push functions.
    @Override
    public Observable<Boolean> stopAction() {
        // Errors are logged and turned into false, so subscribers never see onError.
        return this.stopPrivate().onErrorReturn(throwable -> {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER, String.format("stop failed with error: %s.", throwable.getMessage()));
            logExceptionDetails("StopAsync", String.format("stop failed with error: %s.", throwable.getMessage()));
            return false;
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> startAction() {
        // Errors become false, and no onError reaches the subscriber.
        return this.startPrivate().onErrorReturn(throwable -> {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER, String.format("start failed with error: %s.", throwable.getMessage()));
            logExceptionDetails("startPrivate", String.format("start failed with error: %s.", throwable.getMessage()));
            return false;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Start sequence: cancel any pending retry, make sure clientInfo exists, wait until no start
     * or stop is mid-transition, then act on the state. It emits once, true after a successful or
     * deferred start and false after a failure.
     */
    private Observable<Boolean> startPrivate() {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "startPrivate");
        // Cancelling first keeps the retry timer from firing a second start while this one runs.
        this.stopRetryStartTimer();

        return loadClientInfo()
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean result) throws Exception {
                        // Holds the chain until currentState is neither STARTING nor STOPPING, so
                        // this start does not act while another start or stop is still changing
                        // state.
                        return waitForStableStateOnly();
                    }
                })
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean state) throws Exception {

                        // STARTED leads to just(true) with no change, and STARTING and STOPPING
                        // are excluded by the wait above. Stopped, failed and paused states try a
                        // real start.
                        switch (currentState) {
                            case NOT_STARTED:
                            case STOPPED:
                            case START_FAILED_RETRY_PENDING:
                            case STARTING_PAUSED_UNTIL_COMMUNICATION:
                                // With a network, both channels are set up from scratch. Without
                                // one, the state parks and onNetworkAvailableChanged2 resumes the
                                // start when the network returns.
                                if (networkAvailable) {
                                    changeState(PushState.STARTING);
                                    // Emptying the announced list makes the diff published after
                                    // setup start from an empty old list.
                                    pushFeatures.clear();
                                    return setupPushOnAllChannels();
                                } else {
                                    changeState(PushState.STARTING_PAUSED_UNTIL_COMMUNICATION);
                                }
                                break;
                            case STOPPING_PAUSED_UNTIL_COMMUNICATION:
                                // A stop is waiting for the network, so the start is only
                                // recorded. stopPrivate sees this state in pendingState and starts
                                // again after stopping.
                                changeState(PushState.STOPPING_PAUSED_UNTIL_COMMUNICATION_START_PENDING);
                                break;
                        }

                        return Observable.just(true);
                    }
                })
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER, String.format("start failed with error: %s.", throwable.getMessage()));

                        // Only retry if we are in a starting state!
                        // This will prevent a start from happening when a stop has been scheduled!
                        if (currentState == PushState.STARTING) {
                            // The retry runs in five minutes through startRetryStartTimer. If a
                            // stop moves the state away first, the timer finds a different state
                            // and does nothing.
                            changeState(PushState.START_FAILED_RETRY_PENDING);
                            startRetryStartTimer();
                        }

                        logExceptionDetails("StartPrivate", String.format("start failed with error: %s.", throwable.getMessage()));
                        return false;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    // This runs after errors too, because onErrorReturn turned them into a value.
                    // clientInfo is assumed non-null here, since loadClientInfo ran first.
                    @Override
                    public ObservableSource<Boolean> apply(Boolean x) throws Exception {
                        // Save messages with updated information
                        return client.putInstance(clientInfo).toObservable();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Only a start still in STARTING at completion is marked STARTED. Failures
                        // have already moved to START_FAILED_RETRY_PENDING and deferred starts are
                        // in a paused state, so neither posts PushConnectedEvent.
                        if (currentState == PushState.STARTING) {
                            changeState(PushState.STARTED);
                            EventBus.getDefault().post(new PushConnectedEvent());
                        }
                    }
                });
    }


    /**
     * Schedules a single retry five minutes later (5 * 60 * 1000 = 300000 ms), replacing any
     * earlier one.
     */
    private void startRetryStartTimer() {
        // Abort any executing restart tries!
        this.stopRetryStartTimer();

        // Always true right after stopRetryStartTimer, so the else branch cannot run in the shown
        // flow.
        if (retryStartTimer == null) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "startRetryStartTimer().");
            retryStartTimer = new Timer();
            retryStartTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Clears the field before retrying. The retried start calls
                    // stopRetryStartTimer again, which is then a no-op.
                    stopRetryStartTimer();
                    // A stop in the meantime moves the state to STOPPED, so the retry runs only if
                    // the failure state is still current. Its result goes to a logging observer,
                    // since nothing else subscribes.
                    if (currentState == PushState.START_FAILED_RETRY_PENDING) {
                        PushCommunicationControl.this.startAction().subscribe(new LoggingErrorObserver<Boolean>(LOG_TAG, LogType.SERVER, "Error occurred while starting."));
                    }
                }
            }, 5 * 60 * 1000);
        } else {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "startRetryStartTimer(), restartPushTimer is null.");
        }
    }

    /**
     * Replaces the keep-alive timer of the message's channel. The first keep-alive runs after five
     * minutes and then every ten (300000 and 600000 ms). Each tick reads the message from
     * clientInfo again rather than using msg.
     */
    private void startKeepAliveTimers(CloudPushMessage msg) {

        // Cancelling first keeps a reconnect from leaving two timers pinging the same channel.
        stopKeepAliveTimers(msg);

        if (msg.isRetryable()) {
            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, "startKeepAliveTimer(persistent).");
            persistentKeepAliveTimer = new Timer();
            persistentKeepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    keepChannelAlive(clientInfo.getSecondaryMessage()).subscribe(new LoggingErrorObserver<Boolean>(LOG_TAG, LogType.SERVER, "Error occurred in keepAlive."));
                }
            }, 5 * 60 * 1000, 10 * 60 * 1000);
        } else {
            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, "startKeepAliveTimer(default).");
            defaultKeepAliveTimer = new Timer();
            defaultKeepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    keepChannelAlive(clientInfo.getPrimaryMessage()).subscribe(new LoggingErrorObserver<Boolean>(LOG_TAG, LogType.SERVER, "Error occurred in keepAlive."));
                }
            }, 5 * 60 * 1000, 10 * 60 * 1000);
        }
    }

    /**
     * Cancels only the timer of the message's own channel; the other channel's timer keeps
     * running.
     */
    private void stopKeepAliveTimers(CloudPushMessage msg) {
        if (msg.isRetryable()) {
            if (persistentKeepAliveTimer != null) {
                logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, "stopKeepAliveTimers(persistent).");
                persistentKeepAliveTimer.cancel();
                persistentKeepAliveTimer = null;
            }
        } else {
            if (defaultKeepAliveTimer != null) {
                logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, "stopKeepAliveTimers(default).");
                defaultKeepAliveTimer.cancel();
                defaultKeepAliveTimer = null;
            }
        }
    }


    /**
     * Stop sequence. Unsubscribes when the network is up, otherwise parks in a paused state. A
     * start requested during the stop runs once the state is STOPPED.
     */
    private Observable<Boolean> stopPrivate() {
        this.stopRetryStartTimer(); // Stop any running start retries.

        return waitForStableStateOnly()
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean result) throws Exception {

                        // Remember current state to be able to check for START_PENDING state later!
                        pendingState = currentState;
                        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, String.format("stopPrivate() - State: %s.", currentState));
                        // STARTING and STOPPING cannot reach this switch because of the wait.
                        // STARTED and both stopping-paused states unsubscribe, failed or paused
                        // starts only need their state reset, and NOT_STARTED reaches just(true)
                        // unchanged.
                        switch (currentState) {
                            case STARTED:
                            case STOPPING_PAUSED_UNTIL_COMMUNICATION:
                            case STOPPING_PAUSED_UNTIL_COMMUNICATION_START_PENDING:
                                // Without a network the stop parks, and onNetworkAvailableChanged2
                                // calls stopAction again when the network returns.
                                if (networkAvailable) {
                                    changeState(PushState.STOPPING);
                                    return unsubscribeAll();
                                } else {
                                    changeState(PushState.STOPPING_PAUSED_UNTIL_COMMUNICATION);
                                }
                                break;
                            case START_FAILED_RETRY_PENDING:
                            case STARTING_PAUSED_UNTIL_COMMUNICATION:
                                // Nothing is connected in these states, so the stop finishes at
                                // once; the retry timer was already cancelled at the top.
                                changeState(PushState.STOPPED);
                                EventBus.getDefault().post(new PushDisconnectedEvent());
                                break;
                            case STOPPED:
                                // Do nothing, already stopped?
                                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "stopPrivate() - Abort since already stopped.");
                                break;
                        }

                        return Observable.just(true);
                    }
                }).onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER, String.format("stopPrivate() - Failed with error: %s.", throwable.getMessage()));
                        logExceptionDetails("stopPrivate", String.format("stopPrivate() - Failed with error: %s.", throwable.getMessage()));
                        // Unlike startPrivate, an error here still continues with true, so the
                        // STOPPED transition and the save below run.
                        return true;
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean x) throws Exception {
                        // Only a stop that actually unsubscribed reaches STOPPED here; parked
                        // stops keep their paused state.
                        if (currentState == PushState.STOPPING) {
                            changeState(PushState.STOPPED);
                            EventBus.getDefault().post(new PushDisconnectedEvent());
                        }

                        // clientInfo is null if no start has loaded it yet, and then there is
                        // nothing to save.
                        if (clientInfo != null) {
                            // Save messages with updated information
                            return client.putInstance(clientInfo).toObservable();
                        } else {
                            return Observable.just(true);
                        }
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean x) throws Exception {
                        // A start was requested while stopping, so make sure the state is STOPPED, wait, then start.
                        if (pendingState == PushState.STOPPING_PAUSED_UNTIL_COMMUNICATION_START_PENDING) {
                            if (currentState != PushState.STOPPED) {
                                changeState(PushState.STOPPED);
                                EventBus.getDefault().post(new PushDisconnectedEvent());
                            }

                            // Waiting first lets any transition still in flight settle before
                            // startPrivate reads currentState; the start's result becomes this
                            // stop's emission.
                            return waitForStableStateOnly().flatMap(result -> startPrivate());
                        }
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Does nothing when no retry is scheduled. Otherwise it cancels the timer and clears the
     * field, so startRetryStartTimer can create a new one.
     */
    private void stopRetryStartTimer() {
        if (retryStartTimer != null) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "stopRetryStartTimer().");
            retryStartTimer.cancel();
            retryStartTimer = null;
        }
    }

    /**
     * Only actual changes are logged and emitted, so awaitStates sees each state once per
     * transition.
     */
    private void changeState(PushState newState) {
        if (currentState != newState) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Changing state from %s to %s.",
                    currentState.toString(),
                    newState.toString()));

            currentState = newState;
            stateSubject.onNext(currentState);
        }
    }

    /**
     * Returns at once if currentState is one of the seven listed stable states. Otherwise it waits
     * for the next emitted stable state, so an in-flight STARTING or STOPPING sequence must finish
     * first.
     */
    private Observable<Boolean> waitForStableStateOnly() {
        List<PushState> states = new ArrayList<>();
        states.add(PushState.NOT_STARTED);
        states.add(PushState.STARTED);
        states.add(PushState.START_FAILED_RETRY_PENDING);
        states.add(PushState.STARTING_PAUSED_UNTIL_COMMUNICATION);
        states.add(PushState.STOPPING_PAUSED_UNTIL_COMMUNICATION);
        states.add(PushState.STOPPING_PAUSED_UNTIL_COMMUNICATION_START_PENDING);
        states.add(PushState.STOPPED);

        return waitUntilInStates(states);
    }

    /**
     * fromCallable defers the check, so currentState is read when the chain is subscribed, not
     * when this method is called. Either path emits a single true.
     */
    private Observable<Boolean> waitUntilInStates(final List<PushState> states) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return states.contains(currentState);
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Waiting for states %s - Already in state: %s.", TextUtils.join(",", states), currentState));
                    return Observable.just(true);
                } else {
                    return awaitStates(states);
                }
            }
        });
    }

    private Observable<Boolean> awaitStates(final List<PushState> states) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Waiting for states %s - Current state: %s.", TextUtils.join(",", states), currentState));
        // BehaviorSubject replays the latest state to a new subscriber, so a transition made
        // between the check and this subscription is not missed; take(1) ends the wait at the
        // first matching state.
        return stateSubject
                .filter(new Predicate<PushState>() {
                    @Override
                    public boolean test(PushState state) throws Exception {
                        return states.contains(state);
                    }
                })
                .take(1).flatMap(new Function<PushState, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(PushState pushState) throws Exception {
                        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Waiting for states - finished with state: %s.", pushState));
                        return Observable.just(true);
                    }
                });
    }

    /**
     * On the first call it reads the stored pair or builds a new one, gives both messages targets,
     * creates the listeners and syncs the feature list. On later calls only the default channel's
     * target is regenerated and it emits true.
     */
    private Observable<Boolean> loadClientInfo() {
        if (clientInfo == null) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "loadClientInfo()");
            return client
                    .getByClass(PushMessagePair.class)
                    .defaultIfEmpty(createClientInfo())
                    .flatMap(new Function<PushMessagePair, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> apply(PushMessagePair client) throws Exception {
                            // Stored targets are overwritten: the default one is random on each
                            // call, and the persistent one is a fixed string.
                            client.getPrimaryMessage().setTarget(buildChannelId(false));
                            client.getSecondaryMessage().setTarget(buildChannelId(true));

                            logChannelMessage(client.getPrimaryMessage(), LogLevel.LOGLEVEL_NORMAL, "loadClientInfo() - clientId(default): " + client.getPrimaryMessage().getTarget());
                            logChannelMessage(client.getSecondaryMessage(), LogLevel.LOGLEVEL_NORMAL, "loadClientInfo() - clientId(persistent): " + client.getSecondaryMessage().getTarget());

                            // Assigned before the listeners and the feature sync run, since both
                            // read clientInfo.
                            clientInfo = client;
                            defaultListener = new ConnectionListener(clientInfo.getPrimaryMessage());
                            persistentListener = new ConnectionListener(clientInfo.getSecondaryMessage());

                            // clientInfo was null, so no setup has reached STARTED yet. This call
                            // therefore only records the feature list on each message, and the
                            // actual subscribe happens during setup.
                            return updateFeatureSubscriptions();
                        }
                    });
        } else {
            // Regenerating only the default target gives that channel a new client id on every
            // start, while the persistent id stays fixed.
            clientInfo.getPrimaryMessage().setTarget(buildChannelId(false));
            logChannelMessage(clientInfo.getPrimaryMessage(), LogLevel.LOGLEVEL_NORMAL, "loadClientInfo() - update clientId(default): " + clientInfo.getPrimaryMessage().getTarget());
            return Observable.just(true);
        }
    }

    /**
     * The true flag marks the persistent message. Throughout this class, isRetryable() is what
     * picks the persistent channel, timer and session.
     */
    private PushMessagePair createClientInfo() {
        PushMessagePair client = new PushMessagePair();

        client.setPrimaryMessage(new CloudPushMessage(buildChannelId(false), false));
        client.setSecondaryMessage(new CloudPushMessage(buildChannelId(true), true));

        return client;
    }

    /**
     * The persistent id is always FLEX_SOLO_PERSISTENT. The default id joins a short UUID, the
     * device's unique id and FLEX_SOLO with underscores, with a new random part on each call.
     */
    private String buildChannelId(boolean forPersistent) {
        String result = String.format("%s_PERSISTENT", "FLEX_SOLO");

        if (!forPersistent) {
            result = String.format(
                    "%s_%s_%s",
                    UuidUtils.toShortString(UUID.randomUUID()),
                    Utility.getOrCreateUniqueId(),
                    "FLEX_SOLO");
        }

        return result;
    }

    /**
     * Fire-and-forget variant. defer makes getPushFeatures run on the io thread, and a thrown
     * exception reaches the logging observer as onError.
     */
    public void updateFeatureSubscriptionsAsync() {
        Observable.defer(this::updateFeatureSubscriptions).subscribeOn(Schedulers.io()).subscribe(new LoggingErrorObserver<>(LOG_TAG, LogType.SERVER, "Error occurred in updateFeatureSubscriptions."));
    }

    /**
     * Reads the current features once and applies them to both channels through zip. It emits
     * true, after publishing a diff, only if at least one channel actually resubscribed.
     */
    private Observable<Boolean> updateFeatureSubscriptions() {
        try {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Getting pushfeatures from responsecontroller"));
            List<CloudConnectorPushFeature> features = this.responseController.getPushFeatures();

            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Adding updated features"));

            return Observable.zip(
                    updateFeatures(features, false),
                    updateFeatures(features, true),
                    new BiFunction<Boolean, Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Boolean subscription1, Boolean subscription2) throws Exception {
                            if (subscription1 || subscription2) {
                                publishFeatureChanges();
                                return true;
                            }

                            return false;
                        }
                    });
        } catch (Exception e) {
            LogUtility.logException(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Update feature subscriptions failed. ", e);
            // Rethrown after logging. Inside defer or flatMap this becomes an onError for the
            // caller's chain; in startPrivate it takes the failed-start path.
            throw e;
        }
    }

    /**
     * Records a changed feature list on the message even when not subscribed, so the next setup
     * subscribes to it. A live resubscribe happens only for an acknowledged channel while STARTED,
     * and its errors become false instead of failing the zip.
     */
    private Observable<Boolean> updateFeatures(List<CloudConnectorPushFeature> features, boolean persistent) {
        CloudPushMessage msg = getClientForChannel(persistent);

        if (hasFeatureChanges(msg, features)) {
            // Update message status with latest feature selection!
            msg.setFeatures(features);

            if (msg.isAcknowledged()) {
                if (currentState == PushState.STARTED)
                    return subscribeToFeatures(msg).onErrorReturn(PushCommunicationControl::ignoreError);
            }
        }

        return Observable.just(false);
    }

    private ServerPushClient getChannelSession(boolean persistent) {
        return persistent ? persistentChannelSession : defaultChannelSession;
    }

    private CloudPushMessage getClientForChannel(boolean persistent) {
        // Requires clientInfo to be loaded; it throws a NullPointerException before the first
        // loadClientInfo.
        return persistent ? clientInfo.getSecondaryMessage() : clientInfo.getPrimaryMessage();
    }

    /**
     * Sets up both channels concurrently on io threads and waits for both. Any false result
     * becomes an exception, so startPrivate's error handler schedules the retry; on success the
     * feature diff is published once.
     */
    private Observable<Boolean> setupPushOnAllChannels() {
        return Observable.zip(
                setupPushOnChannel(clientInfo.getPrimaryMessage()).subscribeOn(Schedulers.io()),
                setupPushOnChannel(clientInfo.getSecondaryMessage()).subscribeOn(Schedulers.io()),
                new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean subscription1, Boolean subscription2) throws Exception {
                        if (!subscription1 || !subscription2) {
                            throw new RuntimeException("Setup push failed.");
                        }

                        publishFeatureChanges();
                        return true;
                    }
                }
        );
    }

    /**
     * Per-channel setup: network check, authenticate, subscribe features, then connect the session
     * through SetupPushOnChannelAction. Each failure ends as false, which setupPushOnAllChannels
     * turns into an error.
     */
    private Observable<Boolean> setupPushOnChannel(CloudPushMessage msg) {

        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
            // No request is made offline. The toast informs the user, and false fails the whole
            // start.
            return Observable.just(false);
        }

        logChannelMessage(msg, LogLevel.LOGLEVEL_MAXIMUM, "setupPushOnChannel on client: " + msg.getTarget());

        // Authenticate with CloudConnector.
        return authenticateChannel(msg)
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean result) throws Exception {
                        // Authentication was successful, subscribe to the channel's features.
                        return subscribeToFeatures(msg);
                    }
                })
                .flatMap(new SetupPushOnChannelAction(this, msg))
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        // Allready logged internally!
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Package-private so SetupPushOnChannelAction can call it. It builds the credential JSON from
     * values stored during authentication: the channel as message id, the subscribe key as payload
     * type and the security token as device id. A connect return of 0 sets CONNECTED and starts
     * that channel's keep-alive; any other value emits false.
     */
    Observable<Boolean> setupPubNubOnChannel(CloudPushMessage msg) {
        logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("Setup PubNub on channel: %s", msg.getMessageId()));

        Boolean result = false;
        // Push configuration json
        ServerPushClient chnlSession = getChannelSession(msg.isRetryable());

        String pushConfiguration = gson.toJson(new PushCredential(msg.getMessageId(), ";" + msg.getPayloadType(), null, msg.getDeviceId(), 0));

        int iResult = chnlSession.connect(pushConfiguration, msg.isRetryable() ? persistentListener : defaultListener);

        if (iResult == 0) {
            result = true;

            this.setState(ConnectionState.CONNECTED);

            startKeepAliveTimers(msg);
        }
        return Observable.just(result);
    }

    private Observable<Boolean> authenticateChannel(CloudPushMessage msg) {
        logChannelMessage(msg, LogLevel.LOGLEVEL_MAXIMUM, "authenticate on client: " + msg.getTarget());
        // retry(2) resubscribes after an error up to twice, so at most three attempts are made.
        // doOnError sits before it, so each failed attempt is logged.
        return loginInteractor
                .getCloudConnectorService()
                .pushAuthenticate(msg.getTarget(), Long.toString(loginInteractor.getVehicle().getVehicleId()), msg.isRetryable())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("authenticate failed on client: %s. Reason: %s", msg.getTarget(), throwable.getMessage()));
                    }
                })
                .retry(2)
                .flatMap(new Function<Response<CloudConnectorPushAuthenticateResponse>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Response<CloudConnectorPushAuthenticateResponse> holder) throws Exception {
                        return handleAuthenticateResult(msg, holder);
                    }
                });
    }

    /**
     * Rejected responses become errors through handleErrorResponse. Otherwise the returned
     * channel, token and key are stored on the message before the technology check, so they are
     * kept even when the type is not 0 and the call fails with UNSUPPORTED_PUSH_TECHNOLOGY.
     */
    private Observable<Boolean> handleAuthenticateResult(
            CloudPushMessage msg,
            Response<CloudConnectorPushAuthenticateResponse> response) {

        if (!response.isSuccessful() || !response.body().isSuccessfull()) {
            return handleErrorResponse(msg, "authenticateVehicle()", response);
        }

        CloudConnectorPushAuthenticateResponse authResponse = response.body();

        msg.setMessageId(authResponse.getReturns().getChannel());
        msg.setDeviceId(authResponse.getReturns().getSecurityToken());
        msg.setPayloadType(authResponse.getReturns().getSubscribeKey());

        if (authResponse.getReturns().getTechnologyType() == 0) {
            return Observable.just(true);
        }
        logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("subscribe on channel: %s - ABORT. Reason: Unsupported technology type: %d", msg.getMessageId(), authResponse.getReturns().getTechnologyType()));
        return Observable.error(new PushException(ErrorCode.UNSUPPORTED_PUSH_TECHNOLOGY, String.format("Unsupported push technology (%d).", authResponse.getReturns().getTechnologyType())));
    }

    /**
     * Compares features by name only. For example, stored A,B against new A,B gives false; new A,C
     * returns true at C; new A alone leaves B unmatched and gives true. A duplicate name in the
     * new list also returns true, because its first match already removed it.
     */
    private boolean hasFeatureChanges(CloudPushMessage msg, List<CloudConnectorPushFeature> features) {
        List<CloudConnectorPushFeature> newFeatures = new ArrayList<>(features);
        Set<String> previousNames = new HashSet<>();

        try {
            List<CloudConnectorPushFeature> currentFeatures = msg.getFeatures();
            if (currentFeatures != null && !currentFeatures.isEmpty()) {
                for (CloudConnectorPushFeature feature : currentFeatures) {
                    previousNames.add(feature.getName());
                }
            }

        } catch (Exception e) {
            // If reading the stored features fails, only the names gathered so far are used. An
            // empty set then makes any non-empty new list count as a change.
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Failure in deserialization of features list of channels, will be replaced by the newly arrived list");
        }


        for (CloudConnectorPushFeature feature : newFeatures) {
            if (previousNames.contains(feature.getName())) {
                previousNames.remove(feature.getName());
            } else {
                return true;
            }
        }

        // All features were found, now to ensure there are no extras, if there are lists differ!
        return !previousNames.isEmpty();
    }

    /**
     * Offline it returns false without a request. Otherwise it sends the message's whole feature
     * list for its channel and token; server rejections become PushException errors, and other
     * errors are logged here and passed on.
     */
    private Observable<Boolean> subscribeToFeatures(CloudPushMessage msg) {

        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
            return Observable.just(false);
        }

        List<String> featureString = new ArrayList<>();
        for (CloudConnectorPushFeature feature : msg.getFeatures()) {
            featureString.add(feature.getName());
        }

        logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("subscribeToFeatures: %s on client %s.", TextUtils.join(",", featureString), msg.getTarget()));

        return loginInteractor
                .getCloudConnectorService()
                .pushSubscribe(msg.getDeviceId(), msg.getMessageId(), msg.getFeatures())
                .flatMap(new Function<Response<CloudConnectorPushSubscribeResponse>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Response<CloudConnectorPushSubscribeResponse> holder) throws Exception {
                        return handleSubscribeResult(msg, holder);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A PushException was already logged in handleErrorResponse, so only other
                        // failures are logged here.
                        if (!(throwable instanceof PushException)) {
                            logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("subscribe() - Failed with error: %s.", throwable.getMessage()));
                        }
                    }
                });
    }

    /**
     * The acknowledgement and timestamp are set only during a start. A resubscribe while STARTED
     * leaves both as they were, since updateFeatures only resubscribes acknowledged channels.
     */
    private Observable<Boolean> handleSubscribeResult(
            CloudPushMessage msg,
            Response<CloudConnectorPushSubscribeResponse> response) {

        if (!response.isSuccessful() || !response.body().isSuccessfull()) {
            return handleErrorResponse(msg, "subscribe()", response);
        } else if (this.currentState == PushState.STARTING) // Only allow to change to started state, if still starting push!
        {
            msg.setAcknowledged(true);
            msg.setTimestamp(new Date());
        }

        return Observable.just(true);
    }

    /**
     * Unacknowledged channels report true without a request. A reply with the missed-notifications
     * flag is handled as an error and leads to a resync in handleErrorResponse. A successful reply
     * refreshes the timestamp that onNetworkAvailableChanged2 compares with
     * RESTART_PUSH_AFTER_MINUTES.
     */
    private Observable<Boolean> keepChannelAlive(CloudPushMessage msg) {

        if (msg.isAcknowledged()) {
            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("keepChannelAlive(%s) - client: %s, channel: %s.", msg.isRetryable() ? "persistent" : "default", msg.getTarget(), msg.getMessageId()));

            return loginInteractor
                    .getCloudConnectorService()
                    .pushKeepChannelAlive(msg.getMessageId(), msg.getDeviceId())
                    .flatMap(new Function<Response<CloudConnectorPushKeepChannelAliveResponse>, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> apply(Response<CloudConnectorPushKeepChannelAliveResponse> holder) throws Exception {
                            boolean resync = holder.body().getReturns().getMissedNotifications();

                            if (!holder.isSuccessful() || !holder.body().isSuccessfull() || resync) {
                                return handleErrorResponse(msg, "keepChannelAlive()", holder);
                            }

                            // Update alive timestamp!
                            msg.setTimestamp(new Date());

                            return Observable.just(true);
                        }
                    })
                    .onErrorReturn(new Function<Throwable, Boolean>() {
                        @Override
                        public Boolean apply(Throwable throwable) throws Exception {

                            if (!(throwable instanceof PushException)) {
                                logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("keepChannelAlive() - Failed with error: %s.", throwable.getMessage()));
                            }

                            // Errors end as false, so the timer's observer only sees a value and
                            // the timer keeps running.
                            return false;
                        }
                    });
        }
        return Observable.just(true);
    }

    /**
     * Logs a failed or flagged reply and turns it into a PushException error: GENERAL_HTTP_ERROR
     * for HTTP failures, REQUEST_FAILED otherwise. The final branch, with a successful body, is
     * reached only from keepChannelAlive with missed notifications flagged, because every other
     * caller comes here only on failure.
     */
    private <T> Observable<T> handleErrorResponse(
            CloudPushMessage msg,
            String description,
            Response<? extends CloudConnectorPushResponse> response) {

        if (!response.isSuccessful()) {
            logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("%s - Failed with info: (HTML status: %s, Error: %s).", description, response.code(), response.message()));

            return Observable.error(
                    new PushException(
                            ErrorCode.GENERAL_HTTP_ERROR,
                            String.format("%s - CloudConnector response returned error: Code: %d, message: %s", description, response.code(), response.message())));
        }

        CloudConnectorPushResponse err = response.body();
        if (!err.isSuccessfull()) {
            String errorMessage;
            if (err.getError() != null) {
                errorMessage = err.getError();
                logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("%s - Failed with info: (Code: %s, Error: %s).", description, err.getCode(), err.getError()));

                // Notify about an expired token.
                if (err.getCode() == 401) {
                    loginInteractor.notifyTokenExpired();
                }

            } else {
                // Without a single error string, the first entry of the push error list supplies
                // the message; all entries are logged when there are several.
                List<CloudConnectorPushError> errors = err.getPushErrors();
                CloudConnectorPushError first = errors.get(0);
                errorMessage = first.getError();

                if (errors.size() > 1) {
                    for (CloudConnectorPushError error : errors) {
                        logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("%s - Failed with info: (Code: %s, Error: %s).", description, error.getCode(), error.getError()));
                    }
                } else {
                    logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("%s - Failed with info: (Code: %s, Error: %s).", description, first.getCode(), first.getError()));
                }
            }

            return Observable.error(
                    new PushException(
                            ErrorCode.REQUEST_FAILED,
                            String.format("%s - CloudConnector response returned error: %s", description, errorMessage)));
        } else {
            logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("%s - Failed with info: (Code: %s, Error: %s).", description, err.getCode(), err.getError()));

            boolean MissedNotification = ((CloudConnectorPushKeepChannelAliveResponse) response.body()).getReturns().getMissedNotifications();

            // A flagged keep-alive triggers a full stop and start in the background and stores a
            // missed-notification flag in shared preferences; the keep-alive itself still fails
            // with REQUEST_FAILED.
            if (description.compareTo("keepChannelAlive()") == 0 && MissedNotification) {
                logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, "Resyncing the Push channel as MissedNotification flag is received as true.");
                this.stopAction()
                        .flatMap(result -> this.restartPushOnResync(result))
                        .subscribe();
                SharedPreferencesUtility.setMissedNotification(FlexApplication.getAppContext(), true);
            }

            return Observable.error(
                    new PushException(
                            ErrorCode.REQUEST_FAILED,
                            String.format("%s - CloudConnector response returned error: %s", description, err.getError())));
        }
    }

    /**
     * Full resubscribe: stop, then start once the stop emits. Both run on io threads. The outer
     * subscribe has no observer, but both actions already turn errors into false.
     */
    public void resubscribe() {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Re-Subscription logic is called.");

        this.stopAction()
                .flatMap(result -> this.restartPushOnResubscribe(result))
                .subscribe();
    }

    /**
     * The three restartPushOn helpers differ only by name; each ignores the stop result and starts
     * again.
     */
    private ObservableSource<Boolean> restartPushOnResubscribe(Boolean aBoolean) throws Exception {
        return this.startAction();
    }

    private ObservableSource<Boolean> restartPushOnResync(Boolean aBoolean) throws Exception {
        return this.startAction();
    }

    private ObservableSource<Boolean> restartPushOnNetwork(Boolean aBoolean) throws Exception {
        return this.startAction();
    }

    /**
     * Unsubscribes both channels in parallel and emits true only if both succeed; stopPrivate does
     * not inspect the value.
     */
    private Observable<Boolean> unsubscribeAll() {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "unsubscribing on all clients");
        return Observable.zip(unsubscribeFromChannel(clientInfo.getPrimaryMessage()).subscribeOn(Schedulers.io()), unsubscribeFromChannel(clientInfo.getSecondaryMessage()).subscribeOn(Schedulers.io()), new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                return aBoolean && aBoolean2;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * For an acknowledged channel it disconnects the session, unsubscribes on the server, then
     * clears the acknowledgement and saves. The flag is cleared whatever the server step emitted,
     * and any error ends as false. Unacknowledged channels report true and are left untouched.
     */
    private Observable<Boolean> unsubscribeFromChannel(CloudPushMessage msg) {
        if (msg.isAcknowledged()) {
            return stopPubNub(msg)
                    .flatMap(new Function<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("unsubscribing on client: %s, channel: %s", msg.getTarget(), msg.getMessageId()));
                            return unsubscribeFromCloudConnector(msg);
                        }
                    })
                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                            msg.setAcknowledged(false);
                            return client.putInstance(clientInfo).toObservable();
                        }
                    })
                    .onErrorReturn(new Function<Throwable, Boolean>() {
                        @Override
                        public Boolean apply(Throwable throwable) throws Exception {
                            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("unsubscribing on client: %s, channel: %s failed - reason: %s", msg.getTarget(), msg.getMessageId(), throwable.getMessage()));
                            return false;
                        }
                    });
        } else {
            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("Skip unsubscribing on client: %s, channel: %s - NOT subscribed!", msg.getTarget(), msg.getMessageId()));
            return Observable.just(true);
        }
    }

    /**
     * Stops the channel's keep-alive timer and disconnects its session on an io thread. A session
     * that is not connected counts as success; otherwise a disconnect return of 0 does.
     */
    private Observable<Boolean> stopPubNub(CloudPushMessage msg) {

        logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("stopPubNub on client: %s, channel: %s", msg.getTarget(), msg.getMessageId()));

        return Observable
                .fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {

                        int result = -1;

                        logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("stop PubNub on client: %s, channel: %s - stopKeepAliveTimer.", msg.getTarget(), msg.getMessageId()));

                        stopKeepAliveTimers(msg);

                        ServerPushClient chnlSession = getChannelSession(msg.isRetryable());

                        if (chnlSession.isConnected()) {
                            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("stop PubNub on client: %s, channel: %s.", msg.getTarget(), msg.getMessageId()));
                            result = chnlSession.disconnect();
                        } else {
                            logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("stop PubNub on client: %s, channel: %s - aborted since not connected!", msg.getTarget(), msg.getMessageId()));
                            result = 0;
                        }

                        return result == 0;
                    }
                })
                .doOnSubscribe(disp -> {
                    logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("stopPubNub on client: %s, channel: %s - subscribed.", msg.getTarget(), msg.getMessageId()));
                })
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("stop PubNub on client: %s, channel: %s - Failed with error: %s.", msg.getTarget(), msg.getMessageId(), throwable.getMessage()));
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Persistent channels return false without a server call, so their server subscription is
     * kept; default channels send pushUnsubscribe. Offline shows a toast and returns false, and
     * unacknowledged returns true.
     */
    private Observable<Boolean> unsubscribeFromCloudConnector(CloudPushMessage msg) {
        if (NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            if (msg.isAcknowledged()) {
                logChannelMessage(msg, LogLevel.LOGLEVEL_NORMAL, String.format("unsubscribingFromCloudConnector on client: %s, channel: %s", msg.getTarget(), msg.getMessageId()));
                if (msg.isRetryable()) {
                    return Observable.just(false);
                }
                return loginInteractor
                        .getCloudConnectorService()
                        .pushUnsubscribe(msg.getDeviceId(), msg.getMessageId())
                        .flatMap(new Function<Response<CloudConnectorPushUnsubscribeResponse>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> apply(Response<CloudConnectorPushUnsubscribeResponse> response) throws Exception {
                                if (!response.isSuccessful() || !response.body().isSuccessfull()) {
                                    return handleErrorResponse(msg, "unsubscribe()", response);
                                }

                                return Observable.just(true);
                            }
                        })
                        .onErrorReturn(new Function<Throwable, Boolean>() {
                            @Override
                            public Boolean apply(Throwable throwable) throws Exception {
                                if (!(throwable instanceof PushException)) {
                                    logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("unsubscribe on client: %s, channel: %s - Failed with error: %s.", msg.getTarget(), msg.getMessageId(), throwable.getMessage()));
                                }
                                return false;
                            }
                        });
            } else {
                return Observable.just(true);
            }
        } else {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
            return Observable.just(false);
        }
    }

    /**
     * Prefixes a channel label, padded so both labels have the same width, and writes the line at
     * the given level and again at normal level.
     */
    void logChannelMessage(CloudPushMessage msg, LogLevel logLevel, String message) {
        String text = msg.isRetryable() ? "Channel[Persistent]: " : "Channel[Default   ]: ";

        LogUtility.log(LOG_TAG, logLevel, LogType.SERVER, text + message);
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, text + message);
    }

    private void logExceptionDetails(String methodName, String message) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Exceptions: " + "MethodName: " + methodName + " : " + message);
    }

    /**
     * Used by reference in onErrorReturn in updateFeatures, so any error there becomes false.
     */
    private static Boolean ignoreError(Throwable error) throws Exception {
        return false;
    }

    /**
     * Diffs only the default channel's features against the last announced list, posts the diff on
     * EventBus, then keeps a copy as the new baseline.
     */
    private void publishFeatureChanges() {
        CloudPushMessage msg = getClientForChannel(false);

        ArrayList<CloudConnectorPushFeature> newList = new ArrayList<>(msg.getFeatures());
        EventBus.getDefault().post(new CloudPushFeatureDiff(pushFeatures, newList));
        pushFeatures = newList;
    }
    //endregion

    //region Handle Push Messages.
    public void parseAndProcessMessage(CloudPushMessage msg, String message) {

        // Expects a JSON object with a Type string and a Message object; the message object's text
        // goes to the feature source under a push endpoint of that type. Any parse or handler
        // exception is logged on the channel and not rethrown.
        try {
            JSONObject jObj = new JSONObject(message);
            String type = jObj.getString("Type");

            JSONObject msgInfo = jObj.getJSONObject("Message");
            if (msgInfo == null) {
                JSONObject errors = jObj.getJSONObject("Errors");
                if (errors != null) {
                    JSONArray arr = jObj.getJSONArray("Errors");
                    handleJsonErrors(msg, arr.toString());
                }
            } else {
                responseController.onFeatureUpdate(new PushEndpoint(type, CommunicationType.PUSH), msgInfo.toString(), null);
            }
        } catch (Exception e) {
            logChannelMessage(msg, LogLevel.LOGLEVEL_CRITICAL, String.format("parseAndProcessMessage() failed with error: %s", e.getMessage()));
        }
    }

    /**
     * Parses the errors array with Gson and logs each entry with its zero-based index.
     */
    private void handleJsonErrors(CloudPushMessage msg, String errorsString) {
        JsonParserErrors[] errors = gson.fromJson(errorsString, JsonParserErrors[].class);
        int i = 0;
        for (JsonParserErrors error : errors) {
            logChannelMessage(msg, LogLevel.LOGLEVEL_MAXIMUM, String.format("handleJsonErrors() - index: %d, code: %s, type: %s, description: %s", i++, error.getCode(), error.getType(), error.getDescription()));
        }
    }

    /**
     * Acts only when availability changes. On becoming available it resumes whatever was waiting:
     * a paused start restarts, a paused stop resumes, and a started or retry-pending push restarts
     * if the default channel was last alive too long ago. Losing the network only updates the
     * flag.
     */
    private void onNetworkAvailableChanged2(boolean available) {
        if (networkAvailable != available) {
            networkAvailable = available;
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("onNetworkAvailableChanged(available = %b)", available));

            if (networkAvailable) {
                switch (currentState) {
                    case STARTED:
                    case START_FAILED_RETRY_PENDING:
                        // Check how much time passed since last recorded alive!
                        CloudPushMessage msg = getClientForChannel(false);

                        Date last = msg.getTimestamp();
                        // Whole minutes since the last alive, floored and clamped at 0 for a
                        // future timestamp. For example, 25 minutes ago gives 1500000 ms / 60000 =
                        // 25, which is above 20, so push is stopped and started again; exactly 20
                        // does not restart.
                        long diffInMinutes = Math.max(((new Date()).getTime() - last.getTime()) / 60000, 0);
                        if (diffInMinutes > RESTART_PUSH_AFTER_MINUTES) {
                            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("onNetworkAvailableChanged(available) -> Time since last alive %d minutes(> %d), so Restart push()", diffInMinutes, RESTART_PUSH_AFTER_MINUTES));

                            this.stopAction()
                                    .flatMap(result -> this.restartPushOnNetwork(result))
                                    .subscribe();
                        } else {
                            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("onNetworkAvailableChanged(available) -> Time since last alive %d minutes(<= %d), so no restart of push required", diffInMinutes, RESTART_PUSH_AFTER_MINUTES));
                        }
                        break;
                    case STARTING_PAUSED_UNTIL_COMMUNICATION:
                        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onNetworkAvailableChanged(available) -> Resume start()");
                        this.startAction().subscribe(new LoggingErrorObserver<Boolean>(LOG_TAG, LogType.SERVER, "Error occurred while starting."));
                        break;
                    case STOPPING_PAUSED_UNTIL_COMMUNICATION:
                    case STOPPING_PAUSED_UNTIL_COMMUNICATION_START_PENDING:
                        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onNetworkAvailableChanged(available) -> Resume stop()");
                        // The repeated stopAction finds a stopping-paused state with
                        // networkAvailable now true, so it unsubscribes; a pending start then
                        // follows.
                        this.stopAction().subscribe(new LoggingErrorObserver<Boolean>(LOG_TAG, LogType.SERVER, "Error occurred while stopping."));
                        break;
                }
            }
        }
    }

    /**
     * A new usable network: restarts push if the default channel's last alive is too old.
     */
    public void onNetworkAvailable() {
        // Takes the same path as a connected event; if the flag is already true, nothing happens.
        onNetworkAvailableChanged2(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNetworkAvailableChanged(ConnectionStatus event) {
        // Sticky and on the main thread, so the last posted ConnectionStatus also arrives on
        // registration. Connected and searching both count as available.
        onNetworkAvailableChanged2(event.isConnectedOrSearching());
    }
    //endregion

    public class ConnectionListener implements PushClient.PushListener {

        /**
         * Channel message this listener logs for; its persistent flag decides whether connection
         * states update the shared status.
         */
        private CloudPushMessage message;

        private ConnectionListener(CloudPushMessage message) {
            this.message = message;
        }

        @Override
        public void notifyState(int connectionState) {
            // Updates the inherited status first, then logs the state by its name.
            updateState(connectionState);
            logChannelMessage(message, LogLevel.LOGLEVEL_MAXIMUM, String.format("onConnectionInfoReceived(type: %s)", ItemBuilder.typeName(connectionState)));
        }

        @Override
        public void notifyStop() {
            logChannelMessage(message, LogLevel.LOGLEVEL_MAXIMUM, "onConnecting()");
        }

        @Override
        public void onConnectionInfo(PushConnectionInfo connectionInfo) {
            updateState(connectionInfo.getType());
            logChannelMessage(message, LogLevel.LOGLEVEL_MAXIMUM, String.format("onConnectionInfoReceived(type: %s)", ItemBuilder.typeName(connectionInfo.getType())));
        }

        @Override
        public void onMessage(Object message, long messageCounter) {
            if (message != null) {
                String msg = message.toString();
                // Logs at most the first 100 characters; a 250-character payload logs characters 0
                // to 99.
                logChannelMessage(this.message, LogLevel.LOGLEVEL_MAXIMUM, String.format("onMessageReceived(%s)", msg.substring(0, Math.min(msg.length(), 100))));

                // String and JSON object payloads are parsed; other types are just logged.
                if (message instanceof String || message instanceof JsonObject) {
                    parseAndProcessMessage(this.message, msg);
                }
            }

        }

        private void updateState(int connectionState) {
            // Only the default channel's listener changes the shared status: 3 and 4 map to
            // SEARCHING, 1 and 5 to CONNECTED, and other values leave it unchanged.
            if (!this.message.isRetryable()) {
                // Only distinguish connection stated for default channel!
                switch (connectionState) {
                    case 3:
                    case 4:
                        setState(ConnectionState.SEARCHING);
                        break;
                    case 1:
                    case 5:
                        setState(ConnectionState.CONNECTED);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public enum PushState {
        // Normal states
        NOT_STARTED,
        STARTING,
        STARTING_PAUSED_UNTIL_COMMUNICATION,
        STARTED,
        START_FAILED_RETRY_PENDING,
        STOPPING,
        STOPPING_PAUSED_UNTIL_COMMUNICATION,
        STOPPING_PAUSED_UNTIL_COMMUNICATION_START_PENDING,
        STOPPED;

        /**
         * Returns all nine constants in declaration order, the same order as values().
         */
        public static PushState[] getAllStates() {
            return new PushState[]{
                    PushState.NOT_STARTED,
                    PushState.STARTING,
                    PushState.STARTING_PAUSED_UNTIL_COMMUNICATION,
                    PushState.STARTED,
                    PushState.START_FAILED_RETRY_PENDING,
                    PushState.STOPPING,
                    PushState.STOPPING_PAUSED_UNTIL_COMMUNICATION,
                    PushState.STOPPING_PAUSED_UNTIL_COMMUNICATION_START_PENDING,
                    PushState.STOPPED};
        }
    }

    //#making singleton class object accessibel
    private synchronized void setInstance() {
        // synchronized guards the static write; the last constructed instance replaces any earlier
        // one.
        instance = this;
    }


}
