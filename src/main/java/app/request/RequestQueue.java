/*
 * Keeps a backlog of stored requests for one queue and sends them one at a time over a
 * RequestStream, where each response triggers the next send. enqueue stores a request. Once it is
 * stored, enqueue either calls sendPending straight away (stream observed, nothing in flight) or
 * sets retry so the running cycle sends again. sendPending loads this queue's next stored request,
 * builds it and pushes it. handleResponse forwards each reply to the PushFeatureSource and deletes
 * older stored rows, then onNext calls sendPending again, until storage has no row left. The
 * processing, observing and write-count flags are guarded by the instance lock and published
 * through subjects that observeReady combines into a "drained or not" signal.
 */
package app.request;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.text.TextUtils;

import androidx.room.EmptyResultSetException;

import app.communication.CommunicationType;
import app.cloudpush.PushEndpoint;
import app.connection.ConnectionState;
import app.connection.PushFeatureSource;
import app.dispatch.status.Assignment;
import app.dispatch.status.Progress;
import app.uievent.ConnectionStatus;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.rest.pojo.IORequestDataException;
import com.galdavik.txflexapp.core.communication.rest.pojo.IOStoringException;
import com.galdavik.txflexapp.core.serviceaccess.ErrorResponse;
import com.galdavik.txflexapp.exception.BaseUrlNotReachableException;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.subjects.PublishSubject;

/**
 * Utility class used for managing server requests
 */
public class RequestQueue {
    private static final String TAG = "RequestQueue";

    /**
     * Selects which stored rows belong to this queue; it is passed to every storage query and
     * every listener callback, and it appears in most log lines.
     */
    private final int queueId;
    /**
     * Number of storage writes started by enqueue that have not yet succeeded or failed. Only the
     * 0→1 and 1→0 edges emit on writingSubject, and stop() forces the count back to 0.
     */
    private long writeCount;

    /**
     * Set by start() and cleared by stop(); nothing else in this class reads it apart from
     * isStarted().
     */
    private boolean started;
    /**
     * True while a response-stream subscription is live. startResponseStream sets it and stop()
     * clears it; start and enqueue check it to avoid subscribing twice.
     */
    private boolean observing;
    /**
     * True from sendPending until handleError goes idle, onRetryError runs, or stop() is called.
     * While it is true, enqueue does not start a second send.
     */
    private boolean processing;
    /**
     * Set when a write finishes while a send is running or the stream is not observed. handleError
     * then sends again instead of going idle. sendPending clears it at the start of each pass.
     */
    private boolean retry;

    private final Gson gson;
    private final RequestStream stream;
    private final RequestStorage requestStorage;
    private final PushFeatureSource callback;

    private Disposable subscription;
    private CompositeDisposable disposables;
    /**
     * Last connection state taken from responses and errors; it starts as NONE until the first
     * response or error arrives.
     */
    private ConnectionState state;

    /**
     * Emits the new value on each real change of processing, so repeated sets with the same value
     * stay silent.
     */
    private final PublishSubject<Boolean> processingSubject = PublishSubject.create();
    /**
     * Emits true on the 0→1 edge of writeCount and false when the count returns to 0 or is reset.
     */
    private final PublishSubject<Boolean> observingSubject = PublishSubject.create();
    private final PublishSubject<Boolean> writingSubject = PublishSubject.create();
    /**
     * Listeners told the stored count after writes, responses and build failures; addObserver
     * keeps out duplicates.
     */
    private final List<QueueListener> observers = new ArrayList<>();

    public interface QueueListener {
        void onCountChanged(int queueId, int pendingRequests);
    }

    public RequestQueue(RequestStorage requestStorage, PushFeatureSource callback,
                        Gson gson, OkHttpClient client, boolean isSslEnabled, int queueId) {
        started = false;
        observing = false;
        processing = false;
        retry = false;
        writeCount = 0;
        state = ConnectionState.NONE;

        this.requestStorage = requestStorage;
        this.callback = callback;
        this.stream = new RequestStream(client, isSslEnabled);
        this.gson = gson;
        this.queueId = queueId;
        this.disposables = new CompositeDisposable();

    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Maps the stored count to "nothing left": 0 gives true, 3 gives false.
     */
    private static ObservableSource<Boolean> toConnectivityResult(Integer result) throws Exception {
        return Observable.just(result <= 0);
    }

    /**
     * On each processing or writing change, passes only when the queue is idle, then queries the
     * stored count and emits true if it is 0 or less. Subjects are hot, so only changes after
     * subscription count, and nothing is emitted while a send or write is pending.
     */
    public Observable<Boolean> observeReady() {
        return Observable.merge(processingSubject, writingSubject)
                .doOnSubscribe(this::logSubscribed)
                .filter(this::isIdle)
                .flatMapSingle(this::queueSendSource)
                .flatMap(RequestQueue::toConnectivityResult);

    }

    public int getQueueId() {
        return queueId;
    }

    /**
     * Returns a new storage query each call; notifyObservers and addObserver block on it on the
     * caller's thread.
     */
    public Single<Integer> observeQueueCount() {
        return requestStorage.countInQueue(queueId);
    }

    /**
     * Only status 200 counts as connected; any other code, such as 500, sets SEARCHING.
     */
    private void updateStateFromResponse(Assignment response) {
        boolean connected = response.getDriver().code() == 200;
        ConnectionState state = connected ? ConnectionState.CONNECTED : ConnectionState.SEARCHING;
        setState(state);
    }

    /**
     * Only the first outstanding write emits true, so a burst of three enqueues gives a single
     * busy signal rather than three.
     */
    private synchronized void incrementWriteCount() {
        writeCount += 1;
        if (writeCount == 1) {
            writingSubject.onNext(true);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : writing = " + writeCount);
    }

    public synchronized boolean isProcessing() {
        return processing;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean hasPendingWrites() {
        return writeCount > 0;
    }

    private void logSubscribed(Disposable d) throws Exception {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : Subscribed to finished status");
    }

    /**
     * The emitted value is ignored; idleness is read again from the synchronized flags at filter
     * time.
     */
    private boolean isIdle(Boolean isStillBusy) throws Exception {
        return !isProcessing() && !hasPendingWrites();
    }

    /**
     * The emitted value is ignored; the count is always fetched fresh from storage.
     */
    private SingleSource<Integer> queueSendSource(Boolean isStillBusy) throws Exception {
        return observeQueueCount();
    }

    /**
     * Runs on an io thread in doOnNext, so it finishes before onNext updates state and sends the
     * next request. It reads the reply body once and forwards it to the callback. It then parses
     * that body as ErrorResponse to decide whether to trim storage or stop the queue.
     */
    private void handleResponse(Assignment response) throws Exception {
        String requestBodyJson;

        // With no body, the branch below substitutes a fixed 408 JSON string, so the callback and
        // the parse step still get a text.
        if (response.getDriver().body() != null) {
            requestBodyJson = response.getDriver().body().string();
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "" + requestBodyJson);

            PushEndpoint pushEndpoint = new PushEndpoint(response.getCode(), CommunicationType.REST);
            callback.onFeatureUpdate(pushEndpoint, requestBodyJson, response.getLabel());
        } else {
            String errorResponse = "{\"code\":408,\"error\":\"Request Timeout Exception\"}";
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "" + errorResponse);
            PushEndpoint pushEndpoint = new PushEndpoint(response.getCode(), CommunicationType.REST);
            callback.onFeatureUpdate(pushEndpoint, errorResponse, response.getLabel());
            requestBodyJson = errorResponse;
        }
        if (!TextUtils.isEmpty(requestBodyJson)) {
            // Gson returns null for JSON that maps to nothing. A null result takes the else
            // branch, the same as code 401.
            ErrorResponse errorResponse = gson.fromJson(requestBodyJson, ErrorResponse.class);
            if (errorResponse != null && errorResponse.getCode() != 401) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - ErrorResponse: code: " + errorResponse.getCode() + ", " +
                        "error: " + errorResponse.getError() + ", category: " + errorResponse.getCategory());
                // blockingAwait keeps this thread until rows older than the response's start time
                // are deleted, so the sendPending that follows in onNext reads what remains.
                requestStorage.deleteBefore(response.getStartTime()).blockingAwait();
            } else {
                // Code 401 or an unparsable-to-null body stops the queue: the response
                // subscription is disposed and processing, observing and the write count are
                // cleared.
                stop();
            }
        }

        notifyObservers();

        // Posted after either branch above, including after stop().
        EventBus.getDefault().postSticky(new ConnectionStatus(ConnectionState.CONNECTED.getCode()));
    }

    /**
     * Used when deleting rows after a build failure fails. Clearing processing lets a later
     * enqueue or start begin sending again.
     */
    private void onRetryError(Throwable throwable) throws Exception {

        setProcessing(false);
    }

    /**
     * A row still in CREATED status makes the Single fail. handleError then treats it as an
     * ordinary error: it resends if retry is set, or otherwise goes idle.
     */
    private void checkStored(Request request) throws Exception {
        if (request.getStatus() == RequestStatus.CREATED.getValue()) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Queue " + queueId + " SFP() - Failed sending data -> data not yet stored in file throw new IOStoringException()");
            throw new IOStoringException();
        }
    }

    /**
     * Wraps any build failure in IORequestDataException carrying the row id, which handleError
     * uses to delete rows and continue.
     */
    private SingleSource<Progress> buildRequest(Request request) throws Exception {
        long requestId = request.getId();
        Progress progress;
        try {
            okhttp3.Request httpRequest = RequestBuilder.buildRequest(gson, request);

            progress = new Progress(requestId, httpRequest, request.getMaxRetries(), request.getType(), request.getExtra(), request.getBaseUrl());
        } catch (Exception ex) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : Failed sending data -> " + ex.getMessage());
            throw new IORequestDataException(requestId);
        }
        return Single.just(progress);
    }

    /**
     * handleResponse runs on io, while state updates and the next sendPending run on the single
     * scheduler. This serializes sends with the storage callbacks that also observe on that
     * scheduler.
     */
    private synchronized void startResponseStream() {
        setObserving(true);
        stream.getResponseStream()
                .subscribeOn(Schedulers.io())
                .doOnNext(this::handleResponse)
                .observeOn(Schedulers.single())
                .subscribe(new Observer<Assignment>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // A new subscription replaces any live one, so only one response stream is
                        // consumed at a time.
                        if (subscription != null && !subscription.isDisposed()) {
                            subscription.dispose();
                        }
                        subscription = disposable;
                    }

                    @Override
                    public void onNext(Assignment response) {
                        updateStateFromResponse(response);
                        // Each response triggers the next send, which is how the queue drains one
                        // request per response.
                        sendPending();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - onError ConnectionState.SEARCHING");
                        // Any stream error marks SEARCHING and stops the queue; only an
                        // unreachable base URL schedules a restart.
                        setState(ConnectionState.SEARCHING);

                        stop();
                        // On an unreachable base URL, an ExponentialBackoff is started on that
                        // URL, and its onSuccess calls start() to resubscribe and resume sending.
                        if (throwable instanceof BaseUrlNotReachableException) {
                            BaseUrlNotReachableException baseException = (BaseUrlNotReachableException) throwable;

                            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Received UnknownHost Exception for Request:- " + baseException.getBaseUrl() + ", Started flexLinkReachable check timer");
                            ExponentialBackoff backOff = new ExponentialBackoff(5, 1000L, 30000L, baseException.getBaseUrl());
                            backOff.start(new ExponentialBackoff.Callback() {
                                @Override
                                public void onSuccess() {
                                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Exponential backoff succeeded ");
                                    start();
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        // A completed stream stops the queue like an error, but without scheduling
                        // a restart.
                        stop();

                    }
                });
    }

    /**
     * Storage's EmptyResultSetException means no row is left for this queue and counts as
     * CONNECTED; every other error sets SEARCHING.
     */
    private synchronized void handleError(Throwable error) {
        boolean sendingPermitted = error instanceof EmptyResultSetException;
        ConnectionState state = sendingPermitted ? ConnectionState.CONNECTED : ConnectionState.SEARCHING;
        setState(state);
        // A request that could not be built is handled by deleting stored rows with its id as the
        // bound and then sending the next one. This avoids retrying the same row.
        if (error instanceof IORequestDataException) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Queue " + queueId + "SFP() - Failed building request data");
            long requestId = ((IORequestDataException) error).getRequestId();

            // Tracked in disposables so stop() can cancel it. Completion continues with
            // sendPending, and failure clears processing through onRetryError.
            disposables.add(requestStorage.deleteBefore(requestId)
                    .subscribe(this::sendPending, this::onRetryError));


            notifyObservers();
        } else {
            // retry means a write landed during this pass, so one more pass runs; otherwise the
            // queue goes idle and observeReady can report the drained state.
            if (retry) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Queue " + queueId + "SFP() - Retrying process");
                sendPending();
            } else {
                setProcessing(false);
            }
        }
    }

    /**
     * Clears retry first, so only writes finishing after this point request another pass. It then
     * marks processing, loads, checks and builds the next row on io, and pushes it on the single
     * scheduler. Errors, including "no row left", go to handleError.
     */
    private synchronized void sendPending() {
        retry = false;
        setProcessing(true);
        requestStorage.getRequest(queueId)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::checkStored)
                .flatMap(this::buildRequest)
                .observeOn(Schedulers.single())
                .subscribe(new SingleObserver<Progress>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Progress request) {
                        // A rejected push stops the whole queue rather than retrying.
                        boolean isPushed = stream.pushRequest(request);
                        if (!isPushed) stop();
                    }

                    @Override
                    public void onError(Throwable error) {
                        handleError(error);
                    }
                });
    }

    /**
     * Listeners are matched by equals. A new one immediately gets the current count, fetched with
     * a blocking call on the caller's thread.
     */
    public void addObserver(QueueListener observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
            observer.onCountChanged(queueId, observeQueueCount().blockingGet());
        }
    }

    private void setState(ConnectionState state) {
        this.state = state;
    }

    /**
     * Acts only on a real transition, so the log line and the subject emission happen once per
     * change.
     */
    private synchronized void setObserving(boolean isObserving) {
        if (observing != isObserving) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : observing = " + isObserving);
            observing = isObserving;
            observingSubject.onNext(isObserving);
        }
    }

    /**
     * Acts only on a real transition, so observeReady sees one event per change of processing.
     */
    private synchronized void setProcessing(boolean isProcessing) {
        if (processing != isProcessing) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : Processing = " + isProcessing + ", observers = " + processingSubject.hasObservers());
            processing = isProcessing;
            processingSubject.onNext(isProcessing);
        }
    }

    /**
     * Each part runs only if needed: subscribe only when not observing, send only when not
     * processing. This also serves as the restart path after a backoff.
     */
    public synchronized void start() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : Started");
        if (!observing) {
            startResponseStream();
        }
        if (!processing) {
            sendPending();
        }
        started = true;
    }

    /**
     * Disposes the response subscription and clears the composite, which stays usable for later
     * disposables. It then publishes observing=false and processing=false and zeroes the write
     * count.
     */
    public synchronized void stop() {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : Stopped");
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (disposables != null && !disposables.isDisposed())
            disposables.clear();
        setObserving(false);
        setProcessing(false);
        started = false;
        resetWriteCount();
    }

    /**
     * Subscribes to responses first if needed, so a reply to the send that follows has a consumer.
     */
    public synchronized void enqueue(Request request) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : Writing data");

        // Counted before the asynchronous insert, so observeReady treats the queue as busy until
        // storage answers.
        if (!observing) startResponseStream();

        incrementWriteCount();

        requestStorage.insertRequest(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.single())
                .subscribe(new SingleObserver<Long>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(Long aLong) {
                        notifyObservers();

                        // Send now only if responses are observed and no send is running;
                        // otherwise retry makes the running pass resend once it ends.
                        if (observing && !processing) {
                            sendPending();
                        } else {
                            retry = true;
                        }
                        // Decremented after the send decision, so observeReady cannot report idle
                        // between the write and the send starting.
                        decrementWriteCount();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : Failed writing data");
                        decrementWriteCount();
                    }
                });

    }

    /**
     * Emits false only if writes were outstanding, so stop() on an idle queue stays silent on
     * writingSubject.
     */
    private synchronized void resetWriteCount() {
        if (writeCount != 0) {
            writeCount = 0;
            writingSubject.onNext(false);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : writing = " + writeCount);
    }

    /**
     * The last outstanding write emits false: two enqueues go 1, 2, then 1, 0, with a single false
     * at the end.
     */
    private synchronized void decrementWriteCount() {
        writeCount -= 1;
        if (writeCount == 0) {
            writingSubject.onNext(false);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Queue " + queueId + " : writing = " + writeCount);
    }

    /**
     * Skips the storage query when no one listens; otherwise one blocking count is shared by all
     * listeners.
     */
    private void notifyObservers() {
        if (!observers.isEmpty()) {
            int pendingRequests = observeQueueCount().blockingGet();

            for (QueueListener observer : observers) {
                observer.onCountChanged(queueId, pendingRequests);
            }
        }
    }

}
