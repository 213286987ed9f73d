/*
 * Completion operation with no data of its own besides the feedback id, which is always 0 when
 * built in code. Equality and hash use only the feedback id. Any two instances built with the
 * no-argument constructor are therefore equal, and a set or a duplicate check keeps just one of
 * them.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Ends the eCMR entry when the question path completes.
 */
public final class EcmrEntry extends FeedbackEntry {
    public EcmrEntry() {
        super(0);
    }

    EcmrEntry(Parcel in) {
        super(in.readInt());
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.ECMR_ENTRY;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onEcmrEntry(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        host.endEcmrEntry();
    }

    // Queued at most once per feedback (QuestionPathTraverser.SKIPPED_OPERATION_NAMES).
    @Override
    public boolean equals(Object o) {
        return o instanceof EcmrEntry && ((EcmrEntry) o).feedbackId == feedbackId;
    }

    @Override
    public int hashCode() {
        return feedbackId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the feedback id is written, which matches the single read in the parcel
        // constructor.
        dest.writeInt(feedbackId);
    }

    public static final Creator<EcmrEntry> CREATOR = new Creator<EcmrEntry>() {
        @Override
        public EcmrEntry createFromParcel(Parcel in) {
            return new EcmrEntry(in);
        }

        @Override
        public EcmrEntry[] newArray(int size) {
            return new EcmrEntry[size];
        }
    };
}
