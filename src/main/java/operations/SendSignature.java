/*
 * Holds only a feedback id and, when applied, asks the host to send the signature for that id. It
 * dispatches itself to onSendSignature and parcels as that single int. Equality and hash use the
 * feedback id alone, so two instances for the same feedback count as one in sets and equality
 * checks.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Sends the signature taken for the feedback when the question path completes.
 */
public final class SendSignature extends FeedbackEntry {
    public SendSignature(int feedbackId) {
        super(feedbackId);
    }

    SendSignature(Parcel in) {
        super(in.readInt());
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.SEND_SIGNATURE;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onSendSignature(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        // The feedback id is the only value passed to the host.
        host.sendSignature(feedbackId);
    }

    // Queued at most once per feedback (QuestionPathTraverser.SKIPPED_OPERATION_NAMES).
    @Override
    public boolean equals(Object o) {
        return o instanceof SendSignature && ((SendSignature) o).feedbackId == feedbackId;
    }

    @Override
    public int hashCode() {
        return feedbackId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedbackId);
    }

    public static final Creator<SendSignature> CREATOR = new Creator<SendSignature>() {
        @Override
        public SendSignature createFromParcel(Parcel in) {
            return new SendSignature(in);
        }

        @Override
        public SendSignature[] newArray(int size) {
            return new SendSignature[size];
        }
    };
}
