/*
 * Reply message for a forced logoff, carrying the IMEI of the Flex device, a token and the IMEI of
 * the OBC.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;

public final class FlexForceLogoffReply extends BaseMessage
{
    @SerializedName("IMEIFlex")
    private String imeiFlex;
    @SerializedName("Token")
    private long token;
    @SerializedName("IMEIObc")
    private String imeiObc;

    /**
     * Stores the values as given; they are serialized under the keys IMEIFlex, Token and IMEIObc.
     */
    public FlexForceLogoffReply(String IMEIFlex, long token, String IMEIObc)
    {
        this.imeiFlex = IMEIFlex;
        this.token = token;
        this.imeiObc = IMEIObc;
    }

    public String getImeiFlex() {
        return imeiFlex;
    }

    public String getImeiObc() {
        return imeiObc;
    }

    public long getToken() {
        return token;
    }


}
