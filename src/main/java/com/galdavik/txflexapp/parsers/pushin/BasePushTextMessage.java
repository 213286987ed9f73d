/*
 * Shared Gson model for pushed text messages, with each field filled from the JSON key in its
 * annotation; PushTextMessageIn and PushTextMessageOut extend it. There are no setters, so values
 * come from deserialization.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public abstract class BasePushTextMessage {
    @SerializedName("ServerMsgId")
    protected long serverMsgId = 0;
    @SerializedName("Status")
    protected String status = "";
    @SerializedName("Personal")
    protected long personal = 0;
    /**
     * Unlike its siblings this field is public and has no initializer, so it is 0 unless the JSON
     * sets it.
     */
    @SerializedName("ValidUntil")
    public long validUntil;
    @SerializedName("Time")
    protected long time = 0;
    @SerializedName("Text")
    protected String text = "";
    @SerializedName("Priority")
    protected long priority = 0;

    public long getPersonal() {
        return personal;
    }

    public long getPriority() {
        return priority;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public long getValidUntil() {
        return validUntil;
    }

}
