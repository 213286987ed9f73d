package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the _id object in LoggingSettings. Its one string field maps to the JSON key
 * server, and the one-argument constructor stores its id argument in that field.
 */
public class SettingId {
    @SerializedName("server")
    private String serverCommunicationFeature;

    public SettingId() {
    }

    public SettingId(final String id) {
        this.serverCommunicationFeature = id;
    }

    public String getServerCommunicationFeature() {
        return serverCommunicationFeature;
    }

    public void setServerCommunicationFeature(final String serverCommunicationFeature) {
        this.serverCommunicationFeature = serverCommunicationFeature;
    }

    @Override
    public String toString() {
        return "SettingId{" +
                "serverCommunicationFeature='" + serverCommunicationFeature + '\'' +
                '}';
    }
}
