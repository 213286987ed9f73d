/*
 * Handles cloud connector responses for activity requests and, after a successful start or
 * registration, triggers a consultation. parseMessage routes an error body to handleError and
 * anything else to handleReturn, which picks a return type by the endpoint's label and logs the
 * outcome. For REGISTRATION and START_ACTIVITY, handleReturn also hands the request JSON to
 * forwardTrigger, which reads it as a ConsultationTrigger and calls startConsultation on the
 * lazily resolved PlanningCommunicationPort. getMessageTypes advertises the same four labels the
 * switch handles.
 */
package com.galdavik.txflexapp.activitymanagement.receivers;

import cloud.melvirex.CloudPushListener;

import json.JsonMessageUtil;

import dagger.Lazy;

import app.cloudpush.PushEndpoint;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import com.google.gson.Gson;
import com.galdavik.txflexapp.activitymanagement.pojo.ConsultationTrigger;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.CloseQuestionpathReturnMessage;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.EntryFeedbackReturnMessage;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.StartActionReturnMessage;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.SuccessReturnMessage;
import com.galdavik.txflexapp.core.communication.rest.pojo.ResponseError;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActivityReceiver implements CloudPushListener {
    /**
     * Dagger Lazy: the port is only created on the first get(), which happens in forwardTrigger,
     * and the same instance is reused afterwards.
     */
    public Lazy<PlanningCommunicationPort> senderProvider;

    public Gson gson;

    public ActivityReceiver(final Lazy<PlanningCommunicationPort> senderProvider, final Gson gson) {
        this.senderProvider = senderProvider;
        this.gson = gson;
    }

    /**
     * Parses the body as a ResponseError and logs its code, error and id at critical level under
     * the endpoint label; nothing is logged when Gson yields null, as it does for an empty body.
     */
    public final void handleError(final PushEndpoint pushEndpoint, final String message) {
        final ResponseError err = this.gson.fromJson(message, ResponseError.class);
        if (err != null) {
            LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY,
                    String.format("sending %s returned code:%d - error:%s - id:%s", pushEndpoint.getLabel(), err.code, err.error, err.errorid));
        }
    }

    /**
     * Labels outside the four cases fall through the switch with no log and no trigger.
     */
    public final void handleReturn(final PushEndpoint pushEndpoint, final String message, final String requestJson) {
        final String type = pushEndpoint.getLabel();

        SuccessReturnMessage returnMessage = null;

        switch (type) {
            // REGISTRATION and START_ACTIVITY both answer with a StartActionReturnMessage; only a
            // parsed reply forwards the trigger, so a null parse never starts a consultation.
            case "REGISTRATION":
                final StartActionReturnMessage startActionReturn = this.gson.fromJson(message, StartActionReturnMessage.class);
                if (startActionReturn != null) {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.ACTIVITY,
                            String.format("sending registration returned (registratonId: %d)", startActionReturn.getReturnValue().getActivityId()));
                    this.forwardTrigger(requestJson);
                } else {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY,
                            "could not parse return of StartAction message");
                }
                break;
            case "START_ACTIVITY":
                final StartActionReturnMessage startActionReturnMessage = this.gson.fromJson(message, StartActionReturnMessage.class);
                if (startActionReturnMessage != null) {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.ACTIVITY,
                            String.format("sending startAction returned (activityId: %d)", startActionReturnMessage.getReturnValue().getActivityId()));
                    this.forwardTrigger(requestJson);
                } else {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY,
                            "could not parse return of StartAction message");
                }
                break;
            // CLOSE_QUESTIONPATH and ENTRY_FEEDBACK share the SuccessReturnMessage variable and
            // only log the success flag; they never forward a trigger.
            case "CLOSE_QUESTIONPATH":
                returnMessage = this.gson.fromJson(message, CloseQuestionpathReturnMessage.class);
                if (returnMessage != null) {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.ACTIVITY,
                            String.format("sending CloseQuestionpath returned (success: %b)", returnMessage.getSuccess().isSuccess()));
                } else {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY,
                            "could not parse return of CloseQuestionpath message");
                }
                break;
            case "ENTRY_FEEDBACK":
                returnMessage = this.gson.fromJson(message, EntryFeedbackReturnMessage.class);
                if (returnMessage != null) {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.ACTIVITY,
                            String.format("sending EntryFeedback returned (success: %b)", returnMessage.getSuccess().isSuccess()));
                } else {
                    LogUtility.log("ActivityReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY,
                            "could not parse return of EntryFeedback message");
                }
                break;
        }
    }

    /**
     * A null header means the sender attached no trigger, for instance a trip whose action id
     * matched none of its sequence, priority or planning version, so no consultation starts.
     */
    public final void forwardTrigger(final String header) {
        if (header == null) {
            return;
        }

        ConsultationTrigger trigger = this.gson.fromJson(header, ConsultationTrigger.class);
        if (trigger != null) {
            this.senderProvider.get().startConsultation(trigger.getVehicleId(), trigger.getPlanningId(), trigger.getPlanningIdOrigin(), trigger.getActionId(), trigger.getActionTimeStamp());
        }
    }

    /**
     * Entry point from the push listener: JsonMessageUtil decides whether the body is an error
     * response, and requestJson is passed through untouched for forwardTrigger.
     */
    @Override
    public void parseMessage(final PushEndpoint pushEndpoint, final String message, final String requestJson) {
        if (JsonMessageUtil.isErrorResponse(message)) {
            this.handleError(pushEndpoint, message);
        } else {
            this.handleReturn(pushEndpoint, message, requestJson);
        }
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        // No push features are registered; a new empty list is returned on every call.
        return new ArrayList<>();
    }

    @Override
    public Set<String> getMessageTypes() {
        // Built fresh on every call; keep these labels in step with the case labels in
        // handleReturn and with the withType values the senders set.
        final Set<String> messageTypes = new HashSet<>();
        messageTypes.add("START_ACTIVITY");
        messageTypes.add("CLOSE_QUESTIONPATH");
        messageTypes.add("ENTRY_FEEDBACK");
        messageTypes.add("REGISTRATION");
        return messageTypes;
    }
}
