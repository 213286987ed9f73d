/*
 * Persistence operations for question path state. They cover busy question paths looked up by
 * planning id, timestamp or record type, the feedback and feedback entries stored under a planning
 * id, and the links between LTC messages and planning entries. QuestionPathFeedbackRepositoryImpl
 * is the implementation shown, backed by QuestionPathDatabaseHelper.
 */
package app.questionpath;

import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.dispatch.message.LtcMessage;
import app.model.BusyQuestionPath;
import app.feedback.FeedbackEntry;

import java.util.List;

public interface QuestionPathFeedbackRepository {

    List<QuestionPathFeedback> getFeedbackList(long planningId);

    BusyQuestionPath getBusyPathByTimestamp(long actionTimestamp);

    BusyQuestionPath createBusyPath(int actionId, RecordType actionType, long actionTimestamp, long planningId, QuestionPathType questionPathType);

    boolean deleteBusyPath(BusyQuestionPath busyQuestionPath);

    List<Long> findIds(List<Long> planningIds);

    /**
     * Callers here treat a null result as "no busy path active for this record type".
     */
    BusyQuestionPath getActiveBusyPath(RecordType recordType);

    BusyQuestionPath getBusyPathById(long planningId);

    List<FeedbackEntry> getFeedbackEntries(long planningId);

    void removeBusyPath(BusyQuestionPath busyQuestionPath);

    void storeActivityEvents(LtcMessage ltcMessage, long planningId, List<Long> planningIds);

    void storeOnComplete(BusyQuestionPath busyQuestionPath, FeedbackEntry feedbackEntry);

    boolean storeFeedback(BusyQuestionPath busyQuestionPath, QuestionPathFeedback questionPathFeedback);

    void updateBusyPath(BusyQuestionPath busyQuestionPath);
}
