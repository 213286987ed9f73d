package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

/**
 * This is just the message wrapper that wraps every message under the 'FlexMessage' key.
 */
public final class ParentMessage extends BaseMessage {

    /**
     * The serialized JSON puts the wrapped message under the "FlexMessage" key, which
     * MessageAdapter.deserialize expects.
     */
    @SerializedName("FlexMessage") public CompleteFlexMessage flexMessage;

    /**
     * Creates a ParentMessage adapter (mainly used for interconversion between Json and Java).
     */
    public ParentMessage(CompleteFlexMessage flexMessage) {

        super();
        this.flexMessage = flexMessage;
    }
}
