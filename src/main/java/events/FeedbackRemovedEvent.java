/*
 * Immutable pair of a stored feedback's id and the value that replaces its old one.
 */
package events;

import app.form.entry.DataValue;

/**
 * Tells the running question path that the value of a stored feedback changed (the old value is
 * removed and this one takes its place).
 */
public final class FeedbackRemovedEvent {
    public final int feedbackId;
    /**
     * Held by reference: receivers get the same DataValue object the sender passed, since the
     * constructor makes no copy.
     */
    public final DataValue value;

    public FeedbackRemovedEvent(int feedbackId, DataValue value) {
        this.feedbackId = feedbackId;
        this.value = value;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public DataValue getValue() {
        return value;
    }
}
