package com.galdavik.txflexapp.logging.receivers;

import cloud.melvirex.CloudPushReceiver;

import org.greenrobot.eventbus.EventBus;

import app.cloudpush.PushEndpoint;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.logging.events.LogRequestPushMessageEvent;
import com.galdavik.txflexapp.logging.serviceacces.pushservice.datacontracts.LogRequestPushMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is a Pushreceiver which handles the log file request push messages.
 */
public class LogReceiver implements CloudPushReceiver {

    private Gson gson;

    public LogReceiver(Gson gson) {
        this.gson = gson;
    }

    /**
     * A new set is built on every call, so callers may change it without affecting this receiver.
     */
    @Override
    public Set<String> getMessageTypes() {

        // Message Types for Logfile Request
        Set<String> messageTypes = new HashSet<>();
        // Must match the case label in parseMessage; a type registered here but not matched there
        // is silently dropped.
        messageTypes.add("LogfileRequest");
        return messageTypes;
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {

        // Push features for Logfile Request
        List<CloudConnectorPushFeature> pushFeatures = new ArrayList<>();
        // The feature name and the "Default" value are passed through as they stand to the cloud
        // connector.
        pushFeatures.add(new CloudConnectorPushFeature("ToVehicleRequestLogFile", "Default"));
        return pushFeatures;
    }

    @Override
    public void parseMessage(PushEndpoint endPoint, String payloadData, String dtoType) {

        // Dispatches on the endpoint label, not on dtoType; labels other than "LogfileRequest" are
        // ignored without error.
        switch (endPoint.getLabel()) {
            case "LogfileRequest":
                LogRequestPushMessage logRequestPushMessage;
                // Gson returns null for an empty payload, and processRequestedFeatures would then
                // throw on hasLogFeatures.
                logRequestPushMessage = gson.fromJson(payloadData, LogRequestPushMessage.class);
                processRequestedFeatures(logRequestPushMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Add the details of the Log-message requested; so that they can be sent on request.
     *
     * @param logRequestPushMessage Received Push-Message request
     */
    private void processRequestedFeatures(LogRequestPushMessage logRequestPushMessage) {
        //Check if any features are requested
        if (logRequestPushMessage.hasLogFeatures()) {

            //Send an event of the Log-Request push message
            EventBus.getDefault().post(new LogRequestPushMessageEvent(logRequestPushMessage));
        }
    }
}
