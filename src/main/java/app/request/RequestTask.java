/*
 * Runs one queue of pending REST requests on a background thread. executeTask is the body of
 * taskObservable and calls processQueue, which holds a lock per queue type, checks the network and
 * server reachability, then takes the first queued request in each turn. prepareRequest validates
 * that request and sends it through dispatchRequest and performRestRequest on a lazily built
 * OkHttp client that every task shares. Replies come back through the ResponseHandler callbacks.
 * Failures go to handleRequestError, which drops the request, reports it to the protocol, or
 * sleeps before the next turn. currentRequest and currentRequestId carry the request between these
 * methods, and lastRequestTime is refreshed around every send and wait.
 */
package app.request;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_ALWAYS;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_INCREASED;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_MAXIMUM;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;
import static com.galdavik.txflexapp.logging.LogType.FLEX;
import static com.galdavik.txflexapp.logging.LogType.SERVER;

import app.callback.UniqueMessageIdCallbackRepository;
import app.connection.ConnectionState;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.di.RequestStore;
import app.protocol.ServerCommunicationInterface;
import app.util.AuthPrefs;
import app.util.CachingDnsResolver;
import app.util.FlipperStubs;
import app.util.NetworkUtility;
import app.util.RetryBackoff;
import app.util.TimeUtility;
import app.util.Utility;

import android.os.Process;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.core.communication.rest.ServerSendData;
import com.galdavik.txflexapp.jsonmessages.BaseMessage;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the ResponseCallback for each ResponseHandler it creates, so replies to a request land
 * back in this instance's handleRequestComplete or handleRequestError.
 */
public final class RequestTask implements ResponseHandler.ResponseCallback {

    /**
     * Pending requests keyed by id. prepareRequest always takes the key the keySet iterator
     * returns first, so the send order follows the ordering of the map passed in.
     */
    public final Map<Long, RestRequest> requestQueue;
    /**
     * Persistent copy of the requests. A queued id with no stored request counts as already
     * processed and is dropped without being sent.
     */
    public final RequestStore requestStore;
    public final ServerCommunicationInterface communicationProtocol;
    public final Observable<Integer> taskObservable;

    public RequestTaskCallback callback;
    public Disposable disposable;

    /**
     * Stays -1 until prepareRequest picks a request. Removal and the protocol callbacks use this
     * id rather than the id of the request passed to them.
     */
    public long currentRequestId = -1;
    /**
     * Set by prepareRequest and cleared by handleRequestComplete and by the terminal and
     * attempt-counting paths of handleRequestError. The wait-and-retry path leaves it set.
     */
    public RestRequest currentRequest = null;
    /**
     * Set true when the subscription is disposed or the queue runs empty, and reset to false at
     * the start of every loop turn in processQueue.
     */
    public boolean cancelled = false;

    /**
     * Seconds since 2000, refreshed before and after every sleep and send. Callers can read it
     * through getLastRequestTime while this task is blocked.
     */
    public long lastRequestTime = 0L;
    public RequestTask.RequestTaskListener listener;

    /**
     * Holds the queue id of the request being sent and is set back to 0 whenever a request is
     * dropped or a send fails.
     */
    public long elapsedTime = 0L;
    public int queueType;
    public String queueName;
    public static final String TAG = "RequestTask";
    private static final String LOCK_PRIO_QUEUE = "LOCK_PRIO_QUEUE";
    private static final String LOCK_TOP_PRIO_QUEUE = "LOCK_TOP_PRIO_QUEUE";
    private static final String LOCK_REMAINDER_QUEUE = "LOCK_REMAINDER_QUEUE";
    private static final String LOCK_LOGGING_QUEUE = "LOCK_LOGGING_QUEUE";
    private static final String LOCK_LOGGING_CATCH_ALL = "LOCK_LOGGING_CATCH_ALL";
    /**
     * Code given to connection failures accepted by handleWapIssue. handleRequestError sends this
     * code to the backoff-wait path whatever the request name.
     */
    public static int wapErrorCode = 599;

    /**
     * Codes for which handleRequestError waits and keeps the request queued instead of counting an
     * attempt. The list holds 0, 500 to 505 and wapErrorCode, although 500 is excluded at the
     * check.
     */
    public static final ArrayList<Integer> retryErrorCodes = new ArrayList<>();

    /**
     * One client shared by all tasks. A hard reset sets it to null so that the next
     * getOkHttpClient call builds a new one.
     */
    public static OkHttpClient okHttpClient;
    public boolean logTimeoutOnce = true;
    /**
     * Both timestamps are in seconds since 2000 and only rate-limit resetHttpClient.
     */
    public static long lastSoftResetTime = 0;
    public static long lastHardResetTime = 0;

    /**
     * Installed as the DNS of the shared client. handleWapIssue switches its logging on, and a
     * successful response switches it off.
     */
    public static CachingDnsResolver connectionPool;

    static {
        // Code 0 is included so that errors without an HTTP status can also take the retry-wait
        // path.
        retryErrorCodes.add(0);
        final List<Integer> serverErrorCodes = Arrays.asList(502, 500, 501, 503, 504, 505, wapErrorCode);
        retryErrorCodes.addAll(serverErrorCodes);
        LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "ConnectTimeout = 30, " + "WriteTimeout =30, ReadTimeout = 30.");
    }
    /**
     * Counts consecutive socket timeouts and drives the escalation in performRestRequest: plain
     * retries at 0 and 1, a soft reset at 2, and a hard reset after that. Both counters return to
     * 0 on a successful response.
     */
    public int socketFailureCount = 0;
    public int wapFailureCount = 0;

    public RequestTask(Map<Long, RestRequest> requestQueue, RequestStore requestStore, ServerCommunicationInterface communicationProtocol) {
        this.requestQueue = requestQueue;
        this.requestStore = requestStore;
        this.communicationProtocol = communicationProtocol;
        LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, " RequestTask() Constructor ");
        // Observable.create is cold, so processQueue runs only when something subscribes, and it
        // runs again for each new subscription.
        taskObservable = Observable.create(this::executeTask);
    }

    /**
     * Double-checked creation. The fast path reads the field once, and the slow path checks again
     * under the lock so that concurrent callers build only one client. After a hard reset this
     * rebuilds both the client and its resolver.
     */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient client = okHttpClient;
        if (client != null) {
            return client;
        }
        // The interned "" literal is one monitor shared by every caller, which is also the one
        // resetHttpClient uses, so a build and a reset never interleave.
        synchronized ("") {
            if (okHttpClient == null) {
                // Each build replaces the shared resolver with a fresh one from NetworkUtility,
                // cast to CachingDnsResolver.
                connectionPool = (CachingDnsResolver) NetworkUtility.getHttpClient();
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .dns(connectionPool)
                        .connectTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS);
                FlipperStubs.logInterceptorUnsupported(builder);
                okHttpClient = builder.build();
            }
            return okHttpClient;
        }
    }

    public void setQueueType(int queueType) {
        this.queueType = queueType;
    }

    public void setCallback(RequestTaskCallback callback) {
        this.callback = callback;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setListener(RequestTaskListener listener) {
        this.listener = listener;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    /**
     * Maps 0, 1, 3 and 4 to their own lock names, and any other value (2, 5 or a negative one) to
     * the catch-all. The names are interned string constants, so all tasks of the same type share
     * one monitor and their processQueue runs happen one at a time.
     */
    public static String getLockName(int queueType) {
        if (queueType == 0) {
            return LOCK_TOP_PRIO_QUEUE;
        } else if (queueType == 1) {
            return LOCK_PRIO_QUEUE;
        } else if (queueType == 3) {
            return LOCK_REMAINDER_QUEUE;
        } else return queueType == 4 ? LOCK_LOGGING_QUEUE : LOCK_LOGGING_CATCH_ALL;
    }

    // if reset could not be performed, return false
    public static boolean resetHttpClient(boolean isHardReset) {
        // Returns false before any client exists. Any reset is refused until 60 s have passed
        // since the last hard reset. A soft reset is also refused within 30 s of the last soft
        // one, while a hard reset ignores the soft timestamp.
        if (okHttpClient == null) {
            return false;
        }

        final long now = TimeUtility.getSecondsSince2000();

        // The check uses >=, so after a hard reset at 1000, every reset is refused until now
        // reaches 1061.
        if (lastHardResetTime + 60 >= now) {
            return false;
        }

        // After a soft reset at 1000, a soft request at 1030 is refused, but a hard request at
        // 1030 goes through if the hard limit allows it.
        if (!isHardReset && (lastSoftResetTime + 30 >= now)) {
            return false;
        }

        LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "Resetting HTTP client hardReset=" + isHardReset);
        synchronized ("") {
            // A hard reset only drops the reference, and the next getOkHttpClient call rebuilds
            // the client. A soft reset keeps the client but cancels its running and queued calls
            // and evicts its pooled connections.
            if (isHardReset) {
                lastHardResetTime = now;
                okHttpClient = null;
            } else {
                lastSoftResetTime = now;
                okHttpClient.dispatcher().cancelAll();
                okHttpClient.connectionPool().evictAll();
            }
        }
        return true;
    }

    /**
     * The whole run holds the lock for this queue type. The finally block always reports
     * completion, even when the network was down or the queue was empty, but a null queue skips
     * both callbacks.
     */
    public final void processQueue() {
        synchronized (getLockName(queueType)) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "request task started " + Process.myTid() + " type: " + RestService.queueTypeName(queueType));
            if (requestQueue != null) {
                LogUtility.log(TAG, LOGLEVEL_MAXIMUM, SERVER, "queue type: " + queueType + ", request queue size: " + requestQueue.size() + " (thread id: " + Process.myTid() + ")");
                // Stays true unless an exception escapes the loop. It reaches the task callback as
                // its fromRequest argument.
                boolean acquisitionFinished = true;
                try {
                    RequestHandler.getInstance().registerQueue(this);

                    boolean isNetworkAvailable = NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext());

                    boolean isWebServiceLinkReachable = ServerCommunicationControl.getInstance().isServerEnabled();
                    LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "Request Queue Size " + requestQueue.size() + "isNetworkAvailable " + isNetworkAvailable + " isWebServiceLinkReachable() " + isWebServiceLinkReachable);
                    if (isNetworkAvailable) {
                        int count = 0;
                        // count runs from 0 to 3, so at most four probes are made, and each probe
                        // may itself wait. The rest connection state becomes CONNECTED on the
                        // first success and SEARCHING while the probes fail.
                        while (!isWebServiceLinkReachable && count <= 3) {
                            isWebServiceLinkReachable = checkFlexLinkReachable();
                            count++;
                            if (isWebServiceLinkReachable) {
                                // connection became available
                                if (ServerCommunicationControl.getInstance().getRestConnectionState() != ConnectionState.CONNECTED) {
                                    ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.CONNECTED);
                                }
                                break;
                            } else {
                                if (ServerCommunicationControl.getInstance().getRestConnectionState() != ConnectionState.SEARCHING) {
                                    ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.SEARCHING);
                                }
                            }
                        }
                    } else {
                        if (ServerCommunicationControl.getInstance().getRestConnectionState() != ConnectionState.SEARCHING) {
                            ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.SEARCHING);
                        }
                    }
                    // The network check is not repeated inside the loop. Only the server-enabled
                    // flag is read again, at the end of each turn, and each turn handles at most
                    // one request.
                    while (!requestQueue.isEmpty() && isNetworkAvailable && isWebServiceLinkReachable) {

                        Log.d(TAG, "doInBackground queue running of " + RestService.queueTypeName(queueType));

                        cancelled = false;

                        // A disposed subscription ends the loop before the next request is picked.
                        if (disposable != null) {
                            boolean disposed = disposable.isDisposed();
                            if (disposed) {
                                LogUtility.log(TAG, LOGLEVEL_MAXIMUM, SERVER, "is cancelled");
                                cancelled = true;
                                break;
                            }
                        }

                        lastRequestTime = TimeUtility.getSecondsSince2000();

                        prepareRequest();

                        lastRequestTime = TimeUtility.getSecondsSince2000();

                        // Waiting for 0.1 seconds for fetching next item from the queue
                        try {
                            // The 100 ms pause between requests also gives any sleep interrupted
                            // earlier a chance to reassert the interrupt.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Sleep interrupted", e);
                            Thread.currentThread().interrupt();
                        }

                        if (requestQueue.isEmpty()) {
                            LogUtility.log(TAG, LOGLEVEL_MAXIMUM, SERVER, "queue (type: " + RestService.queueTypeName(queueType) + " is empty now");
                            cancelled = true;
                        }

                        // handleRequestComplete sets this flag to true on success, so a turn that
                        // succeeds keeps the loop going.
                        isWebServiceLinkReachable = ServerCommunicationControl.getInstance().isServerEnabled();
                    }

                    Log.d(TAG, "doInBackground requesttask finished " + Process.myTid() + " type " + RestService.queueTypeName(queueType) + " size " + requestQueue.size());
                } catch (Exception e) {
                    LogUtility.logException(TAG, LOGLEVEL_ALWAYS, SERVER, "Exception inside startRequest ...", e);
                    acquisitionFinished = false;
                } finally {
                    RequestHandler.getInstance().onSyncCompleted(queueType);
                    triggerTaskCompleteCallback(acquisitionFinished);
                }
            } else {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "Request Queue is null");
            }
        }
    }

    /**
     * For a null request this only logs and returns. On success, handleRequestComplete passes the
     * response body in the errorMessage slot. messageName is the simple class name of the message,
     * or "null" when there is no send data.
     */
    public final void triggerRequestCompleteCallback(RestRequest restRequest, String errorMessage) {
        if (communicationProtocol == null) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "communicationProtocolInterface is null");
            return;
        }
        LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, " triggerRequestCompleteCallback  ");
        if (restRequest == null) return;
        ServerSendData sendData = restRequest.getSendData();
        String messageName = (sendData != null) ? sendData.getMessage().getClass().getSimpleName() : "null";

        communicationProtocol.dataReceived(errorMessage, currentRequestId, messageName);
    }

    /**
     * Reached only from the terminal branch of handleRequestError, once retries are exhausted or a
     * log upload has failed.
     */
    public final void sendToProtocol(long queueId, ServerSendData sendData, RequestError error, boolean isQuestionPath) {

        if (communicationProtocol == null) {
            LogUtility.log(TAG, LOGLEVEL_ALWAYS, SERVER, "communicationProtocolInterface is null");
            return;
        }

        communicationProtocol.onDataError(queueId, sendData, error, isQuestionPath);
    }

    public void triggerTaskCompleteCallback(boolean acquisitionFinished) {
        if (callback == null) {
            LogUtility.log(TAG, LOGLEVEL_ALWAYS, SERVER, "request task callback is null");
            return;
        }
        callback.onTaskFinished(this, acquisitionFinished);
        Log.d(TAG, "triggerTaskCompleteCallback so finished");
    }

    /**
     * Called for both successful and failed responses. handleRequestComplete works out which from
     * isError.
     */
    @Override
    public void onRequestComplete(RestRequest restRequest, String responseBody, boolean isError) {
        LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, " onRequestComplete " + responseBody);
        handleRequestComplete(restRequest, responseBody, isError);
    }

    @Override
    public void onResponseReceived() {
        // A reply to the request tagged "UnPairDeviceFromSkyV2" never changes the connection state
        // here. Any reply re-arms the one-time log line for host-resolution failures.
        if (currentRequest != null) {
            if (!currentRequest.getTag().equals("UnPairDeviceFromSkyV2")) {
                ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.CONNECTED);
            }
        }
        logTimeoutOnce = true;
    }

    @Override
    public void onRequestError(RestRequest restRequest, RequestError error) {
        handleRequestError(restRequest, error);
    }

    public interface RequestTaskCallback {
        void onTaskFinished(RequestTask task, boolean fromRequest);
    }

    public interface RequestTaskListener {

    }

    /**
     * At most two sends per call. The first send has no delay and returns false only on a
     * host-resolution failure. The exponent is then raised, and the request is sent again after
     * computeBackoffDelay() seconds, converted to ms. This second send has loopForever true, so a
     * further resolution failure goes to handleRequestError.
     */
    public final void dispatchRequest(@NonNull ServerSendData sendData) {

        if (sendData.getAttempts() > 0) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "Repeat count of " + sendData.getName() + " : " + sendData.getAttempts() + " thread " + Process.myTid());
        }

        // try without initial delay
        if (performRestRequest(sendData, 0, false, false)) {
            return;
        }

        // increase backoff between retries
        sendData.incrementDelayExponent();

        // try once more with initial delay
        performRestRequest(sendData, sendData.computeBackoffDelay()*1000, true, true);
    }

    /**
     * Sends the current request once after an initial delay and handles any error that occurs.
     *
     * @param sendData the object to be sent to server
     * @param initialWaitMs delay before sending the request, in milliseconds
     * @param infiniteWait not used
     * @param loopForever false means a host resolution failure is left to the caller instead of being handled
     * @return false only when a host resolution failure is left to the caller, otherwise true
     */
    public final boolean performRestRequest(@NonNull ServerSendData sendData, int initialWaitMs, boolean infiniteWait, boolean loopForever) {
        // Disposal is checked both before and after the initial wait. A cancelled send returns
        // true so that dispatchRequest does not retry it.
        RequestError error;
        Request okHttpRequest;
        try {
            if (disposable != null) {
                boolean disposed = disposable.isDisposed();
                if (disposed) {
                    LogUtility.log(TAG, LOGLEVEL_MAXIMUM, SERVER, "is cancelled");
                    cancelled = true;
                    return true;
                }
            }

            waitMillis(initialWaitMs);

            if (disposable != null) {
                boolean disposed = disposable.isDisposed();
                if (disposed) {
                    LogUtility.log(TAG, LOGLEVEL_MAXIMUM, SERVER, "is cancelled");
                    cancelled = true;
                    return true;
                }
            }

            // Building the OkHttp request
            okHttpRequest = RestRequestMapper.toOkHttpRequest(currentRequest);
            // The OkHttp request is built from currentRequest, not from sendData. The sendData is
            // then attached to currentRequest, so that ResponseHandler and the error paths see the
            // same data.
            Log.d(TAG, "initiateRestRequest okHttpRequest ready thread " + Process.myTid());

            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER,
                    "RequestTask\n DETAILED LOG Request: Url = " + okHttpRequest.url() + ",\n body = " + new Gson().toJson(sendData.getMessage()));

            Log.d(TAG, "initiateRestRequest sending msg " + sendData.getName() + " --> " + new Gson().toJson(sendData.getMessage()) + " thread " + Process.myTid());
            logRequestSafely(sendData);

            currentRequest.setSendData(sendData);

            currentRequest.setTimestamp(System.currentTimeMillis());

            // Blocks this thread until the call finishes or times out, which takes up to the 30 s
            // connect, write and read limits. Non-success statuses do not throw and still go to
            // ResponseHandler.
            Response response = FirebasePerfOkHttpClient.execute(getOkHttpClient().newCall(okHttpRequest));
            // On a successful response, the backoff and both failure counters are reset, so
            // the escalation in the catch blocks starts over.
            if (response != null && response.isSuccessful()) {
                sendData.resetDelayExponent();
                socketFailureCount = 0;
                wapFailureCount = 0;
                // Undoes the enableLogging switched on by handleWapIssue once a request succeeds
                // again.
                connectionPool.disableLogging();
            }

            lastRequestTime = TimeUtility.getSecondsSince2000();

            // invoke response handler
            new ResponseHandler(communicationProtocol, currentRequest, okHttpRequest, response, this).handleResponseBody();
            lastRequestTime = TimeUtility.getSecondsSince2000();
            return true;

        } catch (SocketTimeoutException e) {
            // A timeout may also be classified as a WAP issue. In that case handleWapIssue has
            // already handled the error, and the socket counter is left unchanged.
            ConnectionPool pool = getOkHttpClient().connectionPool();
            String poolInfo = "Request: " + sendData.getName() + " : Okhttp connection pool: count="+pool.connectionCount()+", idle count="+pool.idleConnectionCount();
            LogUtility.log(LOGLEVEL_ALWAYS, SERVER, poolInfo);
            LogUtility.logException(SERVER, poolInfo, e);

            error = new RequestError(e);
            elapsedTime = 0;

            if (handleWapIssue(error, e)) {
                return true;
            }

            LogUtility.log(LOGLEVEL_INCREASED, SERVER, "RequestTaskSOCKET" + " error " + e.getClass().getSimpleName() + ", message " + e.getMessage());

            if (socketFailureCount < 2) {
                socketFailureCount++;  // try again
            } else if (socketFailureCount == 2) {
                // The count moves to 3 only if the soft reset actually happened, so a rate-limited
                // attempt leaves it at 2 and the next timeout tries the soft reset again.
                if (resetHttpClient(false)) {
                    socketFailureCount++;
                }
            } else if (socketFailureCount > 2) {
                // after a hard reset the counter starts at 0 again
                if (resetHttpClient(true)) {
                    socketFailureCount = 0;
                }
            }

        } catch (Exception e) {
            error = new RequestError(e);

            // A host-resolution failure is mapped to 502, which is a retry code, and is logged
            // only once until onResponseReceived re-arms the log line.
            if ((e.getMessage() != null) && e.getMessage().contains("No address associated with hostname")) {
                elapsedTime = 0;
                error.setCode(502);

                if (logTimeoutOnce) {
                    LogUtility.log(LOGLEVEL_NORMAL, SERVER, "RequestTask error " + e.getClass().getSimpleName() + " is timeout received, message " + e.getMessage());
                    logTimeoutOnce = false;
                }
            } else {
                // handleWapIssue has already called handleRequestError, so returning here avoids
                // handling the same error twice.
                if (handleWapIssue(error, e)) {
                    elapsedTime = 0;
                    return true;
                }

                elapsedTime = 0;
                LogUtility.log(LOGLEVEL_INCREASED, SERVER, "RequestTask error " + e.getClass().getSimpleName() + ", message " + e.getMessage());
            }

            // Only the first, undelayed send returns false, which lets dispatchRequest retry after
            // a backoff.
            if (!loopForever && (e.getMessage() != null) && e.getMessage().contains("No address associated with hostname")) {
                return false;
            }
        }

        // Reached for timeouts, for errors that are not WAP issues, and for resolution failures on
        // the delayed send.
        handleRequestError(currentRequest, error);
        return true;
    }



    /**
     * The first probe's second value, if it is not -1, is treated as seconds to wait before a
     * second probe. For example, 5 waits 5000 ms and then probes again, and the second probe's
     * result is returned.
     */
    public boolean checkFlexLinkReachable() {
        Pair<Boolean, Long> response = ServerCommunicationControl.getInstance().checkUrlReachable(false, true);
        if (response.second != -1) {
            long value = response.second * 1000;
            waitMillis(value);
            response = ServerCommunicationControl.getInstance().checkUrlReachable(false, false);
        }
        return response.first;
    }


    /**
     * Once the interrupt flag has been restored, every later Thread.sleep on this thread throws at
     * once, so after an interruption later waits return immediately.
     */
    public final void waitMillis(long waitTime) {
        try {
            lastRequestTime = TimeUtility.getSecondsSince2000();
            Thread.sleep(waitTime);
            lastRequestTime = TimeUtility.getSecondsSince2000();
        } catch (InterruptedException e) {
            Log.e(TAG, "Sleep interrupted", e);
            Thread.currentThread().interrupt();
        }
    }

    public final boolean handleWapIssue(RequestError error, @NonNull Exception e) {
        LogUtility.logException(SERVER, "RequestTask: entering in connect to WAP issue: " + e.getMessage(), e);
        // Accepted only when the error has code 0, its message contains "failed to connect to",
        // and the message names none of the three excluded host strings. Any other error returns
        // false with only a log entry.
        if (error != null && error.getMessage() != null && error.getCode() == 0
            && error.getMessage().contains("failed to connect to")
            && !error.getMessage().contains("gateway.example/203.0.113.10")
            && !error.getMessage().contains("gateway.example/203.0.113.11")
            && !error.getMessage().contains("gateway.example/203.0.113.12")
        ) {
            wapFailureCount++;
            LogUtility.log(LOGLEVEL_ALWAYS, SERVER, "RequestTask: accepted to WAP issue - attempt: " + wapFailureCount +
                    ", run on thread: " + Thread.currentThread() +
                    ", instance: " + this);
            // The new code of 599 sends this error to the backoff-wait path in handleRequestError.
            error.setCode(wapErrorCode);

            connectionPool.enableLogging();

            // Cycle of 10 failures: failures 1, 11 and 21 clear the DNS cache, while failures 6
            // and 16 force-clear it.
            if (wapFailureCount % 10 == 1) {
                // clear DNS cache
                ServerCommunicationControl.getInstance().clearDnsCache();
            } else if (wapFailureCount % 10 == 6) {
                // force clearing the DNS cache
                ServerCommunicationControl.clearDnsCacheForcefully();
            }
            // Hard resets are attempted on failures 1, 6 and 11, but resetHttpClient still refuses
            // any within 60 s of the previous hard reset.
            if (wapFailureCount % 5 == 1)
            {
                // try a hard reset of http client every now and then
                resetHttpClient(true);
            }

            // The error is handled here. The true result tells both catch blocks in
            // performRestRequest to skip their own handling.
            handleRequestError(currentRequest, error);
            return true;
        }
        return false;
    }

    public long getLastRequestTime() {
        return this.lastRequestTime;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public long getElapsedTime() {
        return this.elapsedTime;
    }

    public int getQueueType() {
        return queueType;
    }

    public String getQueueName() {
        return this.queueName;
    }

    public final void prepareRequest() {
        Log.d(TAG, "initiateRestRequest " + Process.myTid());
        if (requestQueue == null) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "request queue is null");
            return;
        }

        // Takes the first key. A null value, or an id missing from the store, removes the entry
        // and returns, so the next loop turn moves on to the following entry.
        if (!requestQueue.keySet().isEmpty()) {
            // get first item in the queue and dispatch restRequest
            long bestFirst = requestQueue.keySet().iterator().next();
            currentRequestId = bestFirst;
            currentRequest = requestQueue.get(currentRequestId);
            if (currentRequest == null) {
                requestQueue.remove(currentRequestId);
                Log.d(TAG, "initiateRestRequest value is null so removing the request");
                return;
            }

            if (requestStore.getRequestById(currentRequestId) == null) {
                requestQueue.remove(currentRequestId);
                Log.d(TAG, "Removing msg which is already processed msgId - " + currentRequestId);
                return;
            }
        }

        // With a null request, triggerRequestCompleteCallback only logs and returns, so nothing is
        // reported here.
        if (currentRequest == null) {
            Log.d(TAG, "initiateRestRequest cachedServerSendData is null so returning");
            triggerRequestCompleteCallback(currentRequest, null);
            return;
        }

        elapsedTime = currentRequest.getQueueId();
        ServerSendData sendData = currentRequest.getSendData();

        // A request without data is deleted as dead, with reason NA.
        if (sendData == null) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "Encountered CachedServerSendData without data (id: " + currentRequest.getId() + ")");
            elapsedTime = 0;
            finishRequest(true, RestService.RemovalReason.NA);
            return;
        }

        if(sendData.getMessage() != null){
            BaseMessage message = sendData.getMessage();
            if(message != null){
                // If the protocol refuses the message, the request is removed with reason
                // feedbackMessage and isDead false, and it is never sent.
                if(!communicationProtocol.isSendAllowed(message)){
                    Log.d(TAG, "Trying to send data but QPF/PE has failed already so no sense of retrying.");
                    elapsedTime = 0;
                    finishRequest(false, RestService.RemovalReason.feedbackMessage);
                    return;
                }
            }
        }


        //Check if the WebserviceUrl is updated before sending the request
        String updatedUrl = "";
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String technicalConfig = sharedPreferencesWrapper.readString("TechnicalConfig", "");
        // A missing WebserviceURL key and empty input are expected JSON failures and are not
        // logged. Any other parse failure is logged, and updatedUrl stays empty.
        if (technicalConfig != null && !technicalConfig.isEmpty()) {
            try {
                JSONObject technicalConfigJSON = new JSONObject(technicalConfig);
                updatedUrl = technicalConfigJSON.getString("WebserviceURL");
            } catch (JSONException e) {
                String jsonExceptionMessage = e.getMessage();
                if(jsonExceptionMessage != null && !jsonExceptionMessage.equals("No value for WebserviceURL") && !jsonExceptionMessage.equals("End of input at character 0 of ")){
                    LogUtility.log(LOGLEVEL_ALWAYS, FLEX, "ParseTechnicalConfig crashes on parsing the webservice url in json " + Log.getStackTraceString(e));
                }
            }
        }

        ArrayList<String> loggingRequestList = new ArrayList<>();
        loggingRequestList.add("LogFile");
        loggingRequestList.add("LogLine");

        // Non-logging requests whose URL differs, ignoring case, from the configured WebserviceURL
        // are dropped with reason otherwise. LogFile and LogLine are always sent.
        if ((!updatedUrl.equalsIgnoreCase(currentRequest.getUrl())) && (!loggingRequestList.contains(currentRequest.getSendData().getName()))) {
            LogUtility.log(TAG, LOGLEVEL_INCREASED, SERVER, "Updated service endpoint found " + " so ignoring the request " + currentRequest.getSendData().getName());
            elapsedTime = 0L;
            finishRequest(false, RestService.RemovalReason.otherMessage);
            return;
        }

        dispatchRequest(sendData);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * processQueue catches its own exceptions inside its try, so onError here only sees failures
     * outside it, such as those while taking the lock. Once onError has been called, RxJava's
     * create emitter ignores the later onComplete.
     */
    public final void executeTask(final ObservableEmitter<Integer> emitter) throws Exception {
        try {

            lastRequestTime = TimeUtility.getSecondsSince2000();
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "  RequestTask - startRequestTask ");

            processQueue();

            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "  RequestTask - onNext ");

            emitter.onNext(1);

        } catch (Exception e) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "  RequestTask  " + e);
            emitter.onError(e);
        }
        emitter.onComplete();
        LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "  RequestTask Completed  ");

    }

    /**
     * Catches anything thrown while serializing or logging the message, so logging can never abort
     * a send.
     */
    public final void logRequestSafely(@NonNull ServerSendData sendData) {
        try {
            logRequest(sendData);
        } catch (Exception e) {
            Log.i(TAG, " Logging exception " + e.getMessage());
        }
    }

    public final void logRequest(@Nullable ServerSendData  sendData) {
        if (sendData == null) return;
        if (sendData.getName() == null || sendData.getMessage() == null) return;
        LogUtility.log(TAG, LOGLEVEL_MAXIMUM, SERVER, sendData.getName() + " --> " + new Gson().toJson(sendData.getMessage()) + ", time: " + Utility.currentUtcMillis());
    }

    /**
     * Requires currentRequest to be set. Removes the request from the queue and the store with the
     * given flags, and drops any callback registered for its report information.
     */
    public final void finishRequest(boolean isDead, RestService.RemovalReason removalReason) {
        requestQueue.remove(currentRequestId);
        requestStore.deleteRequest(currentRequest, isDead, removalReason);
        if (currentRequest.getSendData() != null) {
            UniqueMessageIdCallbackRepository.removeCallbackIfPresent(currentRequest.getSendData().getReportInformation());
        }
    }

    /**
     * Also runs for error responses. The request is removed from the queue and deleted from the
     * store as dead either way. The server is marked enabled, and the protocol is told, only when
     * there is no error.
     */
    public final void handleRequestComplete(RestRequest restRequest, String responseBody, boolean isError) {

        LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "requestCompleteAction  " + restRequest.getQueueId() + " Is Error : " + isError);

        // The connection state is updated for any completed reply, except for the unpair request.
        if (!restRequest.getTag().equals("UnPairDeviceFromSkyV2")) {
            ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.CONNECTED);
        }

        if (ServerCommunicationControl.getInstance().isServerEnabled()) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "IsFlexLinkReachable: " + ServerCommunicationControl.getInstance().isServerEnabled() + ", Stopped flexLinkReachable check timer");
        }

        if (!isError) {
            ServerCommunicationControl.getInstance().setServerEnabled(true);
        }

        // The queue entry removed is currentRequestId, which assumes restRequest is the request
        // prepareRequest picked.
        if (requestQueue != null) {
            requestQueue.remove(currentRequestId);
            if (isError) {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "request completed with errors. Remove request " + currentRequestId + " from queue. Size after remove --> " + requestQueue.size());
            } else {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "request successfully completed. So, remove request " + currentRequestId + " from queue. Size after remove --> " + requestQueue.size());
            }
        }

        requestStore.deleteRequest(restRequest, true, RestService.RemovalReason.NA);

        if (!isError) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, " no error occured , calling triggerRequestCompleteCallback");
            triggerRequestCompleteCallback(restRequest, responseBody);
        }

        // cleanup after request
        currentRequest = null;
    }

    /**
     * Chooses one of three outcomes: the terminal branch (report and stop), the retry-code branch
     * (wait with the request still queued), or the attempt-counting branch (count and back off).
     * The request is saved first so that its current state persists.
     */
    public final void handleRequestError(RestRequest restRequest, RequestError requestError) {
        if (requestQueue == null) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "request queue is null");
            return;
        }
        requestStore.saveRequest(restRequest);

        ServerSendData sendData = restRequest.getSendData();
        // For log uploads only: a 401, or any 4xx while no AuthToken is stored, clears the token
        // and asks for it to be revalidated.
        if ((requestError != null) && (requestError.getCode() == 401 || (400 <= requestError.getCode() && requestError.getCode() <= 499 && AuthPrefs.getSecureString("AuthToken").isEmpty())) && (sendData.getName().equalsIgnoreCase("LogLine") || sendData.getName().equalsIgnoreCase("LogFile"))) {
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "error while sending the logs via webservice  " + requestError.toString());
            AuthPrefs.removeSecureValue("AuthToken");
            ServerCommunicationControl.getInstance().revalidateAuthToken();
        }

        // Terminal when attempts have reached maxRetries, or when the request is LogLine or
        // LogFile, since any error ends a log upload here. For example, maxRetries 3 with attempts
        // 3 is terminal.
        if (!(sendData.getAttempts() < sendData.getMaxRetries() && !sendData.getName().equalsIgnoreCase("LogLine") && !sendData.getName().equalsIgnoreCase("LogFile"))) {
            if (sendData.getMaxRetries() > 0) {
                LogUtility.log(TAG, LOGLEVEL_ALWAYS, SERVER, "MAX count reached of " + sendData.getName() + " : " + sendData.getAttempts() + ", error code = " + requestError.getCode() + " - " + requestError.getMessage() + ", responseBody = " + requestError.getDetail());
            }

            // A log upload that ends with attempts still below the maximum stays queued, but its
            // attempt count is still reset.
            if (sendData.getAttempts() >= sendData.getMaxRetries()) {
                LogUtility.log(TAG, LOGLEVEL_MAXIMUM, SERVER, "Request failed MAX time. So item " + currentRequestId + " removed from pool");
                requestQueue.remove(currentRequestId);
            }
            sendData.resetAttempts();

            boolean isQuestionPath;

            // Feedback requests are deleted from the store as blocked. All others are saved and
            // stay stored.
            if (restRequest.getSendData().getName().equalsIgnoreCase("QuestionPathFeedback") || restRequest.getSendData().getName().equalsIgnoreCase("PlanningEntryFeedback")) {
                isQuestionPath = true;
                requestQueue.remove(currentRequestId);
                requestStore.deleteRequest(restRequest, false, RestService.RemovalReason.blocked);
            } else {
                isQuestionPath = false;
                requestStore.saveRequest(restRequest);
            }

            sendToProtocol(currentRequestId, restRequest.getSendData(), requestError, isQuestionPath);


            // cleanup after request
            currentRequest = null;

            // Disposes the subscription once nothing is left, so setDisposable must have been
            // called first. processQueue and performRestRequest see the disposal as cancellation.
            if (requestQueue.isEmpty()) {
                disposable.dispose();
                requestQueue.clear();
            }

            return;
        }

        // Retry codes other than 500 wait here unless the request is one of the four feedback or
        // log names, and code 599 always waits here. Attempts are not counted on this path, so
        // these failures never exhaust the retries, and the same request is sent again on the next
        // turn.
        if (requestError != null && (retryErrorCodes.contains(requestError.getCode()) && requestError.getCode() != 500 && !restRequest.getSendData().getName().equalsIgnoreCase("QuestionPathFeedback") && !restRequest.getSendData().getName().equalsIgnoreCase("PlanningEntryFeedback") && !restRequest.getSendData().getName().equalsIgnoreCase("LogFile") && !restRequest.getSendData().getName().equalsIgnoreCase("LogLine") || requestError.getCode() == wapErrorCode)) {

            long waitTime;

            boolean isWebServiceLinkReachable = ServerCommunicationControl.getInstance().isServerEnabled();
            LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "IsFlexLinkReachable: " + isWebServiceLinkReachable + " Error Code: " + requestError.getCode() + " Error Message: " + requestError.getMessage());
            int attempt = 1;

            if (!isWebServiceLinkReachable) {
                if (ServerCommunicationControl.getInstance().getRestConnectionState() != ConnectionState.SEARCHING) {
                    ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.SEARCHING);
                }
            } else {
                if (ServerCommunicationControl.getInstance().getRestConnectionState() != ConnectionState.CONNECTED) {
                    if (!restRequest.getTag().equals("UnPairDeviceFromSkyV2")) {
                        ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.CONNECTED);
                    }
                }
            }

            // At most two more probes, for attempts 1 and 2. Each follows a wait that grows as the
            // delay exponent rises. A successful probe resets the exponent and returns without the
            // final wait.
            while (!isWebServiceLinkReachable && attempt < 3) {
                LogUtility.log(TAG, LOGLEVEL_NORMAL, SERVER, "IsFlexLinkReachable: " + ServerCommunicationControl.getInstance().isServerEnabled() + ", Started flexLinkReachable check timer");
                sendData.incrementDelayExponent();
                waitTime = sendData.computeBackoffDelay();
                waitMillis(waitTime*1000);

                attempt++;
                isWebServiceLinkReachable = checkFlexLinkReachable();
                if (isWebServiceLinkReachable) {
                    // We have to reset our next wait time in case of reconnect
                    sendData.resetDelayExponent();
                    ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.CONNECTED);
                    return;
                } else {
                    if (ServerCommunicationControl.getInstance().getRestConnectionState() != ConnectionState.SEARCHING) {
                        ServerCommunicationControl.getInstance().setRestConnectionState(ConnectionState.SEARCHING);
                    }
                }
            }

            // Even when the server was reachable from the start, one backoff wait of
            // computeBackoffDelay() seconds still runs before returning.
            sendData.incrementDelayExponent();
            waitTime = sendData.computeBackoffDelay();
            waitMillis(waitTime*1000);
            return;
        }

        // cleanup after request
        currentRequest = null;

        // count this attempt
        sendData.incrementAttempts();

        // use exponential back off
        long waitTime = RetryBackoff.getBackoffMillis(sendData.getAttempts());

        // QuestionPathFeedback waits a fixed 5 s after attempts 1 and 2, and 30 s after later
        // attempts. Other requests use RetryBackoff, capped at 30000 ms. The request stays queued,
        // so the next turn sends it again.
        if (sendData.getName().equalsIgnoreCase("QuestionPathFeedback")) {
            if (sendData.getAttempts() <= 2) {
                waitTime = 5000;
            } else {
                waitTime = 30000;
            }
        } else {
            if (waitTime >= 30000) {
                waitTime = 30000;
            }
        }

        waitMillis(waitTime);
    }

    /**
     * Must be set before handleRequestError can reach its empty-queue branch, which disposes this
     * value.
     */
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }
}
