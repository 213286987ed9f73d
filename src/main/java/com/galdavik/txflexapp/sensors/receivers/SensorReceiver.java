/*
 * Receives cloud push messages of type SENSORS_INFO and logs the server's reply to a sensor
 * report. parseMessage first checks whether the JSON is an error. If it is, the message is decoded
 * as a ResponseError and logged as critical whatever the endpoint label. Otherwise, only when the
 * endpoint label is SENSORS_INFO, it is decoded as a success response and its success flag is
 * logged. The Gson instance given to the constructor does all decoding; nothing is stored or sent
 * back.
 */
package com.galdavik.txflexapp.sensors.receivers;

import app.cloudpush.PushEndpoint;

import json.JsonMessageUtil;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.rest.pojo.ResponseError;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorSuccessResponse;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cloud.melvirex.CloudPushListener;

public class SensorReceiver implements CloudPushListener {

    public final Gson gson;

    public SensorReceiver(Gson gson) {
        this.gson = gson;
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        // A fresh empty list, so this listener declares no push features.
        return new ArrayList<>();
    }

    @Override
    public Set<String> getMessageTypes() {
        Set<String> messageTypes = new HashSet<>();
        // The only message type this listener subscribes to.
        messageTypes.add("SENSORS_INFO");
        return messageTypes;
    }

    @Override
    public void parseMessage(PushEndpoint pushEndpoint, String message, String _from) {

        // The error check decides which type Gson decodes the same raw string into.
        if (JsonMessageUtil.parse(message).isError()) {
            // Server has returned an error.
            handleError(pushEndpoint, message);
        } else {
            handleSensorInfoResponse(pushEndpoint, message);
        }
    }

    @SuppressLint("DefaultLocale")
    private void handleError(PushEndpoint pushEndpoint, String message) {

        ResponseError responseError = gson.fromJson(message, ResponseError.class);

        // Gson returns null for empty input, in which case nothing is logged.
        if (responseError != null) {

            LogUtility.log(SensorReceiver.class.getSimpleName(), LogLevel.LOGLEVEL_CRITICAL, LogType.SENSORS, String.format(
                    "sending %s returned an error - code: %d - message: %s - id: %s",
                    pushEndpoint.getLabel(),
                    responseError.code,
                    responseError.error,
                    responseError.errorid
            ));

        }
    }

    public final void handleSensorInfoResponse(PushEndpoint pushEndpoint, String message) {

        // Success replies for any other endpoint label are ignored without logging.
        if(pushEndpoint.getLabel().equals("SENSORS_INFO")) {
            CloudConnectorSuccessResponse cloudConnectorSuccessResponse = gson.fromJson(message, CloudConnectorSuccessResponse.class);

            if (cloudConnectorSuccessResponse != null) {
                LogUtility.log(SensorReceiver.class.getSimpleName(), LogLevel.LOGLEVEL_NORMAL, LogType.SENSORS, String.format(
                        "sending SensorInfo returned (success: %b)", cloudConnectorSuccessResponse.getReturnValue().isSuccess()));
            } else {
                // Parse failure is logged as critical, matching the severity of server errors.
                LogUtility.log(SensorReceiver.class.getSimpleName(), LogLevel.LOGLEVEL_CRITICAL, LogType.SENSORS,
                        "could not parse return of SensorInfo message");
            }
        }

    }
}
