package app.comm;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.data.DeliveryRecord;
import app.data.DocumentIdentification;
import app.data.IndexedIdentification;

import java.util.List;

/**
 * Contract representing actions that can be sent to the Sky server.
 */
public interface ServerMessageSender {

    /**
     * Sends the status of a document along with a comment.
     *
     * @param pDocumentId Identifier of the document.
     * @param pStateCode  Code describing the document state.
     * @param pStateComment Comment associated with the document state.
     */
    void sendStatus(DocumentIdentification pDocumentId, String pStateCode, String pStateComment);

    /**
     * Sends a collection of delivery records to the server.
     *
     * @param pRecords      Delivery records that should be transmitted.
     * @param pCallback     Callback that should be executed when the response arrives.
     */
    void sendItems(final List<DeliveryRecord> pRecords, final RequestCallback pCallback);

    /**
     * Sends a report for the given indexed identification.
     *
     * @param pIndexedId Indexed identification to report.
     */
    void sendReport(final IndexedIdentification pIndexedId);

    /**
     * Sends a task related payload with optional stop and document identifiers.
     *
     * @param pMessageType   Type of communication message being sent.
     * @param pStopId        Identifier of the stop.
     * @param pDocumentIds   List of document identifiers.
     * @param pLicensePlate  Device identifier (license plate).
     * @param pTaskCounter   Task counter associated with the action.
     * @param pTime          Timestamp of the task.
     * @param pCallback      Callback that should be used for the response.
     * @param pNotifyOnly    Whether only notifications should be sent.
     */
    void sendTask(final CommunicationType pMessageType, long pStopId, final List<Long> pDocumentIds,
            String pLicensePlate, int pTaskCounter, long pTime, final RequestCallback pCallback,
            boolean pNotifyOnly);
}
