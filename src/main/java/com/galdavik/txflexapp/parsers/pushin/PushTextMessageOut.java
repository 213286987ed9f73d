/*
 * Outgoing pushed text message: the base fields plus a numeric Addressee id.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

public class PushTextMessageOut extends BasePushTextMessage {
    @SerializedName("Addressee")
    private long addressee = 0;

    public long getAddressee() {
        return addressee;
    }
}
