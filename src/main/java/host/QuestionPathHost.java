package host;

import app.callbacks.BaseCallback;
import app.dispatch.message.LtcMessage;

import app.feedback.FeedbackEntry;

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
}
