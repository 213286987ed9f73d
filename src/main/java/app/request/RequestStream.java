/*
 * Runs HTTP requests with retries as one shared reactive stream. Callers push Progress items
 * through pushRequest into a subject. executeRequest runs each item, checkResponse turns unwanted
 * responses into exceptions, and wrapWithRetry resubscribes after a delay until the request passes
 * or is stopped. The same Progress object carries the attempt count: wrapWithRetry increments it
 * and the other methods read it. Several network failures come back as synthetic responses with
 * status 400 or sslHandshakeCode, so checkResponse can sort them like server replies. A subscriber
 * must already be attached to getResponseStream before pushing, or pushRequest refuses the item.
 */
package app.request;

import android.text.TextUtils;

import app.connection.ConnectionState;
import app.dispatch.status.Assignment;
import app.dispatch.status.Progress;
import app.uievent.ConnectionStatus;
import app.util.Utility;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.galdavik.txflexapp.core.communication.rest.pojo.IORedirectException;
import com.galdavik.txflexapp.core.communication.rest.pojo.IOServerException;
import com.galdavik.txflexapp.exception.BaseUrlNotReachableException;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestStream {

    public final OkHttpClient client;
    /**
     * Status given to the synthetic response built when the TLS handshake fails. checkResponse
     * recognizes it to throw SSLHandshakeException, and wrapWithRetry uses sslRetryDelayMillis for
     * that exception.
     */
    public final int sslHandshakeCode = 525;
    /**
     * Multiplied by the attempt count in backoffDelay, so waits grow linearly. For example,
     * attempt 1 waits 10000 ms and attempt 3 waits 30000 ms.
     */
    public long baseDelayMillis = 10000;
    /**
     * Fixed wait used instead of the linear backoff when the retried error is an
     * SSLHandshakeException, unless the request code is ENTRY_FEEDBACK.
     */
    public long sslRetryDelayMillis = 30000;
    public final int maxRetryCount = 900;

    /**
     * Entry point for all requests. A PublishSubject drops items emitted while it has no
     * observers, which is why pushRequest checks hasObservers first.
     */
    public final PublishSubject<Progress> requestSubject = PublishSubject.create();

    public Observable<Assignment> responseStream;

    /**
     * Despite the name, checkResponse answers these status codes by posting a SEARCHING connection
     * status and throwing IORedirectException, which wrapWithRetry never retries.
     */
    public static ArrayList<Integer> retryableStatusCodes;

    static {
        retryableStatusCodes = new ArrayList<>();
        retryableStatusCodes.add(408); // 408 Request Timeout
        retryableStatusCodes.add(HttpURLConnection.HTTP_NOT_FOUND); // 404
        retryableStatusCodes.add(HttpURLConnection.HTTP_UNAVAILABLE); // 503 Service Unavailable
    }

    /**
     * Derives a new client through newBuilder, so the passed client's other settings carry over
     * while all three timeouts are set to 30 seconds.
     */
    public RequestStream(OkHttpClient httpClient, boolean retryPolicy) {
        OkHttpClient.Builder builder = httpClient.newBuilder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        this.client = builder.build();

        LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() -Created new OkHttpClient, "
                        + "connect timeout(millis): " + client.connectTimeoutMillis()
                        + " write timeout(millis): " + client.writeTimeoutMillis()
                        + " read timeout(millis): " + client.readTimeoutMillis());

        // With concatMap, each request, including all its retries and delays, finishes before the
        // next pushed request starts. With flatMap and delayErrors set to true, requests run
        // concurrently and a failure is held until the others end. Either way, an error that
        // escapes retryWhen terminates the shared stream.
        if (retryPolicy) {
            responseStream =
                    requestSubject.subscribeOn(Schedulers.io()).concatMap(this::createRequestStream).share();
        } else {
            responseStream =
                    requestSubject.subscribeOn(Schedulers.io()).flatMap(this::createRequestStream,true).share();
        }
    }

    /**
     * Returns false instead of emitting when nothing is subscribed, so the caller learns the item
     * was not queued. The subject would otherwise discard it silently.
     */
    public boolean pushRequest(Progress progress) {
        LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - Adding data with id = " + progress.getStartTime()
                        + ", observers = " + requestSubject.hasObservers());
        if (requestSubject.hasObservers()){
            requestSubject.onNext(progress);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Observable.just(...).map runs executeRequest again on every subscription, so each
     * resubscription triggered by retryWhen sends the request again. The progress instance is
     * passed both as data and as requestData.
     */
    public final ObservableSource<Assignment> createRequestStream(Progress progress) {
        Observable<Assignment> refined =
                Observable.just(progress)
                        .map(requestData -> executeRequest(progress, requestData))
                        .doOnNext(assignment -> {
                            try {
                                checkResponse(progress, assignment);
                            } catch (Exception e) {
                                // Closes the body of a rejected real response before rethrowing,
                                // so its connection is released before the retry. Synthetic error
                                // responses have no body, which is why the null check is needed.
                                Response response = assignment.getDriver();
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                                throw e;
                            }
                        });

        // Errors thrown by executeRequest, such as BaseUrlNotReachableException, also reach
        // wrapWithRetry. Any error that is not IORedirectException is retried while attempts
        // remain.
        return refined.retryWhen(throwable -> wrapWithRetry(progress, throwable));
    }

    /**
     * Linear rather than exponential: the delay is the base delay times the retry count, and 0
     * retries gives no delay.
     */
    public final long backoffDelay(int retries) {
        return baseDelayMillis * retries;
    }

    public Observable<Assignment> getResponseStream() {
        return responseStream;
    }

    /**
     * Checks if a response contains HTML content
     * 
     * @param response The HTTP response to check
     * @return true if the response contains HTML content, false otherwise
     */
    public final boolean isHtmlResponse(Response response) {
        // Case-insensitive substring match, so "Text/HTML; charset=utf-8" counts as HTML.
        String contentType = response == null ? null : response.header("Content-Type");
        return contentType != null && contentType.toLowerCase().contains("text/html");
    }

    /**
     * The response is retryable only when its JSON body has "code" of 300 or more, a non-null
     * "error" or "errorid", and either canRetry true or a Progress code of ENTRY_FEEDBACK. For
     * example, {"code":503,"error":"busy","canRetry":true} returns true. A body that is not JSON
     * makes JSONException fire, which yields false.
     */
    public final boolean isRetryableError(Response response, Progress data) {
        if (response == null) return false;
        String responseBody = null;
        try {
            // peekBody copies the body without consuming it, so later readers of the response can
            // still read the full body.
            responseBody = response.peekBody(Long.MAX_VALUE).string();
            JSONObject jsonObject = new JSONObject(responseBody);

            boolean hasErrorCode = jsonObject.optInt("code", -1) >= 300;
            boolean hasErrorMessage = jsonObject.optString("error", null) != null;
            boolean hasErrorId = jsonObject.optString("errorid", null) != null;
            boolean canRetry = jsonObject.optBoolean("canRetry", false);
            boolean isEntryFeedBackActivity =
                    (data != null
                            && data.getCode().equalsIgnoreCase(
                                    "ENTRY_FEEDBACK"));

            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - isRetryableError -> "
                            + "hasErrorCode && (hasErrorMsg || hasErrorId) && (canRetry || isEntryFeedBackActivity) - "
                            + hasErrorCode + " && "
                            + "(" + hasErrorMessage + " || " + hasErrorId + ") && "
                            + "(" + canRetry + " || " + isEntryFeedBackActivity + "" + ")");

            return (hasErrorCode && (hasErrorMessage || hasErrorId) && (canRetry || isEntryFeedBackActivity));
        } catch (IOException | JSONException e) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Failed checking if request is retryable -> " + e.getMessage());
        }
        return false;
    }

    /**
     * Matches a server-side timeout. The top-level "code" must be exactly 500 with a non-empty
     * "error" or "errorid". The first element of the "data" array must have errorType
     * "TimeoutException", in any case, and either its own canRetry must be true or the Progress
     * code must be START_ACTIVITY. For example,
     * {"code":500,"error":"x","data":[{"errorType":"TimeoutException","canRetry":true}]} returns
     * true.
     */
    public final boolean isRetryableTimeoutError(Response response, Progress data) {
        if (response == null) return false;
        String responseBody = null;
        try {
            responseBody = response.peekBody(Long.MAX_VALUE).string();
            JSONObject jsonObject = new JSONObject(responseBody);

            boolean hasErrorCode = jsonObject.optInt("code", -1) == 500;
            boolean hasErrorMessage = !jsonObject.optString("error", "").isEmpty();
            boolean hasErrorId = !jsonObject.optString("errorid", "").isEmpty();
            boolean isStartActivity =
                    (data != null
                            && data.getCode().equalsIgnoreCase(
                                    "START_ACTIVITY"));

            // A missing "data" array or an empty one throws JSONException here, which ends in
            // false.
            JSONObject jsonData = (JSONObject)jsonObject.getJSONArray("data").get(0);
            boolean hasErrorType = jsonData.optString("errorType", "")
                                    .equalsIgnoreCase("TimeoutException");
            boolean canRetry = jsonData.optBoolean("canRetry", false);

            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - isRetryableTimeoutError -> "
                            + "hasErrorCode && hasErrorType && (hasErrorMsg || hasErrorId) && (canRetry || isStartActivity) - "
                            + hasErrorCode + " && "
                            + hasErrorType + " && "
                            + "(" + hasErrorMessage + " || " + hasErrorId + ") && "
                            + "(" + canRetry + " || " + isStartActivity + "" + ")");

            return (hasErrorCode && hasErrorType
                    && (hasErrorMessage || hasErrorId)
                    && (canRetry || isStartActivity));
        } catch (IOException | JSONException e) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Failed checking if request is retryable -> " + e.getMessage());
        }
        return false;
    }

    // Executes the request; network failures are turned into synthetic error responses
    public final Assignment executeRequest(Progress data, Progress requestData)
            throws Exception {
        try {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Started rest request with id = " + data.getStartTime());
            // The body is written into a buffer from a rebuilt copy of the request, for logging
            // only. The request that is sent is the one held in the Progress.
            String requestBody = "";
            try {
                Request.Builder copy =
                        requestData.getAssignment().newBuilder();
                Request copyRequest = copy.build();
                okio.Buffer buffer = new okio.Buffer();
                if (copyRequest.body() != null) {
                    copyRequest.body().writeTo(buffer);
                }
                requestBody = buffer.readUtf8();
            } catch (IOException e) {
                requestBody = "Failed to stringify request body: " + e.getMessage();
            }
            // Request details and body are not logged for the logfile and logline upload
            // endpoints.
            if (!requestData.getAssignment().toString().contains("v1/device/logfile")
                    && !requestData.getAssignment().toString().contains("v1/device/logline")) {
                LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - RequestData Details: " + "\n "
                                + "ToString: " + requestData.getAssignment() + ",\n "
                                + "Body: " + requestBody);
            }

            // Runs the call synchronously on the current worker thread, through the Firebase
            // Performance wrapper around OkHttp's execute.
            Response response =
                    FirebasePerfOkHttpClient.execute(client.newCall(requestData.getAssignment()));

            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Succeeded rest request with id = " + data.getStartTime());

            // Only logs when the limit has been reached. The response is still returned, and
            // checkResponse and wrapWithRetry decide what happens next.
            if (!data.hasAttemptsLeft() && data.getMaxAttempts() > 0) {
                LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - MAX retry count of " + data.getMaxAttempts() + " retries reached,"
                                + " request with id = " + data.getStartTime()
                                + ", request type = " + data.getCode());
            }
            return new Assignment(requestData.getStartTime(), response,
                    data.getAttempts(), data.getCode(), data.getLabel());

        }
        catch (UnknownServiceException | MalformedURLException | ProtocolException e) {
            // OkHttp's Response.Builder requires a request, a protocol, a code and a non-null
            // message, hence the empty message. This synthetic 400 is turned into a retry by
            // checkResponse while attempts remain.
            Response errorResponse = new Response.Builder()
                    .request(requestData.getAssignment())
                    .protocol(Protocol.HTTP_2)
                    .code(HttpURLConnection.HTTP_BAD_REQUEST)
                    .message("")
                    .build();
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Line 139: Failed rest request with id = "
                            + data.getStartTime() + " -> " + e.getMessage()
                            + "  -> " + e.getClass().getSimpleName());
            return new Assignment(requestData.getStartTime(), errorResponse,
                    data.getAttempts(), data.getCode(), data.getLabel());
        } catch (UnknownHostException e) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Line 143: throw new BaseUrlNotReachableException(requestData.getBaseURL())");
            // Thrown instead of being turned into a response. It is not IORedirectException, so
            // wrapWithRetry still retries it while attempts remain.
            throw new BaseUrlNotReachableException(requestData.getNote());
        }
        catch (SSLHandshakeException e) {
            // This clause has to come before the generic Exception clause. SSLHandshakeException
            // is also an SSLException, and there it would become a plain 400 instead of
            // sslHandshakeCode.
            Response errorResponse = new Response.Builder()
                    .request(requestData.getAssignment())
                    .protocol(Protocol.HTTP_2)
                    .code(sslHandshakeCode)
                    .message(e.getMessage() != null ? e.getMessage() : "")
                    .build();
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Line 152: Failed rest request with id = "
                            + data.getStartTime() + " -> " + e.getMessage()
                            + "  -> " + e.getClass().getSimpleName());
            return new Assignment(requestData.getStartTime(), errorResponse,
                    data.getAttempts(), data.getCode(), data.getLabel());
        }
        catch (Exception e) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Line 155: Failed rest request caused exception, with id = "
                            + data.getStartTime() + " -> " + e.getMessage()
                            + "  -> " + e.getClass().getSimpleName());
            // Other TLS failures and socket timeouts become a synthetic 400, which checkResponse
            // retries while attempts remain.
            if (e instanceof SSLException || e instanceof SocketTimeoutException) {
                Response errorResponse = new Response.Builder()
                        .request(requestData.getAssignment())
                        .protocol(Protocol.HTTP_2)
                        .code(400)
                        .message("")
                        .build();
                return new Assignment(requestData.getStartTime(), errorResponse,
                        data.getAttempts(), data.getCode(), data.getLabel());
            }
            // Any other exception, such as an IOException from a refused connection, is rethrown
            // and reaches wrapWithRetry unchanged.
            throw e;
        }
    }

    /**
     * Checks run in order and the first match throws. HTML on success and the listed status codes
     * stop retrying. JSON retry errors, timeout errors and a 400 are retried only while attempts
     * remain. sslHandshakeCode is retried until attempts exceed the maximum. A response that
     * matches none of these returns normally and is emitted downstream.
     */
    public final void checkResponse(Progress data, Assignment assignment)
            throws Exception {
        LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "SFP() - DataId " + data.getStartTime() + ", max retries: " + data
                        .getMaxAttempts() + ", retries: " + data.getAttempts());
        Response response = assignment.getDriver();

        // A 2xx response with HTML content is treated as a redirect page and ends the request,
        // with no retry.
        if (response.isSuccessful() && isHtmlResponse(response)) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Received html response for request with id = "
                            + data.getStartTime());
            throw new IORedirectException();
        }

        if (retryableStatusCodes.contains(response.code())) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Received the: " + response.code() + " - " + data.getStartTime());
            // A sticky EventBus event is kept and delivered to subscribers that register later, so
            // the searching state stays visible.
            EventBus.getDefault().postSticky(new ConnectionStatus(ConnectionState.SEARCHING.getCode()));
            throw new IORedirectException();
        }

        // isRetryableError is checked first, so a body matching both JSON tests surfaces as
        // IOServerException, not TimeoutException.
        if (data.hasAttemptsLeft() && isRetryableError(response, data)) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Received retry response for request with id = "
                            + data.getStartTime());
            throw new IOServerException();
        } else if (data.hasAttemptsLeft() && isRetryableTimeoutError(response, data)) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Received Start Activity retry response for request with id = "
                            + data.getStartTime());
            throw new TimeoutException();
        }
        else if (data.hasAttemptsLeft() && response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Received SocketTimeoutException for request with id = "
                            + data.getStartTime());
            throw new SocketTimeoutException();
        }
        else if (response.code() == sslHandshakeCode) {
            LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "SFP() - Received SSLHandshake exception for request with id = "
                            + data.getStartTime());
            // A strict greater-than, so a request whose attempts equal its maximum still throws
            // SSLHandshakeException. wrapWithRetry's own attempts check then decides whether it is
            // retried.
            if (data.getAttempts() > data.getMaxAttempts()){
                /**
                 * IORedirectException stops retry
                 */
                LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - throw new IORedirectException()");
                throw new IORedirectException();
            } else {
                throw new SSLHandshakeException(! TextUtils.isEmpty(response.message())
                        ? response.message() :"SSLHandshake exception");
            }

        }
    }

    /**
     * Receives the stream of errors from retryWhen. Returning an error ends the retries and passes
     * the error downstream. Returning a timer resubscribes the request once the timer fires.
     */
    public final ObservableSource
        wrapWithRetry(Progress data, Observable<Throwable> stream) throws Exception {

        return stream.concatMap(throwable -> {

            // IORedirectException always stops. Any other error stops once the Progress reports no
            // attempts left.
            if (throwable instanceof IORedirectException || (!data.hasAttemptsLeft())) {
                LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - Stopped sending/retrying request " + data.getStartTime());
                return Observable.error(throwable);
            } else {
                LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "SFP() - data.addRetry() " + data.getStartTime());

                // The count is increased before the delay is computed, so the first retry already
                // waits the base delay. For example, attempt 1 waits 10000 ms and attempt 2 waits
                // 20000 ms.
                data.increment();

                long delay = backoffDelay(data.getAttempts());

                // This branch is checked before the SSL branch, so an ENTRY_FEEDBACK request keeps
                // the doubleCapped value even when the error is an SSL handshake failure.
                if ("ENTRY_FEEDBACK".equalsIgnoreCase(data.getCode())) {
                    delay = Utility.doubleCapped(delay);
                    LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - Retrying request " + data.getStartTime()
                                    + ", with exponential backoff delay = "
                                    + delay + " : retries = " + data.getAttempts());

                } else if (throwable instanceof SSLHandshakeException) {
                    LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - throwable instanceof SSLHandshakeException delayThirtyMillis");
                    delay = sslRetryDelayMillis;
                }
                else {

                    LogUtility.log("RequestStream", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                            "SFP() - Retrying request " + data.getStartTime()
                                    + " : retries = " + data.getAttempts());
                }
                return Observable.timer(delay, TimeUnit.MILLISECONDS);
            }
        });
    }
}
