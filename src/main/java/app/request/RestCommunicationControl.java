/*
 * Runs a set of RequestQueue objects keyed by queue id through the states STOPPED, STARTED and
 * FINISHING. addRequest routes a request to its queue while STARTED, buffers it in pendingRequests
 * while paused, and otherwise only logs it; start replays the buffer. stopCommunication(true) sets
 * paused, so the maintenance paths clearOlderThan and clearOldRequests stop the queues, keep
 * incoming requests and restart without the startup cleanup. Between start and stop, a network
 * callback restarts the queues whenever a Wi-Fi or cellular network becomes available, and queue
 * observers feed per-queue counts whose total is posted on the EventBus.
 */
package app.request;

import app.util.SharedPreferencesUtility;

import app.dispatch.status.State;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.galdavik.txflexapp.core.communication.rest.pojo.RequestQueueException;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.connection.ConnectionState;

import value.holder.ValueHolder;

public class RestCommunicationControl implements RestControl {

    private static final String TAG = RestCommunicationControl.class.getSimpleName();

    /**
     * Seven days in milliseconds, 604,800,000. Requests older than this are deleted by
     * clearOldRequests.
     */
    public static final long maxRequestAge = TimeUnit.DAYS.toMillis(7L);

    /**
     * Replaced by every constructor call, so it refers to the most recently built controller; null
     * before the first.
     */
    public static RestCommunicationControl instance = null;

    public static void setInstance(RestCommunicationControl instance) {
        RestCommunicationControl.instance = instance;
    }

    public static State getState(RestCommunicationControl instance) {
        return instance.state;
    }

    public static void triggerRestart(RestCommunicationControl instance) {
        instance.restartQueues();
    }

    public static RestCommunicationControl getInstance() {
        return instance;
    }

    public final ConnectivityManager connectivityManager;
    public final ConnectivityManager.NetworkCallback networkCallback;
    public final NetworkRequest networkRequest;
    public final Map<Integer, RequestQueue> queues = new HashMap<>();
    /**
     * Last count each queue reported through messageCountListener; a queue that has never reported
     * adds nothing to totalMessageCount.
     */
    public final Map<Integer, Integer> queueCounts = new HashMap<>();
    public final RequestStorage database;
    /**
     * Id of the default queue from the constructor; addRequest falls back to it when a request
     * names an unregistered queue.
     */
    public final int queueId;
    public State state = State.STOPPED;
    /**
     * Set by stopCommunication(true) and cleared only by start. While true, requests arriving
     * outside STARTED are buffered, and start skips the deletion of unfinished requests.
     */
    public boolean paused = false;
    public List<Request> pendingRequests = new ArrayList<>();
    public RequestQueue.QueueListener messageCountListener =
            (queueId, messageCount) -> onMessageCountChanged(queueId, messageCount);
    /**
     * Subscription to the startup cleanup, disposed by stopCommunication if it is still running.
     */
    public io.reactivex.disposables.Disposable finishDisposable;


    /**
     * Registers this object as the shared instance and observes the default queue, but leaves the
     * network callback unregistered until start.
     */
    public RestCommunicationControl(
            Context context,
            RequestStorage database,
            RequestQueue defaultQueue) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.database = database;
        setInstance(this);
        this.queueId = defaultQueue.getQueueId();
        queues.put(defaultQueue.getQueueId(), defaultQueue);
        defaultQueue.addObserver(messageCountListener);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                com.galdavik.txflexapp.logging.LogUtility.log(RestCommunicationControl.class.getSimpleName(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Network connection available");
                // Only STARTED or FINISHING restart the queues; a callback arriving once stopped
                // does nothing.
                if (getState(RestCommunicationControl.this) != State.STOPPED) {
                    triggerRestart(RestCommunicationControl.this);
                }
            }
        };
        // Transport types added to one request are alternatives, so either a Wi-Fi or a cellular
        // network matches.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

    }

    /**
     * Stores the new count, then sums every queue: if queue 1 now reports 3 and queue 2 last
     * reported 4, the posted value is 7.
     */
    public final void onMessageCountChanged(int queueId, int messageCount) {
        queueCounts.put(queueId, messageCount);
        int totalCount = totalMessageCount();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("onMessageCountChanged (Queue: %d, Count: %d, Total: %d)", queueId, messageCount, totalCount));
        org.greenrobot.eventbus.EventBus.getDefault().post(new ValueHolder(totalCount));
    }

    public final void registerNetworkCallback() {
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    public final void restartQueues() {
        if (state != State.STOPPED) {
            for (RequestQueue queue : queues.values()) {
                queue.start();
            }
        } else {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queues not restarted, rest status = " + state.toString());
        }
    }

    /**
     * paused is ORed in, so after a paused stop a later stop(false) keeps requests buffering until
     * start. When already STOPPED, only that flag changes.
     */
    public final void stopCommunication(boolean usePendingRequests) {
        paused |= usePendingRequests;
        if (state != State.STOPPED) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Rest communication stopped");
            state = State.STOPPED;
            if (finishDisposable != null && !finishDisposable.isDisposed()) {
                finishDisposable.dispose();
            }
            for (RequestQueue queue : queues.values()) {
                queue.stop();
            }
            unregisterNetworkCallback();
        }
    }

    /**
     * Android throws IllegalArgumentException for a callback that is not registered; any exception
     * here is ignored.
     */
    public final void unregisterNetworkCallback() {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception ignored) {
        }
    }

    /**
     * Blocks the calling thread until the deletion finishes. The paused stop buffers requests
     * meanwhile; start then runs even if deletion failed, skips the unfinished-request cleanup
     * because paused is still true, and replays the buffer.
     */
    @Override
    public void clearOlderThan(long cutoffTimestamp) {
        stopCommunication(true);
        try {
            database.deleteOlderThan(cutoffTimestamp)
                    .blockingAwait();
        } catch (Exception e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.LOGIN, String.format("clearAllRequestsNewerThan(%d) failed.", cutoffTimestamp), e);
        }
        start();
    }

    @Override
    public void addRequest(Request request) {
        if (request != null) {
            if (SharedPreferencesUtility.isDisabledFeature() && (state == State.STARTED || !paused)) {
                // Appends "c" to the base URL when the feature flag is set, except for a request
                // being buffered, so a replayed request gets it once. This happens before the URL
                // is logged, so the log shows the altered URL.
                request.setBaseUrl(request.getBaseUrl() + "c");
            }
            if (!request.getFullUrl().contains("v1/device/logfile") && !request.getFullUrl().contains("v1/device/logline")) {
                String message = "RestRequest Details: \n URL: " + request.getFullUrl() +
                        ",\n Type: " + request.getType() +
                        ",\n MaxTries: " + request.getMaxRetries();
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, message);
            }
        }
        // A null request is ignored.
        if (request == null) {
            return;
        }
        // Routes to the request's own queue when that id is registered, else to the default queue;
        // a request for queue 5 with no queue 5 goes to queueId. The queue is started first if
        // needed.
        if (state == State.STARTED) {
            RequestQueue queue = queues.get(queueId);
            if (queues.containsKey(request.getQueue())) {
                queue = queues.get(request.getQueue());
            }
            if (queue != null) {
                if (!queue.isStarted()) {
                    queue.start();
                }
                queue.enqueue(request);
            }
        } else if (paused) {
            // Buffered in arrival order; start replays them oldest first.
            pendingRequests.add(request);
        } else {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Request not send, rest status = " + state.toString());
        }
    }

    /**
     * Allowed only while STOPPED, so a queue never joins running or finishing communication, and a
     * duplicate id throws. The observer makes its counts part of the total.
     */
    public void addQueue(RequestQueue queue) throws RequestQueueException {
        if (state != State.STOPPED) {
            throw new RequestQueueException("Can not add queue when rest communication control is started or finishing!");
        }
        if (queues.get(queue.getQueueId()) != null) {
            throw new RequestQueueException("Request queue already exists");
        }
        queues.put(queue.getQueueId(), queue);
        queue.addObserver(messageCountListener);
    }

    public final Completable cleanUnfinishedRequests() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Rest communication cleanUnfinishedRequests called");
        return database.deleteQueue(RequestStatus.CREATED.getValue());
    }


    /**
     * An unknown id fails right away; otherwise draining waits for subscription.
     */
    public final Observable<Boolean> finishQueue(final int queueId) {
        RequestQueue queue = queues.get(queueId);
        if (queue == null) {
            return Observable.error(new IOException("Queue does not exist"));
        }
        return Observable.create(emitter -> {
                    drainQueue(queue, queueId, emitter);
                }
        );
    }

    public static void drainQueue(
            RequestQueue queue,
            int queueId,
            ObservableEmitter<Boolean> emitter) throws Exception {

        // Takes the first readiness value only. checkQueueEmpty turns false into an error before
        // it reaches the emitter, so a successful drain emits true and completes; disposing the
        // outer subscription disposes this one through setDisposable.
        queue.observeReady()
                .take(1L)
                .doOnNext(drained -> checkQueueEmpty(queueId, drained))
                .doOnSubscribe(emitter::setDisposable)
                .subscribe(
                        ready -> emitter.onNext(ready),
                        throwable -> emitter.onError(throwable),
                        () -> emitter.onComplete()
                );
        if (!queue.isProcessing()) {
            queue.start();
        }
    }

    @Override
    public void start() {
        // Only acts from STOPPED. state becomes STARTED before the replay loop so each replayed
        // addRequest enqueues instead of buffering again, and paused is cleared only after the
        // cleanup check so a maintenance restart keeps unfinished requests.
        if (state == State.STOPPED) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Rest communication started");
            state = State.STARTED;
            if (!paused) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Rest communication initiated " + !paused);
                finishDisposable = cleanUnfinishedRequests()
                        .subscribe(RestCommunicationControl::onClearSucceeded,
                                RestCommunicationControl::onClearFailed);
            }
            for (RequestQueue queue : queues.values()) {
                queue.start();
            }
            registerNetworkCallback();
            paused = false;
            while (!pendingRequests.isEmpty()) {
                Request request = pendingRequests.remove(0);
                addRequest(request);
            }
        }
    }

    public static void onClearSucceeded() throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Rest communication cleared unfinished requests SUCCEEDED");
    }

    public static void onClearFailed(Throwable e) throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Rest communication cleared unfinished requests FAILED -> " + e.getMessage());
    }

    @Override
    public void stop() {
        stopCommunication(false);
    }

    /**
     * CONNECTED unless STARTED with at least one queue not CONNECTED; a stopped or finishing
     * controller reports CONNECTED.
     */
    public ConnectionState getStatus() {
        if (state == State.STARTED) {
            for (RequestQueue queue : this.queues.values()) {
                if (queue.getState() != ConnectionState.CONNECTED) {
                    return ConnectionState.SEARCHING;
                }
            }
        }
        return ConnectionState.CONNECTED;
    }

    public static void checkQueueEmpty(int queueId, Boolean wasEmpty) throws Exception {
        if (!wasEmpty) {
            throw new IOException(String.format("Queue %d: %s", queueId, "Processing stopped but queue was not empty."));
        }
    }

    @Override
    public Completable clearAll() {
        return database.deleteAll();
    }

    /**
     * Blocks on each queue's count in turn; totalMessageCount instead sums the cached observer
     * values without waiting.
     */
    @Override
    public int getPendingCount() {
        int count = 0;
        for (RequestQueue queue : queues.values()) {
            count += queue.observeQueueCount().blockingGet();
        }
        return count;
    }

    public final int totalMessageCount() {
        int count = 0;
        for (int messageCount : queueCounts.values()) {
            count += messageCount;
        }
        return count;
    }

    /**
     * Sets FINISHING before draining, which blocks addQueue and makes addRequest buffer or drop
     * requests. stop runs when all queue drains end or one fails.
     */
    public final io.reactivex.ObservableSource finishAll() throws Exception {
        // Because each drain emits only true, the merged stream emits one true per queue; merge
        // ends on the first drain error and disposes the remaining drains.
        state = State.FINISHING;
        List<Observable<Boolean>> observables = new ArrayList<>();
        for (RequestQueue queue : queues.values()) {
            observables.add(finishQueue(queue.getQueueId()));
        }
        return Observable.merge(observables)
                .doOnError(throwable -> stop())
                .doOnComplete(this::stop);
    }

    @Override
    public Completable clearOldRequests() {
        // With the seven-day maxRequestAge, cutoffDuration is 604,800 seconds, above 86,400, so
        // the description reads 7 days. The comparisons are strict, so exactly 86,400 seconds
        // would read 24 hours.
        final long cutoffTime = System.currentTimeMillis() - maxRequestAge;
        long cutoffDuration = maxRequestAge / 1000L;
        String timeDescription;
        if (cutoffDuration > 24 * 60 * 60) {
            timeDescription = String.format("%d days", cutoffDuration / (24 * 60 * 60));
        } else if (cutoffDuration > 60 * 60) {
            timeDescription = String.format("%d hours", cutoffDuration / (60 * 60));
        } else if (cutoffDuration > 60) {
            timeDescription = String.format("%d minutes", cutoffDuration / 60);
        } else {
            timeDescription = String.format("%d seconds", cutoffDuration);
        }
        // Communication is stopped with pending kept on subscription and restarted on either
        // outcome. countOlderThan deletes the matching requests and their body files, and emits how
        // many it deleted.
        return database.countOlderThan(cutoffTime)
                .doOnSubscribe(this::onNetworkLost)
                .doOnError(throwable -> onClearOlderError(timeDescription, throwable))
                .doOnSuccess(cleared -> onClearOlderSucceeded(timeDescription, cleared))
                .ignoreElement();
    }

    public final void onNetworkLost(io.reactivex.disposables.Disposable d) throws Exception {
        stopCommunication(true);
    }

    /**
     * As in onClearOlderSucceeded, start runs while paused is still true, so it skips the
     * unfinished-request cleanup and replays requests buffered during the clear.
     */
    public final void onClearOlderError(String timeDescription, Throwable throwable) throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Clearing requests older than " + timeDescription + " FAILED");
        start();
    }

    public final void onClearOlderSucceeded(String timeDescription, Integer cleared) throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("Clearing %d requests older than %s SUCCEEDED", cleared, timeDescription));
        start();
    }

    @Override
    public Observable<Boolean> finish() {
        // defer keeps FINISHING from being set, and the drains from being built, until
        // subscription; each subscription runs finishAll anew.
        return Observable.defer(this::finishAll);
    }
}
