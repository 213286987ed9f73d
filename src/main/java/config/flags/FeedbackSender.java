/*
 * Contract for sending feedback and entries to the server and for recording server time;
 * FeedbackController implements only setServerTime.
 */
package config.flags;

import app.callback.RequestCallback;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.type.ClosureReason;

import feedback.Feedback;

import java.math.BigInteger;

public interface FeedbackSender {

    void setServerTime(BigInteger serverTime);

    void sendEntry(int dataType, RecordType entryType, long lastByte, ClosureReason driverInfo, QuestionPathType questionPathType);

    void sendFeedback(Feedback flagFeedback, RequestCallback completion, long lastByte, boolean isNewFeedback, boolean isResendDeleted, boolean forceMessageSend);
}
