package app.questionpath2;

import app.contact.EntrySource;
import app.form.entry.DataValue;
import app.form.model.QuestionPathType;
import app.protocol.model.TimedEntry;

/**
 * One answer given in a busy question path: the action it belongs to (id and start time), the
 * running feedback id, when it was answered, the planning item it concerns, the kind of path,
 * where the planning id came from, the question (entry) and the answer (entry data).
 * Stored per busy path in the feedback table and sent to the server as entry feedback.
 * Feedbacks sort by feedback id, the order in which they were answered.
 */
public class QuestionPathFeedback implements Comparable<QuestionPathFeedback> {

    private final int actionId;
    private final long actionTimeStamp;
    private final int feedbackId;
    private final long feedbackTimestamp;
    private final long planningId;
    private final QuestionPathType qpType;
    private EntrySource idOrigin;
    private TimedEntry entry;
    private DataValue entryData;
    private long entryId;

    public QuestionPathFeedback(int actionId, long actionTimeStamp, int feedbackId, long feedbackTimestamp,
                                long planningId, QuestionPathType qpType, EntrySource idOrigin,
                                TimedEntry entry, DataValue entryData) {
        this.actionId = actionId;
        this.actionTimeStamp = actionTimeStamp;
        this.feedbackId = feedbackId;
        this.feedbackTimestamp = feedbackTimestamp;
        this.planningId = planningId;
        this.qpType = qpType;
        this.idOrigin = idOrigin;
        setEntry(entry);
        this.entryData = entryData;
    }

    public int getActionId() {
        return actionId;
    }

    public int getActivityId() {
        return actionId;
    }

    public long getActionTimeStamp() {
        return actionTimeStamp;
    }

    /** The time the action (and so the question path) was selected. */
    public long getSelectionTime() {
        return actionTimeStamp;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public long getFeedbackTimestamp() {
        return feedbackTimestamp;
    }

    public long getTimestamp() {
        return feedbackTimestamp;
    }

    public long getFeedbackTime() {
        return feedbackTimestamp;
    }

    public long getPlanningId() {
        return planningId;
    }

    /** The planning item this answer concerns; -1 when there is none. */
    public long getId() {
        return planningId;
    }

    public QuestionPathType getQpType() {
        return qpType;
    }

    public QuestionPathType getQuestionPathType() {
        return qpType;
    }

    public EntrySource getIdOrigin() {
        return idOrigin;
    }

    public EntrySource getPlanningIdOrigin() {
        return idOrigin;
    }

    public void setEntrySource(EntrySource idOrigin) {
        this.idOrigin = idOrigin;
    }

    public TimedEntry getEntry() {
        return entry;
    }

    public TimedEntry getCurrentEntry() {
        return entry;
    }

    /**
     * Replaces the question, e.g. by the live question object when a path is restored. The entry
     * id is taken from the new entry.
     */
    public void setEntry(TimedEntry entry) {
        this.entry = entry;
        this.entryId = entry == null ? 0 : entry.getStartTime();
    }

    /** Id of the question; an entry's id is held in its start time. */
    public long getEntryId() {
        return entryId;
    }

    public void setNormalizedEntryId(long entryId) {
        this.entryId = entryId;
    }

    public DataValue getEntryData() {
        return entryData;
    }

    public DataValue getDataValue() {
        return entryData;
    }

    public DataValue getAnswer() {
        return entryData;
    }

    public DataValue getProblem() {
        return entryData;
    }

    public DataValue getValueId() {
        return entryData;
    }

    public void setAnswer(DataValue answer) {
        this.entryData = answer;
    }

    /**
     * The id the overview shows this answer under: its feedback id (the overview's own current-path
     * row uses -1).
     */
    public int isVisible() {
        return feedbackId;
    }

    @Override
    public int compareTo(QuestionPathFeedback other) {
        return Integer.compare(feedbackId, other.feedbackId);
    }
}
