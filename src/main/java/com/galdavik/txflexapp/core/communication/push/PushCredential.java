/*
 * Holds the credentials of a paired push channel: channel name, connection details, pairing time,
 * security token and technology type. Gson reads them under the keys given here. There are no
 * setters, so values come only from the full constructor or from Gson. pairingTime has no getter,
 * so within this class it is only carried through serialization.
 */
package com.galdavik.txflexapp.core.communication.push;

import com.google.gson.annotations.SerializedName;

public final class PushCredential {

    /**
     * Lets Gson build an empty instance: strings stay null and technologyType stays 0 until fields
     * are filled.
     */
    public PushCredential(){}

    public PushCredential(String channelName, String connectionDetails, String pairingTime, String securityToken, int technologyType) {
        this.channelName = channelName;
        this.connectionDetails = connectionDetails;
        this.pairingTime = pairingTime;
        this.securityToken = securityToken;
        this.technologyType = technologyType;
    }

    @SerializedName("ChannelName")
    private String channelName;
    @SerializedName("ConnectionDetails")
    private String connectionDetails;

    public String getChannelName() {
        return channelName;
    }

    public String getConnectionDetails() {
        return connectionDetails;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public int getTechnologyType() {
        return technologyType;
    }

    @SerializedName("PairingTime")
    private String pairingTime;
    @SerializedName("SecurityToken")
    private String securityToken;
    /**
     * Unlike the other capitalized keys, this key is lower camel case, so incoming JSON must use
     * exactly this spelling.
     */
    @SerializedName("technologyType")
    private int technologyType;

}
