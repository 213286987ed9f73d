package com.galdavik.txflexapp.login.receivers;

import app.cloudpush.PushEndpoint;

import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;

import cloud.melvirex.CloudPushListener;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.json.JSONException;

/**
 * This class triggers actions that are needed to handle some push messages.
 */
public interface ILoginReceiver extends CloudPushListener {

    /**
     * This method defines what type of push messages should be handled by this receiver.
     *
     * @return The message types that should be handled.
     */
    @Override
    Set<String> getMessageTypes();

    /**
     * This method parses message and executes actions that should occur based on push message type and push message content.
     *
     * @param pushEndpoint      The endpoint.
     * @param json              The received json.
     * @param queueIdentifier   The MMDZ queue identifier.
     * @throws IOException         Corrupt data.
     * @throws DataFormatException Data can not be extracted.
     * @throws JSONException       Data can not be parsed as back to an object.
     */
    @Override
    void parseMessage(PushEndpoint pushEndpoint, String json, String queueIdentifier) throws IOException, DataFormatException, JSONException;

    /**
     * Push features this receiver asks the cloud connector to subscribe to, reported alongside the
     * message types.
     */
    @Override
    List<CloudConnectorPushFeature> getPushFeatures();
}
