/*
 * Final Gson model of a device identification read from the MAC, IMEIFlex, Token and IMEIObc keys;
 * it has no setters, and absent keys leave the empty or zero initializers.
 */
package com.galdavik.txflexapp.parsers.pushin;

import com.google.gson.annotations.SerializedName;

final public class FlexIdentification {
    @SerializedName("MAC")
    private String mac = "";
    @SerializedName("IMEIFlex")
    private String imeiflex = "";
    @SerializedName("Token")
    private long token = 0;
    @SerializedName("IMEIObc")
    private String imeiobc = "";

    public String getIMEIFlex() {
        return imeiflex;
    }

    public String getIMEIObc() {
        return imeiobc;
    }

    public String getMAC() {
        return mac;
    }

    public long getToken() {
        return token;
    }
}
