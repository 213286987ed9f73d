/*
 * Immutable event naming the completed feedback by id. The field is public and final, so the
 * getter always returns the same value.
 */
package events;

/**
 * Tells the running question path that an answer given outside the question screen (for example
 * in the ObtaLia app) is complete.
 */
public final class AnswerFinishedEvent {
    public final int feedbackId;

    public AnswerFinishedEvent(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public int getFeedbackId() {
        return feedbackId;
    }
}
