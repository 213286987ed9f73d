/*
 * Holds one LogRequestPushMessage given at construction and returns it unchanged; it has no other
 * state.
 */
package com.galdavik.txflexapp.logging;

public class LogRequestPushMessageEvent {
    private LogRequestPushMessage logRequestPushMessage;

    public LogRequestPushMessageEvent(LogRequestPushMessage event) {
        logRequestPushMessage = event;
    }

    public LogRequestPushMessage getLogRequestPushMessage() {
        return logRequestPushMessage;
    }
}
