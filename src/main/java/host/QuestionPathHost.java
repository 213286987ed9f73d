package host;

import app.callbacks.BaseCallback;
import app.dispatch.message.LtcMessage;

import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.feedback.FeedbackEntry;
import app.planning.PlanItem;

import java.util.List;

/**
 * The running question path as seen by the code that processes its answers and by the
 * operations it runs on completion: the current place, the queue of completion operations and
 * the planning items an LTC question touched.
 */
public interface QuestionPathHost extends BaseCallback {

    /**
     * Queues an operation to run when the path completes.
     */
    void addCompletionOperation(FeedbackEntry operation);

    /**
     * Reports the planning items an LTC question changed.
     */
    void notifyLocationChange(LtcMessage message, List<Long> affectedIds);

    // What the completion operations (FeedbackEntry.apply) do on the path.

    /** Opens the view with the given id once the path is closed. */
    void setNextView(int viewId);

    /** Starts the question path (action) with the given id once this one is closed. */
    void setNextQuestionPath(int questionPathId);

    /** Sets the planning item to the given status. */
    void finishPlanning(PlanItem planItem, StopStatus stopStatus);

    /** Writes the buffer values the path copied for the planning item into it. */
    void copyBufferToPlanning(long planningId, LocationLevel level);

    /** Sends a text message. */
    void sendTextMessage(String message);

    /** Sends the document file in the document session with the given id. */
    void sendDocument(long documentId, String filePath);

    /** Sends the signature given as the answer of the feedback with the given id. */
    void sendSignature(int feedbackId);

    /** Ends the eCMR entry the path started. */
    void endEcmrEntry();
}
