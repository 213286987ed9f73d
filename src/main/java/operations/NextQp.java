/*
 * Names the question path to run next, and apply hands that id to the host's setNextQuestionPath.
 * It parcels as two ints, feedback id and then question path id, which the parcel constructor
 * reads back in the same order.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Starts the question path with the given id when this one completes.
 */
public final class NextQp extends FeedbackEntry {
    public final int questionPathId;

    public NextQp(int feedbackId, int questionPathId) {
        super(feedbackId);
        this.questionPathId = questionPathId;
    }

    NextQp(Parcel in) {
        super(in.readInt());
        this.questionPathId = in.readInt();
    }

    public int getQuestionPathId() {
        return questionPathId;
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.NEXT_QP;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onNextQp(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        // The id is passed to the host as stored, without any check here.
        host.setNextQuestionPath(questionPathId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The feedback id goes first, because the parcel constructor reads it first in its call to
        // super.
        dest.writeInt(feedbackId);
        dest.writeInt(questionPathId);
    }

    public static final Creator<NextQp> CREATOR = new Creator<NextQp>() {
        @Override
        public NextQp createFromParcel(Parcel in) {
            return new NextQp(in);
        }

        @Override
        public NextQp[] newArray(int size) {
            return new NextQp[size];
        }
    };
}
