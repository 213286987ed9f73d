/*
 * Declares the operations a server link offers the rest of the app: checking whether a message may
 * be sent, sending it, opening, closing and stopping the REST channel, and taking back responses,
 * errors and pairing changes. In ServerCommunicationProtocol, each send registers a pending
 * request that dataReceived or onDataError later settles by its analytics id.
 */
package app.protocol;

import app.callback.RequestCallback;
import app.communication.RestChannel;
import app.request.RequestError;

import com.galdavik.txflexapp.core.communication.rest.ServerSendData;
import com.galdavik.txflexapp.jsonmessages.BaseMessage;

import java.math.BigInteger;

public interface ServerCommunicationInterface {

    boolean isSendAllowed(BaseMessage message);

    RestChannel getCommunication();

    void setupCommunicationAsync(String address, int operation);

    void closeCommunication();

    void enableSync();

    String getServerAddress();

    /**
     * The shown implementation settles the pending request under analyticsId and returns true on
     * every path.
     */
    boolean dataReceived(String responseData, long analyticsId, String fnUnique);

    boolean isCommunicating();

    void reportFailureMessage(BigInteger reportID, int callBackCode, Object[] callbackParams);

    /**
     * When queued is true, the implementation drops the message's callback and records its key, so
     * isSendAllowed can refuse later sends with that key.
     */
    boolean onDataError(long analyticsId, ServerSendData serverSendData, RequestError error, boolean queued);

    void setCommunication(RestChannel channel);

    void onPairingChanged(boolean state);

    void sendDataNow(BaseMessage data, boolean expectReply, int timerCount, boolean allowRetries, boolean requeue, BigInteger reportID, RequestCallback callback, boolean useSystemCode);

    void sendData(BaseMessage data, boolean expectReply, int timerCount, boolean allowRetries, boolean requeue, BigInteger reportID, RequestCallback callback, boolean batchedSend, long timeout);

    boolean isConnected();

    void restartRestService();

    void setCommunicating(boolean state);

    void stop();
}
