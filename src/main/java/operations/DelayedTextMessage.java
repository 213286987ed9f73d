/*
 * Holds a text until the question path completes and then hands it to the host. The parcel layout
 * is feedback id followed by message, and the parcel constructor and writeToParcel must keep that
 * order.
 */
package operations;

import android.os.Parcel;

import app.feedback.FeedbackEntry;
import app.form.type.ActionType;
import host.QuestionPathHost;
import listeners.AnswerListenerAdapter;

/**
 * Sends the text message when the question path completes.
 */
public final class DelayedTextMessage extends FeedbackEntry {
    public final String message;

    public DelayedTextMessage(int feedbackId, String message) {
        super(feedbackId);
        this.message = message;
    }

    DelayedTextMessage(Parcel in) {
        super(in.readInt());
        // readString returns null for a null message written by writeString, so a null text
        // survives the round trip.
        this.message = in.readString();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public ActionType getOperationType() {
        return ActionType.DELAYED_TEXT_MESSAGE;
    }

    @Override
    public void accept(AnswerListenerAdapter listener) {
        listener.onDelayedTextMessage(this);
    }

    @Override
    public void apply(QuestionPathHost host) {
        // The stored text is passed unchanged, and nothing is sent before apply runs.
        host.sendTextMessage(message);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedbackId);
        dest.writeString(message);
    }

    public static final Creator<DelayedTextMessage> CREATOR = new Creator<DelayedTextMessage>() {
        @Override
        public DelayedTextMessage createFromParcel(Parcel in) {
            return new DelayedTextMessage(in);
        }

        @Override
        public DelayedTextMessage[] newArray(int size) {
            return new DelayedTextMessage[size];
        }
    };
}
