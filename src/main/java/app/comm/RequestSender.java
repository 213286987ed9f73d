package app.comm;

import app.callback.RequestCallback;
import app.planning.PlanningItemBase;

import java.io.Serializable;

/**
 * Defines the contract for sending generic requests to the server.
 */
public interface RequestSender {

    /**
     * Sends a request to the server.
     *
     * @param requestId    Identifier of the request payload.
     * @param correlationId Correlation identifier, if any.
     * @param planningItem Planning item associated with the request.
     * @param requestData  Additional request-specific data.
     * @param force        Whether the send should be forced.
     * @param callback     Callback to be notified with the response.
     */
    void sendRequest(long requestId, long correlationId, PlanningItemBase planningItem,
            Serializable requestData, boolean force, RequestCallback callback);
}
