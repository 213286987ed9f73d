/*
 * Base for queued path operations. Subclasses fix the operation type, the visitor dispatch and the
 * apply step, while the base keeps the feedback id and builds a readable description.
 * describeContents returns 0, so no file descriptors are declared; each subclass supplies its own
 * parcel writing.
 */
package app.feedback;

import android.os.Parcelable;

import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * An operation queued while a question path runs and carried out when the path completes. It is
 * stored per busy question path (QuestionPathDatabaseHelper.storeOperation/readOperation) under its
 * operation type and the id of the feedback that queued it.
 */
public abstract class FeedbackEntry implements Parcelable {

    public final int feedbackId;

    protected FeedbackEntry(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public abstract ActionType getOperationType();

    /** Calls the listener method for this operation's type. */
    public abstract void accept(AnswerListenerAdapter listener);

    /** Carries out this operation on the path when it completes. */
    public abstract void apply(QuestionPathHost host);

    public String getDescription() {
        // Relies on the operation type's toString; for feedbackId 4 the text ends in "(feedbackId
        // 4)".
        return getOperationType() + " (feedbackId " + feedbackId + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
