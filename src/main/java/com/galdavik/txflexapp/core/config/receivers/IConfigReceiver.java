/*
 * Restates the cloud push listener contract for config receivers: the message labels handled, the
 * push features declared, and parsing of a JSON body, which may throw IO, data-format or JSON
 * exceptions.
 */
package com.galdavik.txflexapp.core.config.receivers;

import app.cloudpush.PushEndpoint;

import cloud.melvirex.CloudPushListener;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.json.JSONException;

public interface IConfigReceiver extends CloudPushListener {

    @Override
    Set getMessageTypes();

    @Override
    List getPushFeatures();

    @Override
    void parseMessage(PushEndpoint pushEndPoint, String jsonBody, String senderId)
            throws IOException, DataFormatException, JSONException;

}
