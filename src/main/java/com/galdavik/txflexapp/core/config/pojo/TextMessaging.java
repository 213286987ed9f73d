/*
 * Holds the text-messages setting under the JSON key "206". The no-arg constructor keeps the
 * empty-string default; the one-argument constructor and the setter store whatever is passed, null
 * included.
 */
package com.galdavik.txflexapp.core.config.pojo;

import com.google.gson.annotations.SerializedName;

public class TextMessaging {
    @SerializedName("206")
    private String textMessages = "";

    public String getTextMessages() {
        return textMessages;
    }

    public TextMessaging setTextMessages(String textMessages) {
        this.textMessages = textMessages;
        return this;
    }

    public TextMessaging(String textMessages) {
        this.textMessages = textMessages;
    }

    public TextMessaging() {
    }
}
