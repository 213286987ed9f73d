/*
 * Feedback entry that carries a view id: apply hands the id to the QuestionPathHost, accept
 * dispatches to the listener's onSetNextView, and the parcel methods write and read the feedback
 * id followed by the view id.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Opens the view with the given id when the question path completes.
 */
public final class SetNextView extends FeedbackEntry {
    public final int viewId;

    public SetNextView(int viewId) {
        // Entries built in code start with feedback id 0; only the parcel constructor restores a
        // stored one.
        super(0);
        this.viewId = viewId;
    }

    SetNextView(Parcel in) {
        // Reads must follow writeToParcel's order, feedback id first and then view id, or the two
        // values swap.
        super(in.readInt());
        this.viewId = in.readInt();
    }

    public int getViewId() {
        return viewId;
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.SET_NEXT_VIEW;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onSetNextView(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        host.setNextView(viewId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedbackId);
        dest.writeInt(viewId);
    }

    public static final Creator<SetNextView> CREATOR = new Creator<SetNextView>() {
        @Override
        public SetNextView createFromParcel(Parcel in) {
            return new SetNextView(in);
        }

        @Override
        public SetNextView[] newArray(int size) {
            return new SetNextView[size];
        }
    };
}
