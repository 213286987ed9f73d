/*
 * Callback contract with one method per answer event type. Each method takes its event object and
 * returns nothing, and an implementer receives whichever events are routed to it.
 */
package visitor;

import events.AnswerDeletedEvent;
import events.AnswerFinishedEvent;
import events.AnswerUpdateEvent;
import events.CancelledEvent;
import events.CompletedEvent;
import events.DigiCmrLaunchEvent;
import events.FeedbackRemovedEvent;
import events.OperationUpdateEvent;

/**
 * Receives the events about answers of the running question path that come from outside the
 * question screen.
 */
public interface AnswerEventListener {
    void onCompletionRequested(CompletedEvent event);

    /**
     * onLaunchObtaLia receives DigiCmrLaunchEvent and onAnswerValueChanged receives
     * FeedbackRemovedEvent, so implement each method by its event type.
     */
    void onLaunchObtaLia(DigiCmrLaunchEvent event);

    void onOperationUpdate(OperationUpdateEvent event);

    void onAnswerFinished(AnswerFinishedEvent event);

    void onAnswerCancelled(CancelledEvent event);

    void onAnswerValueChanged(FeedbackRemovedEvent event);

    void onAnswerUpdate(AnswerUpdateEvent event);

    void onAnswerDeleted(AnswerDeletedEvent event);
}
