/*
 * Runs as an Android service that sends locally cached server requests in the background, driven
 * by a repeating alarm that restarts it. A start with the schedule action only sets that alarm.
 * Any other start checks the network and any running request sync, then runs a counting fetcher on
 * the executor. That fetcher reports back through onTotalQueueCount, which starts per-type
 * fetchers whose results reach onQueueDataRetrieved. The results are then handed to executeRequest
 * on the main thread. The shared state is the executor built in onCreate's background thread, the
 * alarm PendingIntent, and a lazily created request store.
 */
package com.galdavik.txflexapp.core.communication.rest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import app.context.FlexApplication;

import app.di.RequestStore;
import app.di.ServerRequestStoreImpl;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import app.util.AlarmUtils;
import app.util.NetworkUtility;

import app.connection.ServerCommunicationControl;

import database.AppDatabaseHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observer;

import app.request.RestRequest;
import app.request.RequestTask;
import app.request.RequestCallback;
import app.request.RequestHandler;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * ScheduledRestService service class, which handles the background async task during polling every 5 minutes.
 * Scheduled service will call api calls to send data to the server from the local caches.
 */


public class ScheduledRestService extends Service implements RequestCallback{

    /** ExecutorService instance.*/
    public ExecutorService executor;
    /** Pending intent instance of scheduled service.*/
    public PendingIntent scheduleIntent;
    /**
     * Handed to every binding client, so clients reach this same service instance through
     * ScheduledRestBinder.getService.
     */
    public final IBinder binder = new ScheduledRestBinder();
    /**
     * Each new instance takes the next value of the static counter, so the first instance gets 1,
     * the second 2, and so on; getLogTag uses it to tell instances apart in logs.
     */
    public final long instanceId = instanceCounter.incrementAndGet();
    public static final AtomicLong instanceCounter = new AtomicLong();
    /**
     * Left null until getRequestSource first needs it, which then creates a ServerRequestStoreImpl
     * and keeps it for later calls.
     */
    public RequestStore requestSource;


    /**
     * ScheduledRestBinder, which is binder class extending Binder.
     */
    public class ScheduledRestBinder extends Binder {


        /**
         * getService method, which is to used to get service.
         *
         * @return ScheduledRestService return ScheduledRestService.
         */
        public ScheduledRestService getService() {
            // Return this service instance so clients can call public methods
            Log.v(getLogTag(), "ScheduledRestBinder getService");
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER,
                    getLogTag() + " - ScheduledRestBinder.getService");
            // Returns the enclosing service, not the binder, so callers get the live instance with
            // its executor and alarm intent.
            return ScheduledRestService.this;
        }
    }

    /**
     * This method is to initialize the pending intent to start the service and, in a thread, the ExecutorService
     * with a scheduled thread pool; a request sync started by this service is terminated.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(getLogTag(), "onCreate");
        // The intent carries no action, so starts fired by the alarm skip the ACTION_SCHEDULE
        // branch and take the sync path in onStartCommand.
        Intent intent = new Intent(getApplicationContext(), ScheduledRestService.class);

        // This one PendingIntent is used both to set the alarm in scheduleRepeatingAlarm and to
        // cancel it, so cancel matches the alarm that was set.
        scheduleIntent = PendingIntent.getService(getApplicationContext(), 0, intent, AlarmUtils.adjustPendingIntentFlags(0));

        // The setup runs off the main thread and onCreate returns before it finishes, so executor
        // can still be null when onStartCommand's thread runs; checkCacheRequestCount does nothing
        // while it is null.
        Thread onCreateThread = new Thread() {
            @Override
            public void run() {
                String currentThreadName = Thread.currentThread().getName();
                Thread.currentThread().setName("ScheduleRestService_" + currentThreadName);
                Log.v(getLogTag(), "onCreate in thread");
                // Without an application context, no polling can work, so the alarm is cancelled
                // to stop future restarts and the service stops itself before any executor is
                // created.
                if (FlexApplication.getAppContext() == null) {
                    AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmMgr.cancel(scheduleIntent);
                    stopSelf();
                    Log.v(getLogTag(), "onCreate done stopself");
                    return;
                }
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                        getLogTag() + " onCreate()");
                // The pool size follows the core count with a floor of 2: a 1-core device gets 2
                // threads, an 8-core device gets 8.
                int numberOfThreads = Runtime.getRuntime().availableProcessors();
                if (numberOfThreads == 1) {
                    numberOfThreads = 2;
                }
                executor = Executors.newScheduledThreadPool(numberOfThreads);
                RequestHandler requestSyncManager = RequestHandler.getInstance();
                // Only a sync recorded as started by "ScheduledRestService" is terminated here; a
                // sync started by anything else keeps running.
                if (requestSyncManager.isRequestSyncInProgress() && requestSyncManager.isStartedBy("ScheduledRestService")) {
                    requestSyncManager.terminateSync(); // Terminate the sync process
                }
                Log.v(getLogTag(), "onCreate done");

            }
        };
        onCreateThread.start();
    }

    /**
     * This method is to terminate the service and cancel the scheduled alarm.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.v(getLogTag(), "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        // Cancelling the alarm here keeps the service from being restarted every polling interval
        // after the task is removed.
        cancelScheduleAlarm();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(getLogTag(), "onBind");
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, getLogTag() + " - onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.v(getLogTag(), "onDestroy");
        // The field is read once into a local; shutdown lets tasks already submitted finish but
        // rejects new ones.
        ExecutorService currentExecutor = executor;
        if (currentExecutor != null) {
            currentExecutor.shutdown();
        }
        super.onDestroy();
    }


    /**
     * 5 * 60 * 1000 = 300000 ms, which scheduleRepeatingAlarm uses both as the first delay and as
     * the repeat interval.
     */
    private static final long polling_duration = 5*60*1000;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Log.v(getLogTag(), "onStartCommand");
        Thread onStartCommandThread = new Thread() {
            @Override
            public void run() {
                String currentThreadName = Thread.currentThread().getName();
                Thread.currentThread().setName("CheckAlarmSchedule_" + currentThreadName);
                Log.v(getLogTag(), "onStartCommand: thread start");
                // Same guard as in onCreate: with no application context, the alarm is cancelled
                // and the service stops.
                if (FlexApplication.getAppContext() == null) {
                    Log.v(getLogTag(), "onStartCommand: getAppContext null");
                    AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmMgr.cancel(scheduleIntent);
                    stopSelf();
                    return;
                }
                // The intent is non-null here, because the thread is only started when intent !=
                // null. A schedule start only arms the alarm and stops; it sends nothing.
                if (ACTION_SCHEDULE.equals(intent.getAction())) {
                    Log.v(getLogTag(), "onStartCommand: ACTION_SCHEDULE");
                    scheduleRepeatingAlarm();
                    stopSelf();
                    return;
                }
                // Without a network the service stops but leaves the alarm in place, so the next
                // alarm retries.
                if (!NetworkUtility.isNetworkAvailableLogged(getApplicationContext())) {
                    Log.v(getLogTag(), "onStartCommand isNetworkAvailable");
                    LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onStartCommand(): network not available. Skipping scheduling attempts");
                    stopSelf();
                    return;
                }
                RequestHandler requestSyncManager = RequestHandler.getInstance();
                // If the running sync is this service's own, the service stays alive for it. If
                // the sync was started elsewhere, the service stops and leaves that sync alone.
                if (requestSyncManager.isRequestSyncInProgress()) {
                    Log.v(getLogTag(), "onStartCommand isRequestSyncInProgress");
                    if (requestSyncManager.isStartedBy("ScheduledRestService")) {
                        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onStartCommand(): request sync is in progress");
                    } else {
                        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onStartCommand(): request sync is already in progress from RestService");
                        stopSelf();
                    }
                    Log.v(getLogTag(), "onStartCommand: isRequestSyncInProgress done");
                } else {
                    Log.v(getLogTag(), "onStartCommand: checkCacheRequestCount");
                    // checkCacheRequestCount blocks this thread in invokeAll until the counting
                    // fetcher, and its onTotalQueueCount callback, have returned.
                    checkCacheRequestCount();
                }

                Log.v(getLogTag(), "onStartCommand thread done");
            }
        };
        // A sticky restart can deliver a null intent; then no work is started and the service just
        // stays sticky.
        if (intent != null) {
            onStartCommandThread.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent is possible above.
        return START_STICKY;
    }
    /** Intent action to schedule the repeating alarm.*/
    private static final String ACTION_SCHEDULE = "scheduleService";

    /**
     * This method handles the total queue count in a thread, calling stopSelf() if the count is zero
     * and initiating the cache requests otherwise.
     */
    @Override
    public void onTotalQueueCount(final int requestCount) {
        // The work moves to a fresh thread, so the counting fetcher's call() returns at once.
        // Otherwise an executor thread would block inside initiateCacheRequest's own invokeAll.
        Thread totalQueueCountThread = new Thread() {
            @Override
            public void run() {
                String currentThreadName = Thread.currentThread().getName();
                Thread.currentThread().setName("onTotalQueueCount_" + currentThreadName);
                Log.v(getLogTag(), "onTotalQueueCount");
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "onTotalQueueCount() started " + Thread.currentThread());
                // A count of 0 means nothing is cached, so the service stops; any positive count
                // starts the per-type fetch.
                if (requestCount == 0) {
                    LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_INCREASED, LogType.SERVER, "onTotalQueueCount: no cache request available, service stopped");
                    stopSelf();
                } else {
                    LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onTotalQueueCount: cache request available, amount of cached items: " + requestCount);
                    initiateCacheRequest();
                }
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "onTotalQueueCount() ended " + Thread.currentThread());
            }
        };
        totalQueueCountThread.start();;
    }

    /**
     * This method handles the retrieved cache requests by executing them on the main thread,
     * which sends the data to the server.
     */
    @Override
    public void onQueueDataRetrieved(final int requestType, final Map<Long, RestRequest> requestObservable) {
        // A null map is ignored; CacheRequestFetcher itself only calls back with non-empty maps.
        if (requestObservable == null) {
            return;
        }
        Thread onQueueDataRetrievedThread = new Thread() {
            @Override
            public void run() {
                String currentThreadName = Thread.currentThread().getName();
                Thread.currentThread().setName("ExecuteRestRequest_" + currentThreadName);
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "onQueueDataRetrieved() " + "Started " + Thread.currentThread());
                // A Handler on the main looper runs executeRequest on the main thread; the empty
                // message at 264 only triggers this callback.
                Handler handler = new Handler(Looper.getMainLooper(), message -> {
                    executeRequest(requestObservable, requestType);
                    return false;
                });
                handler.sendEmptyMessage(0);
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "onQueueDataRetrieved() " + "Ended " + Thread.currentThread());
            }
        };
        onQueueDataRetrievedThread.start();
    }


    public final void executeRequest(Map<Long, RestRequest> requestObservable, int requestType) {
        Log.v(getLogTag(), "executeRequest");
        LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  executeRequest: type; " + requestType);
        // The task gets the cached map, the shared request store and the current protocol from
        // ServerCommunicationControl.
        RequestTask cacheRequestTask = new RequestTask(requestObservable, getRequestSource(), ServerCommunicationControl.getInstance().getProtocol());
        cacheRequestTask.setQueueType(requestType);
        cacheRequestTask.setQueueName("ScheduledRestService");

        LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  executeRequest: Subscribe");

        // The task's observable does its work on the io scheduler and delivers results on the main
        // thread to the observer from createObserver.
        cacheRequestTask.taskObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createObserver(cacheRequestTask));

    }

    public final RequestStore getRequestSource() {
        if (requestSource == null) {
            requestSource = new ServerRequestStoreImpl();
        }
        return requestSource;
    }


    /**
     * Invokes all request of type 1,2,3, and 4 in the executor service.
     */
    public final void initiateCacheRequest() {
        // Returns without fetching while any request sync is in progress, whoever started it.
        if (RequestHandler.getInstance().isRequestSyncInProgress()) return;
        Log.v(getLogTag(), "initiateCacheRequest");
        try {
            // Types are submitted in the order 1, 3, 4, 2, but with at least two pool threads they
            // can run at the same time. invokeAll returns only when all four are done.
            List<CacheRequestFetcher> fetchers = Arrays.asList(
                    new CacheRequestFetcher(this, 1),
                    new CacheRequestFetcher(this, 3),
                    new CacheRequestFetcher(this, 4),
                    new CacheRequestFetcher(this, 2)
            );
            executor.invokeAll(fetchers);
        } catch (InterruptedException e) {
            Log.e(getLogTag(), "initiateCacheRequest: executor service interrupted", e);
            // Restores the interrupt flag that InterruptedException cleared, so code further up
            // the call stack can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Invokes all request of type 5 in the executor service.
     */
    public final void checkCacheRequestCount() {
        Log.v(getLogTag(), "checkCacheRequestCount");
        try {
            // Type 5 makes the fetcher count cached requests instead of loading one type.
            CacheRequestFetcher countFetcher = new CacheRequestFetcher(this, 5);
            if(executor != null)
                executor.invokeAll(Collections.singletonList(countFetcher));
        } catch (InterruptedException e) {
            Log.e(getLogTag(), "checkCacheRequestCount: executor service interrupted", e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * This method is to cancel the scheduled pending intent.
     */
    public final void cancelScheduleAlarm() {
        Log.v(getLogTag(), "cancelScheduleAlarm");
        // scheduleIntent is assigned in onCreate, so the null check only matters if this is called
        // before that.
        if (scheduleIntent != null) {
            AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmMgr.cancel(scheduleIntent);
            LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "cancelScheduleAlarm(): Scheduled service canceled.");
        }
    }


    /**
     * Creates and returns a Observer for the specified RequestTask.
     * @param requestTask The RequestTask to observe.
     * @return The Observer.
     */
    public final Observer createObserver(final RequestTask requestTask) {
        return new Observer() {
            @Override
            public void onNext(Object object) {
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  on Next " + "Calling triggerTaskCompleteCallback ");
                // Each emitted item reports completion with true; onError never calls
                // triggerTaskCompleteCallback, so a failed task only logs.
                requestTask.triggerTaskCompleteCallback(true);
            }

            @Override
            public void onSubscribe(Disposable subscriptionObj) {
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  on Subscribe Called");
                // A still-active subscription held by the task is disposed before the new one
                // replaces it, so each task holds at most one live subscription.
                if (requestTask.getDisposable() != null && !requestTask.getDisposable().isDisposed()) {
                    requestTask.getDisposable().dispose();
                    LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " on Subscribe " + " - dispose ");
                }
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  on Subscribe " + "set disposable ");
                requestTask.setDisposable(subscriptionObj);
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only logged; the cached requests are not removed here, so a later
                // poll can pick them up again.
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " onError " + " " + throwable.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                LogUtility.log("ScheduledRestService", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "  on Complete " + " ");

            }
        };
    }

    /**
     * CacheRequestFetcher class, which implements Callable.
     */
    public class CacheRequestFetcher implements Callable<Void> {
        /**
         * 5 selects the count path in call(); every other value is passed to the store as the
         * request type to load.
         */
        public int requestType;
        public RequestCallback callback;

        public CacheRequestFetcher(RequestCallback callback, int requestType) {
            this.callback = callback;
            this.requestType = requestType;
        }


        @Override
        public Void call() {
            // The count comes straight from AppDatabaseHelper rather than from the request store
            // used for the other types.
            if (requestType == 5) {
                int totalItemCount = AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getRequestCount();
                if (callback != null) {
                    callback.onTotalQueueCount(totalItemCount);
                }
            } else {
                Map<Long, RestRequest> cacheRequest = getCacheRequest(requestType);
                // Empty results produce no callback, so no RequestTask is built for a type with
                // nothing cached.
                if (callback != null && !cacheRequest.isEmpty()) {
                    callback.onQueueDataRetrieved(requestType, cacheRequest);
                }
            }
            return null;

        }

        public final Map<Long, RestRequest> getCacheRequest(int requestType) {
            Log.v(getLogTag(), "RequestFetcher getCacheRequest");
            // Reads through the enclosing service's store, which creates it on first use.
            List<RestRequest> cacheRequestList = ScheduledRestService.this.getRequestSource().getRequestsByType(requestType);
            if (cacheRequestList == null) {
                return Collections.emptyMap();
            }
            // A LinkedHashMap keyed by queue id keeps the store's list order. If two requests
            // share an id, the later one replaces the earlier value but keeps the earlier
            // position: ids 7, 9, 7 give keys 7, 9 holding the second request for 7.
            Map<Long, RestRequest> requestMap = new LinkedHashMap<>();
            for (RestRequest request : cacheRequestList) {
                requestMap.put(request.getQueueId(), request);
            }
            return requestMap;
        }
    }

    /**
     * scheduleRepeatingAlarm method is to set scheduled polling duration to 5 minutes
     */
    public final void scheduleRepeatingAlarm() {
        Log.v(getLogTag(), "scheduleRepeatingAlarm");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Clears any alarm already set for this intent before setting a new one, so the start time
        // is reset from now.
        alarmManager.cancel(scheduleIntent);
        // The alarm uses elapsed real time and wakes the device. It first fires about 300000 ms
        // from now and then roughly every 300000 ms, with the system free to batch the exact
        // times.
        alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + polling_duration,
                polling_duration,
                scheduleIntent
        );
        LogUtility.log(getLogTag(), LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "scheduleRepeatingAlarm(): service scheduled.");
    }

    public final String getLogTag() {
        // For instance id 3 this gives "ScheduledRestService (#3)".
        return "ScheduledRestService" + " (#" + instanceId + ")";
    }
}
