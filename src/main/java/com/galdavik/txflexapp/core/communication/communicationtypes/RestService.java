/*
 * Keeps outgoing server requests in four insertion-ordered in-memory queues (top priority,
 * priority, remainder and logging), each drained by at most one RequestTask at a time. sendData
 * stores each non-null request through saveMessage and the RequestStore, and unless server
 * communication is suspended it queues the request by message name and calls sendQueuedMessages,
 * which dispatches non-empty queues in a fixed order. dispatchQueue creates or recreates a queue's
 * task, and initiateAsynchronousRequest runs it on the io scheduler with results observed on the
 * main thread. onTaskFinished frees the task slot, counts repeated failures of the same message so
 * a blocking one is reported and deleted, and sends again, delayed by a backoff after a repeat. A
 * DatabaseChecker thread started by the constructor reruns every five minutes to drop stalled
 * tasks, reload stored requests and reconnect push, while the connected flag from setAvailable
 * gates the remainder and logging queues.
 */
package com.galdavik.txflexapp.core.communication.communicationtypes;

import app.communication.RestChannel;

import app.util.AuthPrefs;
import app.util.CompressionUtility;
import app.util.NetworkUtility;
import app.util.RetryBackoff;
import app.util.TimeUtility;

import app.context.FlexApplication;

import app.protocol.ServerCommunicationInterface;

import app.request.RequestHandler;
import app.request.RequestTask;
import app.request.RestRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.rest.ServerSendData;
import com.galdavik.txflexapp.jsonmessages.FlexKeepChannelAlive;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DataFormatException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.di.RequestStore;
import app.di.ServerRequestStoreImpl;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.schedulers.Schedulers;

import app.database.KpiTracker;
import database.AppDatabaseHelper;

import app.push.PushCommunicationControl;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.Call;

import org.json.JSONObject;

// Queue types: 0 = top priority, 1 = priority, 3 = remainder, 4 = logging, 5 = all queues
public abstract class RestService implements RestChannel, RequestTask.RequestTaskListener, RequestTask.RequestTaskCallback {
    /**
     * Shared by every instance; incrementAndGet gives the first instance id 1, the second id 2,
     * and so on, and the id only feeds getLogTag.
     */
    public static final AtomicLong instanceCounter = new AtomicLong();
    public final long instanceId;
    /**
     * Set by sendRequest and written into every RestRequest that sendData builds.
     */
    public String communicationName;
    /**
     * One task slot per queue. A null slot lets createQueueTask build a new task, and
     * onTaskFinished nulls the slot of the task that ended.
     */
    public RequestTask topPrioQueueTask;
    public RequestTask prioQueueTask;
    public RequestTask remainderQueueTask;
    public RequestTask loggingQueueTask;
    /**
     * Set by sendRequest and handed to each new RequestTask. It is told about pairing changes, and
     * every use checks it for null first.
     */
    public ServerCommunicationInterface stateListener;
    /**
     * Created lazily by getMessageStore; code that goes through that getter never sees null.
     */
    public RequestStore messageStore;
    /**
     * Set by setAvailable and cleared by disconnect. While false, the remainder and logging queues
     * are not executed and stall checks are skipped unless forced.
     */
    public boolean connected = false;
    /**
     * Counts 403 retries inside one getAuthToken call chain; refreshAuthToken resets it to 0
     * before starting.
     */
    public int tokenRetryCount = 0;
    /**
     * The IMEI from the last setAvailable call. It is written into new requests, and a change to
     * it triggers a purge of stored requests.
     */
    public String pairedImei = null;
    public final DatabaseChecker databaseChecker;
    /**
     * Wrapping a LinkedHashMap keeps the insertion order of requests. The synchronized wrapper
     * locks on the map itself, which is the same lock that executeTask takes with synchronized
     * (messageQueue).
     */
    public final Map<Long, RestRequest> topPrioQueue = Collections.synchronizedMap(new LinkedHashMap<Long, RestRequest>());
    public final Map<Long, RestRequest> prioQueue = Collections.synchronizedMap(new LinkedHashMap<Long, RestRequest>());
    public final Map<Long, RestRequest> remainderQueue = Collections.synchronizedMap(new LinkedHashMap<Long, RestRequest>());
    public final Map<Long, RestRequest> loggingQueue = Collections.synchronizedMap(new LinkedHashMap<Long, RestRequest>());
    /**
     * Each queue keeps the id of its last failing message and how many times in a row it failed
     * again; handleRepeatedMessage reads and updates these pairs.
     */
    public long topPrioLastId = 0;
    public int topPrioRepeatCount = 0;
    public long prioLastId = 0;
    public int prioRepeatCount = 0;
    public long remainderLastId = 0;
    public int remainderRepeatCount = 0;
    public long loggingLastId = 0;
    public int loggingRepeatCount = 0;
    /**
     * In seconds since 2000. logQueueSizesPeriodically uses it to report queue sizes at most once
     * per 60 seconds.
     */
    public long lastSendCheckTime = 0;


    /**
     * Constructing an instance starts the DatabaseChecker at once, so its first check is posted to
     * the checker thread before the subclass constructor body runs.
     */
    public RestService() {
        instanceId = instanceCounter.incrementAndGet();
        databaseChecker = new DatabaseChecker();
        databaseChecker.start();
    }

    /**
     * Called by sendData before the request is saved to the RequestStore, with both the new
     * RestRequest and the raw data unit.
     */
    public abstract void saveMessage(RestRequest restRequest, ServerSendData dataUnit);

    /**
     * Maps queue numbers to log names only. Any unlisted number, such as 2, gives "UNKNOWN".
     */
    public static String queueTypeName(int targetQueueType) {
        switch (targetQueueType) {
            case 0:
                return "TOP_PRIORITY";
            case 1:
                return "PRIORITY";
            case 3:
                return "REMAINDER";
            case 4:
                return "LOGGING";
            case 5:
                return "ALL";
        }
        return "UNKNOWN";
    }




    /**
     * Passed to RequestStore.deleteRequest; within this class only handleRepeatedMessage passes a
     * value, blocked.
     */
    public enum RemovalReason {
        NA, feedbackMessage, otherMessage, blocked, clearByUser
    }

    /**
     * With forceCheck false, nothing is checked while disconnected. The || chain stops at the
     * first queue that reports and removes a stalled task, so later queues are checked on a later
     * call.
     */
    public final boolean removeStalledTasks(boolean forceCheck){

        // check if there are any stalled tasks and remove queue task if one of them has stopped in middle of transmission
        if (!forceCheck && !isConnected())
            return false;
        boolean hasStalledTasks = removeStalledTask(0, forceCheck)
                || removeStalledTask(1, forceCheck)
                || removeStalledTask(3, forceCheck)
                || removeStalledTask(4, forceCheck);

        return hasStalledTasks;

    }

    /**
     * Empties every in-memory queue and disposes each running task's subscription, then reports
     * that no data sync is in progress. Stored requests are left in the RequestStore.
     */
    public void clearAllQueues() {
        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_INCREASED, LogType.SERVER, "clearRequestQueueAndTask");

        clearQueue(0);
        clearQueue(1);
        clearQueue(3);
        clearQueue(4);

        topPrioQueue.clear();
        prioQueue.clear();
        remainderQueue.clear();
        loggingQueue.clear();
        ServerCommunicationControl.getInstance().setSyncData(false);
    }

    /**
     * For an unlisted type such as 2, getQueue returns null and only the task part runs; type 5
     * throws from getQueue. The task is disposed but stays in its slot.
     */
    public final void clearQueue(int targetQueueType) {
        Map<Long, RestRequest> messageQueue = getQueue(targetQueueType);

        if (messageQueue != null) {
            messageQueue.clear();

        }

        RequestTask requestTask = getQueueTask(targetQueueType);
        if (requestTask != null) {
            if (requestTask.getDisposable() != null && !requestTask.getDisposable().isDisposed()) {
                requestTask.getDisposable().dispose();
            }
        }
    }

    /**
     * Only acts when the queue has no task. It first merges stored requests of that type into the
     * in-memory queue, overwriting entries with the same key, and starts a task only if the queue
     * is then non-empty. It returns true whenever no task existed, even if the queue stayed empty.
     */
    public final boolean createQueueTask(int targetQueueType, Map<Long, RestRequest> messageQueue) {

        if (getQueueTask(targetQueueType) == null) {

            Log.v(getLogTag(), "queue (type: " + queueTypeName(targetQueueType) + ") doesn't exist so creating it.");

            Map<Long, RestRequest> cachedRequests = loadCachedRequests(targetQueueType);
            if (cachedRequests != null) {
                //Combine the 2 maps
                messageQueue.putAll(cachedRequests);
                Log.v(getLogTag(), "queue (type: " + queueTypeName(targetQueueType) + "), cached request count: " + messageQueue.size());

            }

            if (!messageQueue.isEmpty()) {
                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "queue task (" + queueTypeName(targetQueueType) + ") ', queue size: " + messageQueue.size());

                // Remainder (3) and logging (4) count as blocking, so initiateAsynchronousRequest
                // holds them back while disconnected. Types 0 and 1 always run.
                boolean isBlocking = !(targetQueueType == 1
                        || targetQueueType == 0);     // only prio and toprio queue are always running when connected

                RequestTask requestTask = new RequestTask(messageQueue, getMessageStore(), stateListener);

                setQueueTask(targetQueueType, requestTask);
                initiateAsynchronousRequest(requestTask, isBlocking, targetQueueType);
            }

            return true;

        }

        return false;
    }


    /**
     * The handler is bound to the main looper, so waitForReconnect, running on a plain background
     * thread, can hand finishWaitOnDisconnect back to the main thread.
     */
    public final void startDelayedTaskThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable delayTaskRunnable = () -> waitForReconnect(handler);
        Thread delayedTaskThread = new Thread(delayTaskRunnable);
        delayedTaskThread.start();
    }

    // Based on the message name a specific queue will be returned
    public final int getQueueTypeForMessage(String messageName) {

        // A switch on a String throws NullPointerException for a null name. For example, "LogLine"
        // maps to 4, "CreateDriverPlanning" to 1, "LoginAtHome" to 0, and "AddresseeSync", which
        // has no case, to 3.
        int targetQueueType = 3; // default queue is the remainder queue

        switch (messageName) {

            case "PairDeviceToSkyV2": {
                targetQueueType = 0;
                break;
            }

            case "UnPairDeviceFromSkyV2": {
                targetQueueType = 0;
                break;
            }

            case "GetPairedToSkyStatus": {
                targetQueueType = 0;
                break;
            }
            case "LoginAtHome": {
                targetQueueType = 0;
                break;
            }

            case "ProcessActivityRegistration": {
                targetQueueType = 1;
                break;
            }

            case "ReplyOnStatusSynchronization": {
                targetQueueType = 1;
                break;
            }

            case "CreateDriverPlanning": {
                targetQueueType = 1;
                break;
            }

            case "ProcessPlanningStatusFeedback": {
                targetQueueType = 1;
                break;
            }

            case "PlanningAtHomeRequest": {
                targetQueueType = 1;
                break;
            }
            case "ActivityFeedbackCompleted": {
                targetQueueType = 1;
                break;
            }

            case "ProcessPlanningValvoNo": {
                targetQueueType = 1;
                break;
            }

            case "LogFile": {
                targetQueueType = 4;
                break;
            }

            case "LogLine": {
                targetQueueType = 4;
                break;
            }

            case "SendLogging": {
                targetQueueType = 4;
                break;
            }

            case "QuestionPathFeedback": {
                targetQueueType = 1;
                break;
            }

            case "PlanningEntryFeedback": {
                targetQueueType = 1;
                break;
            }


            default: {
                targetQueueType = 3; // use the remainder queue by default
                break;
            }

        }

        return targetQueueType;
    }

    /**
     * Holding the queue's own lock keeps map operations from other threads out during the check
     * and the subscription. A task whose disposable is still live is not subscribed twice, and a
     * null task is only logged.
     */
    public final void executeTask(RequestTask aTask, int targetQueueType) {
        Map<Long, RestRequest> messageQueue = getQueue(targetQueueType);
        synchronized (messageQueue) {
            if (aTask != null) {
                if (aTask.getDisposable() != null && !aTask.getDisposable().isDisposed()) {
                    LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "executeTask provided task can't be initiated becuase task is already RUNNING or FINISHED");
                    return;
                }
                // The task's work runs on the io scheduler, while the observer callbacks, and so
                // the completion callbacks, run on the Android main thread.
                aTask.taskObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createTaskObserver(aTask));
            } else {
                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "executeTask provided task can't be initiated because task is NULL");
            }
        }
    }

    /**
     * Maps the observable's outcome onto the task. onNext reports success and onError reports
     * failure through triggerTaskCompleteCallback; onComplete only logs.
     */
    public final Observer createTaskObserver(RequestTask task) {
        return new Observer() {
            @Override
            public void onSubscribe(final Disposable d) {
                // Disposes any earlier live subscription before storing the new one, so a task
                // holds at most one active subscription.
                if (task.getDisposable() != null && !task.getDisposable().isDisposed()) {
                    task.getDisposable().dispose();
                }
                task.setDisposable(d);
            }

            @Override
            public void onNext(Object object) {
                LogUtility.log("RestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  onNext Calling  triggerTaskCompleteCallback ");
                if (task != null) {
                    task.triggerTaskCompleteCallback(true);
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtility.log("RestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  onError  " + error.getLocalizedMessage());
                if (task != null) {
                    task.triggerTaskCompleteCallback(false);
                }
            }

            @Override
            public void onComplete() {
                LogUtility.log("RestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  on Complete  ");
            }
        };
    }

    /**
     * Returns the shared map object itself, not a copy. Unlisted types such as 2 give null, and
     * type 5 throws because no single map stands for all queues.
     */
    public final Map<Long, RestRequest> getQueue(int targetQueueType) {
        Map<Long, RestRequest> messageQueue = null;

        if (targetQueueType == 0) {
            messageQueue = topPrioQueue;
        } else if (targetQueueType == 1) {
            messageQueue = prioQueue;
        } else if (targetQueueType == 3) {
            messageQueue = remainderQueue;
        } else if (targetQueueType == 4) {
            messageQueue = loggingQueue;
        } else if (targetQueueType == 5) {
            throw new RuntimeException("Queue type cannot be ALL in the call to getQueue");
        }

        return messageQueue;
    }

    /**
     * Unlike getQueue, type 5 is allowed and returns the sum of the four queue sizes; unlisted
     * types give 0.
     */
    public final int getQueueSize(int targetQueueType) {
        int size = 0;
        if (targetQueueType == 0) {
            size = topPrioQueue.size();
        } else if (targetQueueType == 1) {
            size = prioQueue.size();
        } else if (targetQueueType == 3) {
            size = remainderQueue.size();
        } else if (targetQueueType == 4) {
            size = loggingQueue.size();
        } else if (targetQueueType == 5) {
            size = topPrioQueue.size() + prioQueue.size() + loggingQueue.size() + remainderQueue.size();
        }
        return size;
    }

    public final RequestTask getQueueTask(int targetQueueType) {
        RequestTask messageTask = null;

        if (targetQueueType == 0) {
            messageTask = topPrioQueueTask;
        } else if (targetQueueType == 1) {
            messageTask = prioQueueTask;
        } else if (targetQueueType == 3) {
            messageTask = remainderQueueTask;
        } else if (targetQueueType == 4) {
            messageTask = loggingQueueTask;
        } else if (targetQueueType == 5) {
            throw new RuntimeException("Queue type cannot be ALL in the call to getQueueTask");
        }

        return messageTask;
    }

    /**
     * Unlisted types other than 5 are silently ignored, leaving every slot unchanged.
     */
    public final void setQueueTask(int targetQueueType, RequestTask messageTask) {

        if (targetQueueType == 0) {
            topPrioQueueTask = messageTask;
        } else if (targetQueueType == 1) {
            prioQueueTask = messageTask;
        } else if (targetQueueType == 3) {
            remainderQueueTask = messageTask;
        } else if (targetQueueType == 4) {
            loggingQueueTask = messageTask;
        } else if (targetQueueType == 5) {
            throw new RuntimeException("ALL queue type not supported for setQueueTask");
        }
    }

    /**
     * Wires this instance in as the task's callback and listener, so the task's completion reaches
     * onTaskFinished here. The task is returned whether or not it was started.
     */
    public final RequestTask initiateAsynchronousRequest(
            RequestTask requestTask,
            final boolean isBlockingRequest,
            final int targetQueueType) {

        LogUtility.log("RestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " initiateAsynchronousRequest: type; " + queueTypeName(targetQueueType) + ", isblocking; " + isBlockingRequest + ", isConnected; " + isConnected());

        requestTask.setCallback(this);
        requestTask.setListener(this);
        requestTask.setQueueType(targetQueueType);
        requestTask.setQueueName("RestService");

        // A blocking queue is only marked cancelled while disconnected, so dispatchQueue replaces
        // it with a fresh task the next time the queue is dispatched.
        if (isBlockingRequest && !isConnected()) {

            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "initiateAsynchronousRequest() for a blocking queue and RESTService state is not connected, so request task not executed");
            requestTask.setCancelled(true);    // set it to cancelled so it can be recreated again
            return requestTask;
        }

        LogUtility.log("RestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  Calling executeTask  ");
        executeTask(requestTask, targetQueueType);

        return requestTask;
    }


    //
    // delayTaskThread - Execution
    //
    public final void waitForReconnect(Handler handler) {
        // Renaming the current thread makes its log lines identifiable, for example
        // "DelayTaskThread_Thread-5".
        String threadName = "DelayTaskThread_" + Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        int waitCounter = 0;

        // Check if we have finished with requests
        Log.v(getLogTag(), "inside delayTaskThread run() waitOnDisconnect " + waitCounter);
        // 60 * 1000 / 100 = 600 iterations of a 100 ms sleep, so the loop waits at most about one
        // minute for running tasks to end.
        int maxWaitTime = 60 * 1000 / 100; // 1 minute

        while (hasRunningTasks() && waitCounter < maxWaitTime) {

            Log.v(getLogTag(), "inside delayTaskThread waitOnDisconnect waiting " + waitCounter);
            try {
                Thread.sleep(100);
                ++waitCounter;
            } catch (InterruptedException ie) {
                Log.e(getLogTag(), "inside delayTaskThread Sleep interrupted", ie);
                Log.e("RestService", Log.getStackTraceString(ie));
                Thread.currentThread().interrupt(); // restore interrupted status
            }
        }

        // Runs whether the tasks finished or the wait timed out, so the disconnect always happens,
        // on the main thread.
        handler.post(this::finishWaitOnDisconnect);
    }

    /**
     * Chains two steps on the io scheduler: the log sync payload is first decoded into
     * preferences, then a token is requested with those preferences. The token step only
     * completes, so the subscriber ends in onComplete, which disposes the subscription.
     */
    public void requestAuthToken(String logPrefence) {

        Observable.just(true).flatMap(aBoolean -> requestLogSync(logPrefence, aBoolean)).flatMap
                (aBoolean -> createTokenRequest(aBoolean)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<Integer>() {
            public Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;

            }

            @Override
            public void onNext(Integer aLong) {
                android.util.Log.d("RestService", "onNext: token received = " + aLong);

            }

            @Override
            public void onError(Throwable e) {
                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, e.toString());

            }

            @Override
            public void onComplete() {
                disposable.dispose();

            }
        });
    }

    /**
     * The Boolean from Observable.just(true) is ignored; this only forwards the payload to
     * processLogSyncResponse.
     */
    public final ObservableSource requestLogSync(String logPrefence, Boolean aBoolean) throws Exception {
        return processLogSyncResponse(logPrefence);
    }

    /**
     * The argument is ignored. Observable.create defers the token call until subscription, so it
     * runs on the io thread chosen in requestAuthToken.
     */
    public final ObservableSource<Integer> createTokenRequest(Object integer) throws Exception {
        return Observable.create(e -> refreshAuthToken(e));
    }

    /**
     * Reverses the payload encoding in three steps: Base64 text to bytes,
     * CompressionUtility.decompress, then a UTF-8 string. A malformed payload throws IOException,
     * DataFormatException or a Base64 error.
     */
    @TargetApi(21)
    public final String decodeLogSyncPayload(String logPreferenceString) throws IOException, DataFormatException {
        byte[] compressed = Base64.decode(logPreferenceString, Base64.DEFAULT);
        byte[] decompressedBuff = CompressionUtility.decompress(compressed);
        return new String(decompressedBuff, StandardCharsets.UTF_8);
    }

    /**
     * Copies only the keys present in the JSON into preferences, so absent keys keep their earlier
     * values. Any failure is logged and swallowed, and the method returns Observable.just(false)
     * in every case so the token step still runs.
     */
    public final Observable<Object> processLogSyncResponse(String logPreferenceString) {
        try {
            String decompressedString = decodeLogSyncPayload(logPreferenceString);
            Log.d("Log sync Response ::", "received");
            JSONObject object = new JSONObject(decompressedString);

            SharedPreferencesWrapper prefWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            if(object.has("FlexApiUrl")) {
                prefWrapper.putString("FlexApiUrl", object.getString("FlexApiUrl"));
            }

            if(object.has("FlexApiKey")) {
                prefWrapper.putString("FlexApiKey", object.getString("FlexApiKey"));
            }

            if(object.has("FlexSecretKey")) {
                prefWrapper.putString("FlexSecretKey", object.getString("FlexSecretKey"));
            }

            // The JSON key "FlexLogproxyEndPoint" is stored under a different preference name,
            // "LogProxyEndpoint".
            if(object.has("FlexLogproxyEndPoint")) {
                prefWrapper.putString("LogProxyEndpoint", object.getString("FlexLogproxyEndPoint"));
            }

        } catch (Exception e) {
            LogUtility.log(getLogTag(),LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, e.toString());
        }
        return Observable.just(false);
    }

    /**
     * getAuthToken runs synchronously here, so onComplete is emitted only after the HTTP call and
     * any retries have finished.
     */
    public final void refreshAuthToken(ObservableEmitter e) throws Exception {
        tokenRetryCount = 0;
        getAuthToken();
        e.onComplete();
    }

    /**
     * Returns the Base64 HMAC-SHA256 of the data without line breaks (NO_WRAP), or null when no
     * HmacSHA256 provider exists. Key and data bytes use the platform default charset.
     */
    public final String hmacSha256Base64(String data, String key) {
        Mac mac = null;
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, e.toString());

        }
        return mac != null ? Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP) : null;
    }

    /**
     * Signs the request path and query with the stored secret and sends a GET to the base URL held
     * in "FlexApiUrl". On success the "token" field is stored through AuthPrefs, and every
     * exception is logged and swallowed.
     */
    public void getAuthToken() {
        try {

            SharedPreferencesWrapper prefWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            String apiKey = prefWrapper.getString("FlexApiKey", "");
            String secretKey = prefWrapper.getString("FlexSecretKey", "");
            String logProxyUrl = prefWrapper.getString("FlexApiUrl", "");

            String tokenUrlPath = "/v2/token/authenticate";
            // The timestamp in milliseconds goes into both the signed text and the URL, so the
            // server can rebuild the same text, for example "GET
            // /v2/token/authenticate?apiKey=k&timestamp=1700000000000".
            String query = "?apiKey=" + apiKey + "&timestamp=" + System.currentTimeMillis();
            String canonical = "GET " + tokenUrlPath + query;
            String signature = hmacSha256Base64(canonical, secretKey);
            // Base64 signatures can contain '+', '/' and '=', so the signature is URL-encoded
            // before it is appended as a query parameter.
            String requestURL = logProxyUrl + tokenUrlPath + query + "&signature=" + URLEncoder.encode(signature, "US-ASCII");


            // A fresh client is built on each call, using the DNS from NetworkUtility and 30
            // second connect, write and read timeouts.
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder().dns(NetworkUtility.getHttpClient());
            httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
            httpBuilder.writeTimeout(30, TimeUnit.SECONDS);
            httpBuilder.readTimeout(30, TimeUnit.SECONDS);

            Request hRequest = new Request.Builder().url(requestURL).build();
            final Response response = FirebasePerfOkHttpClient.execute(httpBuilder.build().newCall(hRequest));
            // The body is parsed as JSON, and a response without a "token" field leaves the stored
            // token unchanged.
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject jObject = new JSONObject(body);
                if(jObject.has("token")) {
                    String token  = jObject.get("token").toString();
                    AuthPrefs.putSecureString("AuthToken",token);
                    Log.d("Auth Token ::","token received");
                }
            } else {
                LogUtility.log(getLogTag(),LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Error generating the token : Code - " + response.code());
                // Only 403 is retried, after a 200 ms sleep. Trace: 403 with count 0 goes to 1,
                // then 2, then 3, and the fourth 403 fails the count < 3 test, so one refresh
                // makes at most four requests.
                if (response.code() == 403 && tokenRetryCount < 3) {
                    Thread.sleep(200);
                    tokenRetryCount++;
                    LogUtility.log(getLogTag(),LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Error generating the token : calling getAuthToken" + tokenRetryCount);
                    getAuthToken();
                }
                tokenRetryCount = 0;
            }
        } catch(Exception ex) {
            LogUtility.logException(getLogTag(),LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Error generating the token", ex);
        }
    }


    /**
     * Returns null when the store returns null, otherwise a new insertion-ordered map keyed by
     * each request's queue id. A duplicate queue id keeps the later request.
     */
    public final Map<Long, RestRequest> loadCachedRequests(final int targetQueueType) {
        List<RestRequest> cachedRequests = getMessageStore().getRequestsByType(targetQueueType);


        if (cachedRequests == null) {
            return null;
        }

        Map<Long, RestRequest> requestQueue = new LinkedHashMap();
        for (RestRequest request : cachedRequests) {
            requestQueue.put(request.getQueueId(), request);
        }

        return requestQueue;
    }

    /**
     * Lazily creates the store on first use; later calls return the same instance.
     */
    public final RequestStore getMessageStore() {
        if (messageStore == null) {
            messageStore = new ServerRequestStoreImpl();
        }

        return messageStore;
    }

    /**
     * includeLogging decides whether the logging queue counts. onTaskFinished passes false, so
     * logging requests alone do not keep the sync flag on.
     */
    public final boolean hasPendingRequests(boolean includeLogging) {
        boolean messagesInQueue = false;

        if (includeLogging) {
            if (getQueueSize(0) > 0
                    || getQueueSize(1) > 0
                    || getQueueSize(3) > 0
                    || getQueueSize(4) > 0) {

                messagesInQueue = true;
            }

        } else {
            if (getQueueSize(0) > 0
                    || getQueueSize(1) > 0
                    || getQueueSize(3) > 0) {

                messagesInQueue = true;
            }

        }
        return messagesInQueue;
    }

    /**
     * Runs each queue's current task through executeTask; empty slots are only logged there, and
     * already live tasks are skipped.
     */
    public synchronized void executeAllQueues() {

        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "onDevicePairToSky, executing all queues");

        RequestTask requestTask;
        requestTask = getQueueTask(0);

        executeTask(requestTask, 0);
        requestTask = getQueueTask(1);

        executeTask(requestTask, 1);
        requestTask = getQueueTask(3);

        executeTask(requestTask, 3);
        requestTask = getQueueTask(4);

        executeTask(requestTask, 4);

    }


    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Sends nothing, and leaves requests queued, when no network is available. Otherwise each
     * non-empty queue is dispatched, highest priority first.
     */
    public final void sendQueuedMessages(String message) {
        logQueueSizesPeriodically();

        Map<Long, RestRequest> messageQueue;

        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {

            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "write(): network not available. Not sending message - " + message);
            return;
        }

        // Only non-empty queues reach dispatchQueue. That keeps createQueueTask from returning
        // with no task, so getQueueTask there is non-null.
        if (getQueueSize(0) > 0) {
            messageQueue = getQueue(0);
            dispatchQueue(0, messageQueue);
        }

        if (getQueueSize(1) > 0) {
            messageQueue = getQueue(1);

            dispatchQueue(1, messageQueue);
        }

        if (getQueueSize(3) > 0) {
            messageQueue = getQueue(3);
            dispatchQueue(3, messageQueue);
        }

        if (getQueueSize(4) > 0) {
            messageQueue = getQueue(4);
            dispatchQueue(4, messageQueue);
        }
    }


    /**
     * Clears every in-memory queue and disposes the tasks before marking the channel disconnected.
     * Stored requests remain and checkDatabase can reload them.
     */
    @Override
    public void disconnect() {
        clearAllQueues();
        connected = false;
    }

    /**
     * Synchronized on this instance like sendData and onTaskFinished, so a resend triggered by a
     * connection change does not interleave with their queue updates.
     */
    @Override
    public synchronized void reset() {
        sendQueuedMessages("connectionChanged - checking queues");
    }

    /**
     * Updates the connected flag first, so the purge check and the listener both see the new
     * state. The IMEI comparison decides whether stored requests of another pairing are dropped.
     */
    @Override
    public void setAvailable(boolean available) {
        this.connected = available;

        String currentImei = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getString("ImeiTxsky", "");
        // A purge needs the channel connected and a non-empty current IMEI that differs from the
        // paired one, or no IMEI paired yet. For example, paired "A" and current "B" purges, while
        // paired "A" and current "A" does not.
        if ((connected) && ((pairedImei == null && currentImei != null && !currentImei.isEmpty()) || (pairedImei != null && currentImei != null && !currentImei.isEmpty() && !currentImei.equals(pairedImei)))) {
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "Pairing to another IMEI so will purge the messages not belonging to the new IMEI: " + currentImei + "(old IMEI: " + pairedImei + ")");
            purgeMessagesNotFor(currentImei);
        }
        // Updated even when disconnected or when no purge ran, so the next comparison is against
        // the latest value.
        pairedImei = currentImei;

        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "set connected (paired) to: " + available);

        if (stateListener != null) {
            stateListener.onPairingChanged(available);
        }
    }

    /**
     * Passes the current IMEI to the store's clearRequestsForUser; the in-memory queues are not
     * touched here.
     */
    public final void purgeMessagesNotFor(String currentImei) {

        getMessageStore().clearRequestsForUser(currentImei);


    }

    /**
     * Makes sure the queue has a task. It creates one if the slot is empty and replaces one that
     * was marked cancelled; a live task just picks up the newly added entries.
     */
    public final synchronized void dispatchQueue(int targetQueueType, Map<Long, RestRequest> messageQueue) {

        boolean taskCreated = createQueueTask(targetQueueType, messageQueue);

        RequestTask requestTask = getQueueTask(targetQueueType);


        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                "queue task (type: " + queueTypeName(targetQueueType) + ") was running so added message to queue , queue count is: " + messageQueue.size());

        // A cancelled task is never restarted, so a new task over the same map takes its place;
        // the blocking rule again holds back types 3 and 4 while disconnected.
        if (requestTask.isCancelled()) {
            // if the request task was finished/cancelled, for priority queue tasks should be enabled when connect
            final boolean isBlockingRequest = !(targetQueueType == 1
                    || targetQueueType == 0);     // only prio and toprio queue are always running when connected
            requestTask = new RequestTask(messageQueue, getMessageStore(), stateListener);

            setQueueTask(targetQueueType, requestTask);
            initiateAsynchronousRequest(requestTask, isBlockingRequest, targetQueueType);
        } else {
            if (!taskCreated) {
                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                        "TASK BUSY queue task (type: " + queueTypeName(targetQueueType) + ") was running so added message to queue , queue count is: " + messageQueue.size());
            }
        }
    }

    /**
     * Runs on the main thread after waitForReconnect. stop() clears the queues and marks the
     * channel disconnected, and then the listener hears that pairing is off.
     */
    public final void finishWaitOnDisconnect() {

        stop();
        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "inside afterDelayTimeoutOperations leaving waitOnDisconnect()");
        if (stateListener != null) {
            stateListener.onPairingChanged(false);
        }
    }

    /**
     * Called when a queue task ends. It frees the task's slot and, after a failure, updates the
     * repeat tracking for the message the task ended on. It then sends again, immediately or after
     * a backoff delay.
     */
    @Override
    public synchronized void onTaskFinished(RequestTask aRequestTask, boolean successfully) {
        String queueName = "UNKNOWN";
        int targetQueueType = 5;
        long lastMessageId = 0; // Get the last message id so we can check if we are blocked by that message
        int messageRepeatCount;


        // After a failure, the task's getElapsedTime value serves as the message id compared with
        // the queue's last failing id. After a success it stays 0, which skips repeat tracking.
        if (!successfully && aRequestTask != null) {
            lastMessageId = aRequestTask.getElapsedTime();
        }

        // Tasks are matched by identity. Nulling the matching slot lets the next dispatch build a
        // fresh task; a task that is in no slot leaves every slot unchanged.
        if (aRequestTask == topPrioQueueTask) {
            topPrioQueueTask = null;
            queueName = queueTypeName(0);
            targetQueueType = 0;
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "topPrioQueueTask completed");
        } else if (aRequestTask == prioQueueTask) {
            prioQueueTask = null;
            queueName = queueTypeName(1);
            targetQueueType = 1;
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "prioQueueTask completed");
        } else if (aRequestTask == remainderQueueTask) {
            remainderQueueTask = null;
            queueName = queueTypeName(3);
            targetQueueType = 3;
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "remainderQueueTask completed");
        } else if (aRequestTask == loggingQueueTask) {
            loggingQueueTask = null;
            queueName = queueTypeName(4);
            targetQueueType = 4;
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "loggingQueueTask completed");
        } else {
            // Usually this case can't come at all
            targetQueueType = 5;
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "QueueTask completed but couldn't match the queue task!");
        }

        // Stays 0 on success or for an unmatched task, which makes the resend below immediate.
        messageRepeatCount = 0;
        if ((targetQueueType != 5) && (lastMessageId != 0)) {
            messageRepeatCount = handleRepeatedMessage(targetQueueType, lastMessageId, true);
        }

        // no requests are pending
        if (!hasPendingRequests(false)) {
            // Only the three non-logging queues count here, so the sync flag turns off even if
            // logging requests remain.
            ServerCommunicationControl.getInstance().setSyncData(false);
        }

        String reason = "Request Task complete: " + queueName;

        // For example, a second failure on the same message gives a repeat count of 1, so the
        // delay uses RetryBackoff.getBackoffSeconds(5). The return keeps the immediate send below
        // from also running.
        if (messageRepeatCount != 0) {
            // The backoff is looked up with the repeat count shifted by 4 and multiplied by 1000,
            // so the delay is in milliseconds; the next send is posted to the main looper after it.
            long secondsDelay = RetryBackoff.getBackoffSeconds(messageRepeatCount + 4) * 1000L;
            // Wait before next request to let the system breath...
            new Handler(Looper.getMainLooper()).postDelayed(() -> sendQueuedMessages(reason), secondsDelay);
            return;
        }
        sendQueuedMessages(reason);
    }



    /**
     * Tracks consecutive failures per queue. A new id resets that queue's count to 0, and the same
     * id again increments it. Once the count reaches the limit the message is reported as failed,
     * deleted from the store and removed from the in-memory queue.
     */
    public final int handleRepeatedMessage(int targetQueueType, long lastMessageId, boolean isDoneTask) {

        if (lastMessageId == 0)
            return 0;

        int repeatedMessageCount = 0;

        switch (targetQueueType) {
            case 0:
                if (topPrioLastId == lastMessageId) {
                    topPrioRepeatCount += 1;
                } else {
                    topPrioLastId = lastMessageId;
                    topPrioRepeatCount = 0;
                }
                repeatedMessageCount = topPrioRepeatCount;
                break;
            case 1:
                if (prioLastId == lastMessageId) {
                    prioRepeatCount += 1;
                } else {
                    prioLastId = lastMessageId;
                    prioRepeatCount = 0;
                }
                repeatedMessageCount = prioRepeatCount;
                break;
            case 3:
                if (remainderLastId == lastMessageId) {
                    remainderRepeatCount += 1;
                } else {
                    remainderLastId = lastMessageId;
                    remainderRepeatCount = 0;
                }
                repeatedMessageCount = remainderRepeatCount;
                break;
            case 4:
                if (loggingLastId == lastMessageId) {
                    loggingRepeatCount += 1;
                } else {
                    loggingLastId = lastMessageId;
                    loggingRepeatCount = 0;
                }
                repeatedMessageCount = loggingRepeatCount;
                break;
            case 5:
                throw new RuntimeException("Queue type must be a valid specific target one.");
        }

        // Both branches of the test reduce to count >= limit. Trace for a finished task: failures
        // on id 42 give counts 0, 1, 2, 3, 4, 5, and the sixth consecutive failure removes it. The
        // stalled path, with a limit of 3, removes it on the fourth.
        int limitCount = isDoneTask ? 5 : 3;

        if ((!isDoneTask && repeatedMessageCount >= limitCount) ||
                (isDoneTask && repeatedMessageCount >= limitCount)) {
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Same message blocking the requestTask (type: " + queueTypeName(targetQueueType) + ") - so destroying the message with message id: " + lastMessageId);

            // A request already missing from the store skips both the report and the removal, but
            // the count is still returned.
            RestRequest removedRequest = messageStore.getRequestById(lastMessageId);

            if (removedRequest != null) {

                if (ServerCommunicationControl.getInstance() != null && ServerCommunicationControl.getInstance().getProtocol() != null) {
                    if (removedRequest.getSendData() != null) {
                        try {
                            ServerCommunicationControl.getInstance().getProtocol().reportFailureMessage(removedRequest.getSendData().getReportInformation(), removedRequest.getSendData().getCallbackUniqueFunctionCode(), removedRequest.getSendData().getCallbackArguments());
                        } catch (Exception ex) {
                            LogUtility.logException(getLogTag(),LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Failure on report error on blockedMessageSetAndIfNeededRemove, can be normal as message was in wrong state - msgId: " + lastMessageId, ex);
                        }
                    }
                }

                // The request is removed from both the store and the map, so a later checkDatabase
                // reload cannot bring it back.
                messageStore.deleteRequest(removedRequest, false, RemovalReason.blocked);

                Map<Long, RestRequest> messageQueue = getQueue(targetQueueType);
                messageQueue.remove(removedRequest.getQueueId());
            }
        }

        return repeatedMessageCount;
    }

    /**
     * Example: lastSendCheckTime starts at 0, so the first call reports. A call 30 seconds after a
     * report returns at once, and one 61 seconds after reports again, but only when some queue is
     * non-empty.
     */
    public final void logQueueSizesPeriodically() {
        if ((TimeUtility.getSecondsSince2000() - lastSendCheckTime) < 60) {
            return;
        }

        lastSendCheckTime = TimeUtility.getSecondsSince2000();
        int topPrioSize = getQueueSize(0);
        int prioSize = getQueueSize(1);
        int remainderSize = getQueueSize(3);
        int loggingSize = getQueueSize(4);

        if ((topPrioSize + prioSize + remainderSize + loggingSize) > 0) {
            KpiTracker.getInstance().scheduleSync(lastSendCheckTime, topPrioSize, prioSize, remainderSize, loggingSize);
        }
    }

    /**
     * Resumes server communication, which lifts the sendData suspension, then starts the
     * background wait that ends in finishWaitOnDisconnect.
     */
    @Override
    public void requestConnect() {
        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "entering waitOnDisconnect().");
        ServerCommunicationControl.getInstance().resume();
        startDelayedTaskThread();
    }

    /**
     * Synchronized so that storing, queuing and the resend for one message do not interleave with
     * another sendData or onTaskFinished call.
     */
    @Override
    public synchronized void sendData(long msgID, ServerSendData dataUnit, boolean tellOBC) {
        if (dataUnit == null) {
            return;
        }
        // For these names only the newest request survives, because stored requests with the same
        // key are deleted first. A new PairDeviceToSkyV2 also deletes pending unpair and
        // pairing-status requests.
        if (dataUnit.getName().equals("AddresseeSync") || dataUnit.getName().equals("TextMessageSync") || dataUnit.getName().equals("PairDeviceToSkyV2") || dataUnit.getName().equals("UnPairDeviceFromSkyV2") || dataUnit.getName().equals("GetPairedToSkyStatus")) {
            getMessageStore().deleteRequestsByKey(dataUnit.getName());
            if (dataUnit.getName().equals("PairDeviceToSkyV2")) {
                getMessageStore().deleteRequestsByKey("UnPairDeviceFromSkyV2");
                getMessageStore().deleteRequestsByKey("GetPairedToSkyStatus");
            }
        }

        Log.v(getLogTag(), "WRITE msg " + dataUnit.getName() + " id " + msgID);

        boolean tellQueue = true;
        // While server communication is suspended, only the three pairing messages are queued,
        // unless tellOBC is set. Every message is still stored, so a later checkDatabase can load
        // the held-back ones into the queues.
        if (ServerCommunicationControl.getInstance().isSuspended() && (!(dataUnit.getName().equals("UnPairDeviceFromSkyV2") || dataUnit.getName().equals("PairDeviceToSkyV2") || dataUnit.getName().equals("GetPairedToSkyStatus")))) {
            if (!tellOBC) {
                LogUtility.log("RestService", LogLevel.LOGLEVEL_NORMAL, "WRITE is blocked cause acceptingMessages is false");
                tellQueue = false;
            }
        }
        String messageName = dataUnit.getName();
        int targetQueueType = getQueueTypeForMessage(messageName); // Get the target queue type for this message

        RestRequest restRequest = new RestRequest(msgID, communicationName, targetQueueType, 0L, pairedImei, messageName);
        restRequest.setSendData(dataUnit);

        // The subclass hook runs before the generic store save, with the queue type and paired
        // IMEI already set on the request.
        saveMessage(restRequest,dataUnit);
        String jsonString = new Gson().toJson(dataUnit.getMessage());
        LogUtility.log("RestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "RestService\n" + " WRITE of Server MSG in DB in queue? " + tellQueue + "Message Id: " + msgID + "Message Unique Id: " + restRequest.getId() + "Message type: " + messageName + " - msg content = " + jsonString);

        getMessageStore().saveRequest(restRequest);

        if (tellQueue) {
            Map<Long, RestRequest> currentMessageQueue = getQueue(targetQueueType);
            // Keyed by msgID, so a second request with the same msgID replaces the first in the
            // queue.
            currentMessageQueue.put(msgID, restRequest);    // add the request to queue with unique id

            sendQueuedMessages(messageName);
        }
    }



    /**
     * Suspends server communication before storing the listener and name, so sendData holds
     * non-pairing messages back until requestConnect resumes it.
     */
    @Override
    public void sendRequest(String communicationName, ServerCommunicationInterface listener) {

        ServerCommunicationControl.getInstance().suspend();

        this.stateListener = listener;

        this.communicationName = communicationName;

        Log.v(getLogTag(), "setupCommunication: " + communicationName);

    }

    /**
     * Only delegates to disconnect.
     */
    @Override
    public void stop() {
        this.disconnect();
    }

    /**
     * A task counts as running when its slot is non-null and it is not marked cancelled. The log
     * lines are for tracing only and do not affect the result.
     */
    public final boolean hasRunningTasks() {

        Log.v(getLogTag(), "messagesInQueue topPrioQueue " + topPrioQueue.size() + "prioQueue " + prioQueue.size() + " loggingQueue " + loggingQueue.size() + " remainderQueue " + remainderQueue.size());

        if ((topPrioQueueTask != null) && (topPrioQueueTask.isCancelled() == false))
            Log.v(getLogTag(), "topPrioQueueTask busy size: " + topPrioQueue.size());

        if ((prioQueueTask != null) && (prioQueueTask.isCancelled() == false))
            Log.v(getLogTag(), "prioQueueTask busy size: " + prioQueue.size());

        if ((loggingQueueTask != null) && (loggingQueueTask.isCancelled() == false))
            Log.v(getLogTag(), "loggingQueueTask busy size: " + loggingQueue.size());

        if ((remainderQueueTask != null) && (remainderQueueTask.isCancelled() == false))
            Log.v(getLogTag(), "remainderQueueTask busy size: " + remainderQueue.size());

        return (((topPrioQueueTask != null) && (topPrioQueueTask.isCancelled() == false)) ||
                ((prioQueueTask != null) && (prioQueueTask.isCancelled() == false)) ||
                ((loggingQueueTask != null) && (loggingQueueTask.isCancelled() == false)) ||
                ((remainderQueueTask != null) && (remainderQueueTask.isCancelled() == false)));
    }

    /**
     * Returns true only when the queue's task had a known last request time older than the limit.
     * In that case the task's message is counted as a repeat, sync completion is signalled for the
     * queue, and the queue is cleared.
     */
    public final boolean removeStalledTask(int targetQueueType, boolean forceCheck) {

        boolean isNetworkAvailable = NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext());
        boolean enableServerCommunication = ServerCommunicationControl.getInstance().isServerEnabled();

        // skip the check when not connected, unless it is forced
        if (!forceCheck && !isConnected())
            return false;

        // Without a network or with server communication disabled, no task is treated as stalled,
        // even when the check is forced.
        if (!isNetworkAvailable || !enableServerCommunication)
            return false;

        RequestTask task = getQueueTask(targetQueueType);
        if (task == null)
            return false;

        long lastRequestTime = task.getLastRequestTime();

        long currentTime = TimeUtility.getSecondsSince2000();

        // a task without feedback for 30 minutes is considered stalled
        if (lastRequestTime != 0) {
            // Times are seconds since 2000 and the limit is 60 * 30 = 1800. With lastRequestTime
            // 1000, the task counts as stalled at 2801 but not at 2800. A lastRequestTime of 0 is
            // never treated as stalled.
            if ((lastRequestTime + 60 * 30) < currentTime) {
                // it has a stalled request task running => so remove it
                LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_ALWAYS,LogType.SERVER, "Not gotten any feedback from the requestTask (type: " + queueTypeName(targetQueueType) + ") - total time since last alive ping: " + (currentTime - lastRequestTime) + " - start to destroy the request task.");

                // Passing false uses the lower limit of 3, so a message that stalls its task
                // repeatedly is removed sooner than one that only fails.
                long lastMessageId = task.getElapsedTime(); // Get the last message id so we can check if we are blocked by that message
                handleRepeatedMessage(targetQueueType, lastMessageId, false);

                RequestHandler.getInstance().onSyncCompleted(targetQueueType);

                // Only the in-memory queue is emptied and the task disposed. Its requests stay in
                // the store, so checkDatabase reloads them and a later dispatch retries them.
                clearQueue(targetQueueType);
                return true;
            }
        }

        return false;
    }

    /**
     * Retrofit declaration for a POST to the relative path "FlexKeepChannelAlive", with the body
     * serialized by the client's converter.
     */
    public interface IKeepChannelAliveAPI {
        @POST("FlexKeepChannelAlive")
        Call<Object> sendChannelAlive(
                @Body
                        FlexKeepChannelAlive body
        );
    }

    /**
     * Example: the third instance logs as "RestService (#3)".
     */
    public final String getLogTag() {
        return "RestService (#" + instanceId + ")";
    }

    // Class for check task's dead time.
    public class DatabaseChecker {
        /**
         * Runs its checks on its own HandlerThread, whose looper backs this handler, so the
         * database and network work stays off the main thread.
         */
        public final Handler checkHandler;
        public final HandlerThread checkThread;
        public final Runnable checkRunnable;
        public final long checkIntervalMs = 15 * 60 * 1000; // 15 minutes
        /**
         * The finally block reposts the runnable with this delay, so a check runs every five
         * minutes even after an exception.
         */
        public final long retryDelayMs = 5 * 60 * 1000;    // 5 minutes
        /**
         * In seconds since 2000, despite the millisecond fields nearby. It is set only when a full
         * database check is chosen.
         */
        public long lastCheckTime = 0;

        public DatabaseChecker() {
            checkThread = new HandlerThread("DatabaseCheckThread");
            checkThread.start();
            checkHandler = new Handler(checkThread.getLooper());

            // Each run chooses between a full database check and a stall check. If the network is
            // up, it also reconnects push when push is not connected.
            checkRunnable = new Runnable() {
                @Override
                public void run() {
                    /**
                     * check if a waiting task is timed out or a new database message is added.
                     */
                    try {
                        boolean queueCheck = false;
                        long currentTime = TimeUtility.getSecondsSince2000();
                        // With lastCheckTime at 0, the first run takes the full check as long as
                        // the clock is more than 1.08E06 seconds past 2000. After that, runs
                        // within that span only look for stalled tasks.
                        if ((currentTime - lastCheckTime) > 1.08E06) {
                            lastCheckTime = currentTime;
                            queueCheck = true;
                        }

                        // Only the exact preference string "true" allows checks; a missing
                        // preference defaults to "false".
                        boolean serverCommunicationAllowed = SharedPreferencesWrapper
                                .getInstance(FlexApplication.getAppContext())
                                .getString("ServerCommunicationAllowed", "false")
                                .equals("true");

                        // Don't check the database if the server communication has not started yet.
                        if (serverCommunicationAllowed
                                && (!ObcCommunicationControl.getInstance().isActivelyConnected()
                                || !ObcCommunicationControl.getInstance().isBluetoothOn()
                                || !ServerCommunicationControl.getInstance().attemptConnectionRecovery(false))) {

                            // A check runs when allowed and the OBC is not actively connected,
                            // Bluetooth is off, or attemptConnectionRecovery(false) returns false.
                            // Short-circuiting means recovery is only attempted when the OBC is
                            // connected and Bluetooth is on.
                            if (queueCheck) {
                                checkDatabase();
                            } else {
                                // just check for stalled tasks
                                if (removeStalledTasks(true)) {
                                    sendQueuedMessages("ScheduledMessageCheck");  // after taskTimeout - there might be tasks in the queue
                                }
                            }

                            // Reconnecting push happens inside the same gate, so it is skipped
                            // whenever the database check is skipped.
                            if (NetworkUtility.isNetworkAvailableQuiet(FlexApplication.getAppContext())) {
                                if (PushCommunicationControl.current().getState() != ConnectionState.CONNECTED) {
                                    PushCommunicationControl.current().connect();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogUtility.logException(getLogTag(),LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Failure in run of checkDatabase ...", ex);
                    } finally {
                        // Rescheduling sits in finally so the periodic loop survives any exception
                        // thrown by the checks.
                        checkHandler.postDelayed(this, retryDelayMs);
                    }
                }
            };
        }

        /**
         * Drops stalled tasks, returns early when the database holds no requests, then merges
         * stored requests into every in-memory queue. Sending only happens while connected;
         * otherwise the merged requests wait in memory.
         */
        public final void checkDatabase() {
            try {
                // check if any message sending has been blocked - because of timeout.
                removeStalledTasks(false);

                // Checking the total count first avoids four store reads when nothing is stored.
                if (AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getRequestCount() == 0) {
                    return;
                }


                // Priority order matches sendQueuedMessages. Stored entries overwrite in-memory
                // entries with the same key.
                copyCachedQueue(0);
                copyCachedQueue(1);
                copyCachedQueue(3);
                copyCachedQueue(4);
                if (RestService.this.isConnected()) {
                    RestService.this.sendQueuedMessages("ScheduledMessageCheck");
                }
            } catch (Exception ex) {
                LogUtility.logException(getLogTag(),LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Failure in checkDatabase ...", ex);
            }
        }

        /**
         * getQueue returns null for unlisted types, so callers pass only 0, 1, 3 or 4.
         */
        public final void copyCachedQueue(int queueType) {
            Map<Long, RestRequest> messageQueue = getQueue(queueType);
            Map<Long, RestRequest> cachedRequests = loadCachedRequests(queueType);
            if (cachedRequests != null) {
                messageQueue.putAll(cachedRequests);
            }
        }

        /**
         * Posts the first run immediately; every later run is scheduled by the runnable itself.
         */
        public void start() {
            checkHandler.post(checkRunnable);
        }
    }

}
