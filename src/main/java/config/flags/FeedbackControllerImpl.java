/*
 * Forwards question-path closures and entry feedback to the planning sender, which is fetched from
 * the Lazy on each call. sendEntry passes its values straight through. sendFeedback first builds
 * the message with the inherited generateRegistrationFeedback, then decides whether to send it.
 * Only a message that passes both checks reaches the sender, together with its completion
 * callback.
 */
package config.flags;

import dagger.Lazy;

import app.callback.RequestCallback;
import app.comm.PlanningSender;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.type.ClosureReason;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.jsonmessages.PlanningEntryFeedback;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import feedback.Feedback;

/**
 * Sends question-path closures and registration feedback through the planning sender. Feedback is
 * built by generateRegistrationFeedback; a feedback without entries is sent only when forced.
 */
public class FeedbackControllerImpl extends FeedbackController {

    /**
     * The same provider is also handed to the superclass constructor; get() resolves the Lazy on
     * first use.
     */
    private final Lazy<PlanningSender> sessionProvider;

    public FeedbackControllerImpl(Lazy<PlanningRepository> planningProvider, Lazy<PlanningCommunicationPort> senderProvider, Lazy<PlanningSender> sessionProvider) {
        super(planningProvider, senderProvider, sessionProvider);
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void sendEntry(int dataType, RecordType entryType, long lastByte, ClosureReason driverInfo, QuestionPathType questionPathType) {
        sessionProvider.get().sendPlanningData(dataType, lastByte, driverInfo, questionPathType);
    }

    @Override
    public void sendFeedback(Feedback flagFeedback, RequestCallback completion, long lastByte, boolean isNewFeedback, boolean isResendDeleted, boolean forceMessageSend) {
        PlanningEntryFeedback entryFeedback = generateRegistrationFeedback(flagFeedback, lastByte, isNewFeedback, isResendDeleted);
        // A null result means no message was built; this method then neither sends anything nor
        // invokes the completion callback.
        if (entryFeedback == null) {
            return;
        }
        // Example: zero entries with forceMessageSend false returns here without calling
        // completion, while zero entries with true still sends an empty feedback.
        if (entryFeedback.getEntries().isEmpty() && !forceMessageSend) {
            return;
        }
        sessionProvider.get().sendPlanningEntryFeedback(entryFeedback, completion);
    }
}
