package com.galdavik.txflexapp.parsers.pushin;

/**
 * Default push message that handles nothing, so it is never acknowledged unless a subclass
 * overrides processMessage.
 */
public class BaseMessagePush {
    /**
     * Do what is needed to do when receiving this type of message from a push message
     * return true if the message was handled and needs to be acknowledged, false otherwise
     */
    public boolean processMessage() {
        return false;
    }
}
