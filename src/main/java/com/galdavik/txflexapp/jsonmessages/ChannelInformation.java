/*
 * Snapshot of the push channel sent as JSON, filled at construction time from stored secure values
 * and the live push connection state.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.util.AuthPrefs;

import app.push.PushCommunicationControl;

import app.connection.ConnectionState;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelInformation implements Serializable {

    @SerializedName("ChannelName")
    private String channelName;
    @SerializedName("SecurityToken")
    private String securityToken;
    @SerializedName("ChannelInformationState")
    private int state;

    public ChannelInformation() {
        // The channel name and token come from secure preferences at construction; later changes
        // to them are not reflected.
        this.channelName = AuthPrefs.getSecureString("channelName");
        this.securityToken = AuthPrefs.getSecureString("securityToken");
        ConnectionState connectionState = PushCommunicationControl.current().getState();
        // Maps NONE to 0, SEARCHING to 1 and CONNECTED to 2; any other constant leaves the int
        // default 0.
        switch (connectionState) {
            case NONE:
                this.state = 0;
                break;
            case SEARCHING:
                this.state = 1;
                break;
            case CONNECTED:
                this.state = 2;
                break;
        }
    }

    public String getChannelName() {
        return channelName;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public int getState() {
        return state;
    }
}
