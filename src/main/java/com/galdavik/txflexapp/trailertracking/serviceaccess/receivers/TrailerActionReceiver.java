/*
 * Routes incoming push messages for trailer connect and disconnect to handlers chosen by the
 * endpoint label, and reports outcomes to a TrailerActionListener. parseMessage looks the label up
 * in the handlers map, and both entries funnel into processTrailerAction with a fixed action name.
 * That method validates the JSON body, decodes it with Gson and calls the listener. A handler that
 * returns false or throws is only logged, so parseMessage returns normally.
 */
package com.galdavik.txflexapp.trailertracking.serviceaccess.receivers;

import app.base.BaseContract;
import app.cloudpush.PushEndpoint;
import app.control.TrailerRepository;
import listeners.TrailerActionListener;
import io.reactivex.functions.BiFunction;
import app.model.AnnotatedRecord;
import app.util.TextUtility;
import json.JsonMessageUtil;
import json.ValidationResult;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.trailertracking.serviceaccess.cloudconnectorservice.datacontracts.TrailerActionResponse;
import com.galdavik.txflexapp.trailertracking.serviceaccess.cloudconnectorservice.datacontracts.TrailerActionReturn;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.json.JSONException;

public class TrailerActionReceiver implements BaseContract {

    public TrailerActionListener listener;
    public Gson gson;
    public TrailerRepository serviceHandle;

    // Maps each supported message type to its handler.
    public HashMap<String, BiFunction<String, String, Boolean>> handlers;

    /**
     * Method references fit here because RxJava's BiFunction.apply declares throws Exception, as
     * connectTrailer and disconnectTrailer do.
     */
    public TrailerActionReceiver(Gson gson, TrailerRepository serviceHandle, TrailerActionListener listener) {
        handlers = new HashMap<>();
        this.gson = gson;
        this.serviceHandle = serviceHandle;
        this.listener = listener;
        handlers.put("TRAILER_CONNECT", this::connectTrailer);
        handlers.put("TRAILER_DISCONNECT", this::disconnectTrailer);
    }

    /**
     * Returns the map's live key set, so the advertised types follow any later change to handlers.
     */
    @Override
    public Set<String> getMessageTypes() {
        return handlers.keySet();
    }


    /**
     * Returns null, not an empty list, so callers must check before iterating.
     */
    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        return null;
    }

    @Override
    public void parseMessage(PushEndpoint pushEndpoint, String body, String token) throws IOException, DataFormatException, JSONException {
        String label = pushEndpoint.getLabel();
        LogUtility.log("TrailerActionReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("parseMessage(Type: %s). Processing...", label));

        // Lookup is an exact, case-sensitive HashMap match; any other label is logged as
        // unsupported and dropped.
        if (handlers.containsKey(label)) {
            try {
                // A false result means the reply was decoded but reported no success; the body is
                // cut with TextUtility.safeSubstring(body, 0, 200) before it is logged.
                if (!handlers.get(label).apply(body, token)) {

                    LogUtility.log("TrailerActionReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, String.format("parseMessage(Type: %s) failed. Body: %s.",
                            label,
                            TextUtility.safeSubstring(body, 0, 200)));
                }
            } catch (Exception ex) {
                // Exceptions from the handler, such as a JsonSyntaxException from Gson, stop here
                // and never reach the caller of parseMessage.
                LogUtility.log("TrailerActionReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, String.format("parseMessage(Type: %s) failed. Reason: %s. Body: %s",
                        label,
                        ex.getMessage(),
                        TextUtility.safeSubstring(body, 0, 200)));
            }
        } else {
            LogUtility.log("TrailerActionReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, String.format("parseMessage(Type: %s) failed. Reason: Type not supported!", label));
        }
    }

    private Boolean connectTrailer(String body, String token) throws Exception {
        return processTrailerAction("TRAILER_CONNECT", body, token);
    }

    private Boolean disconnectTrailer(String body, String token) throws Exception {
        return processTrailerAction("TRAILER_DISCONNECT", body, token);
    }

    /**
     * Returns true for a handled message, including one that fails validation, and false when
     * "returns" is missing or its success is false. The listener receives the token argument,
     * never a value from the body.
     */
    public final Boolean processTrailerAction(String action, String body, String token) {

        ValidationResult result = JsonMessageUtil.validate(body);
        if (result.hasError()) {

            LogUtility.log("TrailerActionReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.QP, String.format("%s contains error: %s", action, result.getErrorMessage()));

            // The error is handed to the listener and the message still counts as handled.
            AnnotatedRecord elem = new AnnotatedRecord(
                    result.getErrorCode(),
                    result.getErrorMessage(),
                    body,
                    action
            );

            listener.onError(elem);
            return true;
        }

        TrailerActionResponse response = gson.fromJson(body, TrailerActionResponse.class);
        TrailerActionReturn actionReturn = response.getActionReturn();
        // Example: {"returns":{"success":false}} yields false, so parseMessage logs a failure and
        // the listener is not called.
        if (actionReturn == null || !actionReturn.getSuccess()) {
            return false;
        }

        // Every action other than "TRAILER_CONNECT" takes the disconnect branch, so a new action
        // needs its own case here.
        if ("TRAILER_CONNECT".equals(action)) {
            listener.onTrailerConnected(token);
        } else {
            listener.onTrailerDisconnected(token);
        }

        return true;
    }
}
