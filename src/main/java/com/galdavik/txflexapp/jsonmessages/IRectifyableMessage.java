package com.galdavik.txflexapp.jsonmessages;

/**
 * Interface used by all messages that can swap order according to their action id.
 */

public interface IRectifyableMessage {

    /**
     * Gets the action id of this message
     * @return the action id of this message
     */

    long getActionId();

    /**
     * Gets the selection time of this message
     * @return  the selection Time Of This Message
     */

    long getSelectionTime();

    /**
     * Sets the selection time of this message
     * @param selectionTime the selectionTime of this message
     */

    void setSelectionTime(long selectionTime);

}
