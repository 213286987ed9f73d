package com.galdavik.txflexapp.logging.events;

import com.galdavik.txflexapp.logging.serviceacces.pushservice.datacontracts.LogRequestPushMessage;

/**
 * This event corresponds to a push message from the service and process the features that are requested
 */
public class LogRequestPushMessageEvent {

    private LogRequestPushMessage logRequestPushMessage;

    /**
     * Carries the parsed push message to subscribers; LogReceiver only builds it when the message
     * has at least one feature text.
     */
    public LogRequestPushMessageEvent(LogRequestPushMessage logRequestPushMessage) {
        this.logRequestPushMessage = logRequestPushMessage;
    }

    public LogRequestPushMessage getLogRequestPushMessage() {
        return logRequestPushMessage;
    }
}
