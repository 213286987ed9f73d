package com.galdavik.txflexapp.textmessages.serviceaccess.push.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class represents text message status update from push notifications messages
 */
public class TextMessageStatusUpdate implements Serializable {

    /**
     * Gson maps each field by these JSON keys, so renaming a field is harmless but changing a key
     * breaks parsing.
     */
    @SerializedName("ServerMsgId")
    private long serverMsgId;

    @SerializedName("Status")
    private String status;

    /**
     * Read by Gson from the "Sync" key; this class exposes no getter for it.
     */
    @SerializedName("Sync")
    private long sync;

    @SerializedName("Personal")
    private long personal;

    /**
     * Returns the message id on the server
     *
     * @return server message id
     */
    public long getServerMsgId() {
        return serverMsgId;
    }

    /**
     * Returns the message status
     *
     * @return message status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Indicates the message type
     *
     * @return personal message flag
     */
    public long getPersonal() {
        return personal;
    }
}
