/*
 * Adds REST operations to CommunicationChannel: switching availability, requests with a callback,
 * sending data under a request id, explicit connect requests and reset.
 */
package app.communication;

import app.protocol.ServerCommunicationInterface;

import com.galdavik.txflexapp.core.communication.rest.ServerSendData;

public interface RestChannel extends CommunicationChannel {

    void setAvailable(boolean available);

    void sendRequest(String message, ServerCommunicationInterface callback);

    void sendData(long requestId, ServerSendData sendData, boolean ionly);

    void requestConnect();

    void reset();
}
