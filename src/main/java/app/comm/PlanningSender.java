package app.comm;

import app.callback.RequestCallback;
import app.planning.PlanningRepository;
import app.questionpath.QuestionPathFeedback;
import app.form.model.QuestionPathType;
import app.form.type.ClosureReason;
import com.galdavik.txflexapp.jsonmessages.PlanningEntryFeedback;

/**
 * Interface describing planning related communication operations.
 */
public interface PlanningSender {

    /**
     * Sends a planning entry feedback message.
     *
     * @param pEntryFeedback Feedback data for a planning entry.
     * @param pCallback Callback executed when the network response is received.
     */
    void sendPlanningEntryFeedback(final PlanningEntryFeedback pEntryFeedback, final RequestCallback pCallback);

    /**
     * Sends planning data entered from a question path.
     *
     * @param entryId Identifier of the planning entry.
     * @param planningDataId Identifier of the planning data record.
     * @param reason Reason for closing planning.
     * @param pathType Type of planning entry.
     */
    void sendPlanningData(int entryId, long planningDataId, ClosureReason reason,
            QuestionPathType pathType);

    /**
     * Sends planning data using feedback payload and repository.
     *
     * @param pFeedback Feedback payload for the planning entry.
     * @param pRepository Repository that stores planning items.
     */
    void sendPlanning(final QuestionPathFeedback pFeedback, final PlanningRepository pRepository);
}
