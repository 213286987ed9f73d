/*
 * Carries the type, channel and message of a push connection callback, filled by Gson from the
 * JSON keys named here, and renders them as one log-friendly line.
 */
package com.galdavik.txflexapp.core.communication.push;

import util.ItemBuilder;

import com.google.gson.annotations.SerializedName;

public final class PushConnectionInfo {
    @SerializedName("type")
    private int type;
    @SerializedName("channel")
    private String channel;
    @SerializedName("message")
    private String message;

    public PushConnectionInfo(int type, String channel, String message) {
        this.type = type;
        this.channel = channel;
        this.message = message;
    }


    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Null channel or message prints as the text null. The int type is shown through
        // ItemBuilder.typeName instead of as the raw number.
        String channelStr = channel == null ? "null" : channel;
        String typeStr = ItemBuilder.typeName(type);
        String messageStr = message == null ? "null" : message;

        return String.format("Push connection callback on channel %s type %s and message %s", channelStr, typeStr, messageStr);
    }
}
