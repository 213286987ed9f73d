/*
 * Turns a finished HTTP response for a RestRequest into exactly one completion or error callback.
 * handleResponseBody reads the body once and passes it to extractError, which derives a
 * RequestError from JSON bodies. handleResponse then applies status rules and chooses
 * onRequestError or onRequestComplete. Along the way it changes the RestRequest's send data,
 * including its maximum retries, and may change its URL, so the caller sees these changes on the
 * same object. Send-data names LogLine, LogFile, QuestionPathFeedback and PlanningEntryFeedback
 * follow their own rules.
 */
package app.request;

import app.connection.ServerCommunicationControl;
import app.protocol.ServerCommunicationInterface;
import app.util.TimeUtility;
import app.util.Utility;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galdavik.txflexapp.jsonmessages.FlexError;
import com.galdavik.txflexapp.jsonmessages.FlexErrorMessage;
import com.galdavik.txflexapp.jsonmessages.FlexLogError;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles responses from HTTP requests and manages error handling
 * Encapsulates the logic for processing different types of responses and errors
 */
public final class ResponseHandler {

    public final ServerCommunicationInterface session;
    /**
     * Changed during handling: its send data's max retries may be reset, and its URL may be
     * pointed at the current server address.
     */
    public final RestRequest requestInfo;

    public final Request request;
    public final Response response;
    public final ResponseCallback callback;

    public ResponseHandler(ServerCommunicationInterface session,
                           RestRequest restRequest,
                           Request request,
                           Response response,
                           ResponseCallback callback) {
        this.requestInfo = restRequest;
        this.request = request;
        this.response = response;
        this.callback = callback;
        this.session = session;
    }


    /**
     * Handles the HTTP response body
     */
    public void handleResponseBody() throws IOException {
        // Read the response body
        String responseString = response.body().string();

        // Extract and parse any error
        RequestError error = extractError(responseString);

        LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                LogType.SERVER, "  handle Call back " + responseString);
        // Process the response
        handleResponse(responseString, error);
    }


    /**
     * Extracts and parses an error from the response
     */
    public final RequestError extractError(String responseString) {
        RequestError error = null;

        // Determine from the Content-Type header whether the response is JSON
        boolean isLikelyJson = isJsonResponse(response);

        // The prefix test is case-sensitive. A non-JSON Content-Type, or none at all, yields a
        // null error here, so handleResponse falls back to the HTTP status.
        if (isLikelyJson) {
            // Log uploads use their own error format; the code field is parsed as an int when
            // it is numeric.
            if (requestInfo.getSendData().getName().equalsIgnoreCase(
                            "LogLine")
                    || requestInfo.getSendData().getName().equalsIgnoreCase(
                            "LogFile")
            ){
                Gson gson = new Gson();
                // Gson parse errors are not caught here, unlike the equivalent step in
                // handleResponse.
                FlexLogError logErrorMessage = gson.fromJson(responseString, FlexLogError.class);
                if (logErrorMessage != null
                        && logErrorMessage.getCode() != null){
                    error = new RequestError(
                            logErrorMessage.getCode(),
                            logErrorMessage.getError(),
                            responseString);
                    try {
                        // The error keeps its string code. If the code is numeric, the integer
                        // code is set as well; for example "401" becomes 401, and "E12" leaves the
                        // integer code unset.
                        error.setCode(Integer.parseInt(logErrorMessage.getCode()));
                    } catch (NumberFormatException e) {
                    }
                    LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                            LogType.SERVER,"Unauthorized error"+ logErrorMessage.getCode());
                }
            }

            // Try to parse the JSON
            FlexErrorMessage message = parseErrorMessage(responseString);

            // If we have a valid error message, extract the error information
            if (message != null && message.getErrors() != null) {
                // A matching entry in the general error list can replace the log-upload error
                // built above.
                error = checkErrorMessages(responseString, error, message);
            }
        }
        // For non-JSON responses, we don't extract an error from the content
        // The HTTP status code will be used in handleResponse if needed

        return error;
    }

    /**
     * Checks for specific error messages that require special handling
     */
    public final RequestError checkErrorMessages(
            String responseString, RequestError error, FlexErrorMessage message) {

        // Only the first matching entry counts, because the loop returns at once.
        // QuestionPathFeedback and PlanningEntryFeedback requests match every entry, whatever its
        // canRetry flag. If no entry matches, the incoming error is returned unchanged.
        for (FlexError flexError : message.getErrors()) {
            if ((flexError.isCanRetry()
                    || requestInfo.getSendData().getName().equalsIgnoreCase(
                            "QuestionPathFeedback"))
                    || requestInfo.getSendData().getName()
                    .equalsIgnoreCase(
                            "PlanningEntryFeedback")) {

                int limit = Integer.MAX_VALUE;

                if (requestInfo.getSendData().getName()
                        .equalsIgnoreCase("QuestionPathFeedback")) {
                    // The config value (key 10 of the general settings) is clamped to the range 10
                    // to 15 before conversion.
                    limit = TimeUtility.toHalfHourSlots(Math.min(Math.max(
                            Utility.getConfigInt("general",
                                    10),
                            10),
                            15));
                } else if (requestInfo.getSendData().getName()
                        .equalsIgnoreCase("PlanningEntryFeedback")){
                    // A PlanningEntryFeedback request gets 3 retries, and the incoming error,
                    // possibly null, is returned unchanged.
                    limit = 3;
                } else {
                    // Only a canRetry entry for any other request name builds a new error, and its
                    // retry limit stays at Integer.MAX_VALUE.
                    error = new RequestError(
                            flexError.getCode(), flexError.getDescription(), responseString);
                }

                // The limit is written on the shared send data, so it takes effect on the caller's
                // RestRequest.
                requestInfo.getSendData().setMaxRetries(limit);
                return error;
            }
        }
        return error;
    }

    /**
     * Determines if the response Content-Type is JSON
     */
    public final boolean isJsonResponse(Response response) {
        String contentType = response == null ? null : response.header("Content-Type");
        // A case-sensitive prefix match, so "application/json; charset=utf-8" counts and
        // "Application/JSON" does not.
        return contentType != null && contentType.startsWith("application/json");
    }

    public final boolean isHtmlResponse(Response response) {
        String contentType = response == null ? null : response.header("Content-Type");
        // Stricter than the HTML check in RequestStream: a case-sensitive prefix instead of a
        // case-insensitive substring.
        return contentType != null && contentType.startsWith("text/html");
    }

    /**
     * Parses error messages from response string
     */
    public final FlexErrorMessage parseErrorMessage(String responseString) {
        FlexErrorMessage errorMessage = null;
        try {
            if (responseString != null) {
                Gson gson = new Gson();
                // Any parse failure is swallowed and gives null. A JSON body without an errors
                // list parses to a message whose getErrors is null, which extractError checks for.
                errorMessage = gson.fromJson(responseString, FlexErrorMessage.class);
            }
        } catch (Exception e) {
        }
        return errorMessage;
    }

    /**
     * Handles the response based on success/failure
     */
    public final void handleResponse(String responseString, RequestError error) {
        if (response.isSuccessful()) {
            LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                    LogType.SERVER, "Message sent successfully: " + request.toString());

            logResponse(responseString);
            // Called for every 2xx response, before the choice between onRequestError and
            // onRequestComplete is made below.
            callback.onResponseReceived();

            // Check if we received HTML instead of JSON
            if (isHtmlResponse(response)) {
                LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                        LogType.SERVER, " Received HTML: " + responseString);

                // HTML on a 2xx response gets unlimited retries and replaces any error found so
                // far.
                requestInfo.getSendData().setMaxRetries(Integer.MAX_VALUE);
                error = new RequestError(
                        "Invalid Content-Type",
                        "Expected JSON, but received HTML",
                        responseString);
            }

            if (requestInfo.getSendData().getName().equalsIgnoreCase(
                    "LogLine")
                    || requestInfo.getSendData().getName().equalsIgnoreCase(
                            "LogFile")
            ){
                Gson gson = new Gson();
                FlexLogError logErrorMessage = null;
                try {
                    // The success body of a log upload is parsed again. A non-null code replaces
                    // the earlier error, including the HTML one. An HTML body fails to parse, so
                    // the HTML error stays.
                    logErrorMessage = gson.fromJson(responseString, FlexLogError.class);
                } catch (JsonParseException e) {
                }
                if (logErrorMessage != null
                        && logErrorMessage.getCode() != null){
                    error = new RequestError(
                            logErrorMessage.getCode(),
                            logErrorMessage.getError(),
                            responseString);
                    try {
                        error.setCode(Integer.parseInt(logErrorMessage.getCode()));
                    } catch (NumberFormatException e) {
                    }
                    LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                            LogType.SERVER,"Unauthorized error"+ logErrorMessage.getCode());
                }
            }

        } else {
            LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                    LogType.SERVER, "  handle Call back http error code "
                    + response.message());
            // If we don't have a specific error, create one from the HTTP status
            if (error == null) {
                // Keeps an error parsed from the JSON body over the bare status. For example, a
                // 503 without an error in the JSON body becomes code 503 with the response
                // message.
                error = new RequestError(response.code(), response.message(), responseString);
            }

            logFailure(error);
            if (ServerCommunicationControl.getInstance().getProtocol() != null) {
                // Except for log uploads, a failed request whose URL differs from the protocol's
                // current server address is repointed there. This change stays on the RestRequest
                // after this call.
                if (!requestInfo.getUrl().equals(
                        ServerCommunicationControl.getInstance()
                                .getProtocol().getServerAddress())
                        && !requestInfo.getSendData().getName()
                                .equals("LogFile")
                        && !requestInfo.getSendData().getName()
                                .equals("LogLine")
                ) {
                    LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                            "setBaseUrl -  " + ServerCommunicationControl.getInstance()
                                    .getProtocol().getServerAddress());
                    requestInfo.setUrl(
                            ServerCommunicationControl.getInstance()
                                    .getProtocol().getServerAddress()
                    );
                }
            }

        }

        // An error with code 500 goes to onRequestComplete unless the send-data name is one of the
        // four listed. For example, a 500 for LogFile calls onRequestError, while a 500 for any
        // other name calls onRequestComplete with isError true.
        if (error != null && error.getCode() != 200
                && (error.getCode() != 500
                || requestInfo.getSendData().getName()
                        .equalsIgnoreCase("QuestionPathFeedback")
                || requestInfo.getSendData().getName()
                        .equalsIgnoreCase("PlanningEntryFeedback")
                || requestInfo.getSendData().getName()
                        .equalsIgnoreCase("LogFile")
                || requestInfo.getSendData().getName()
                        .equalsIgnoreCase("LogLine"))) {

            LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                    LogType.SERVER, " Calling onRequestError Call back "
                    + error.toString());
            callback.onRequestError(requestInfo, error);
        } else {
            LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL,
                    LogType.SERVER, "  Calling onRequestComplete Call back " + responseString);
            // isError is true for any non-2xx status or any error that was found. A 2xx response
            // with no error gives false.
            callback.onRequestComplete(
                    requestInfo, responseString, !response.isSuccessful() || error != null);
        }
    }

    /**
     * Logs successful response
     */
    public final void logResponse(String responseString) {
        LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_INCREASED, LogType.SERVER,
                "Response: " + responseString);
    }

    /**
     * Logs response failure
     */
    public final void logFailure(RequestError error) {
        LogUtility.log("ResponseHandler", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                "Message NOT sent successfully, error "
                + error.getCode() + ", "
                + error.getMessage() + " "
                + error.getDetail());
    }



    /**
     * Callback interface for request results
     */
    public interface ResponseCallback {
        /**
         * The last handler in every path that does not end in onRequestError. isError marks
         * failures that are passed here anyway, such as filtered 500s.
         */
        void onRequestComplete(RestRequest request, String response, boolean isError);

        /**
         * Receives the final RequestError, which is never null, together with the RestRequest as
         * changed during handling.
         */
        void onRequestError(RestRequest request, RequestError error);

        /**
         * Signals that a 2xx response arrived, before it has been checked for errors.
         */
        void onResponseReceived();
    }
}
