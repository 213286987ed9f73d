/*
 * Authenticate result. On top of the shared error list it carries the technology type, subscribe
 * key, channel name and security token; the channel and token are the kind of values the
 * keep-alive, subscribe and unsubscribe requests take.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorPushAuthenticateReturns extends CloudConnectorPushReturns {

    /**
     * Primitive int, so a body without "technologyType" leaves 0, which equals
     * TECHNOLOGY_TYPE_PUBNUB.
     */
    @SerializedName("technologyType")
    private int technologyType;

    @SerializedName("subKey")
    private String subscribeKey;

    @SerializedName("channel")
    private String channel;

    @SerializedName("securityToken")
    private String securityToken;

    public static final int TECHNOLOGY_TYPE_PUBNUB = 0;

    public String getChannel() {
        return channel;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getSubscribeKey() {
        return subscribeKey;
    }

    public int getTechnologyType() {
        return technologyType;
    }

}
