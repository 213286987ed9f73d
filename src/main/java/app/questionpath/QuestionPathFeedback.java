/*
 * Records one answer within a question path and carries it through a Parcel for saved state. The
 * action, feedback and planning fields and the path type are fixed at construction, while the
 * origin, question, answer and entry id can change later. setEntry ties entryId to the entry's
 * start time, but setNormalizedEntryId can override it, and that value survives a parcel round
 * trip. Many getters are aliases that return the same field.
 */
package app.questionpath;

import app.contact.EntrySource;
import app.form.entry.DataValue;
import app.form.model.QuestionPathType;
import app.protocol.model.TimedEntry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer given in a busy question path: the action it belongs to (id and start time), the
 * running feedback id, when it was answered, the planning item it concerns, the kind of path,
 * where the planning id came from, the question (entry) and the answer (entry data).
 * Stored per busy path in the feedback table and sent to the server as entry feedback.
 * Feedbacks sort by feedback id, the order in which they were answered.
 */
public class QuestionPathFeedback implements Comparable<QuestionPathFeedback>, Parcelable {

    private final int actionId;
    private final long actionTimeStamp;
    private final int feedbackId;
    private final long feedbackTimestamp;
    private final long planningId;
    private final QuestionPathType qpType;
    private EntrySource idOrigin;
    private TimedEntry entry;
    private DataValue entryData;
    /**
     * Derived from the entry by setEntry unless it is set directly; 0 when there is no entry.
     */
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
        // Goes through setEntry rather than assigning the field, so entryId is filled from the
        // entry's start time: an entry whose start time is 42 gives entryId 42, and a null entry
        // gives 0.
        setEntry(entry);
        this.entryData = entryData;
    }

    /**
     * Reads a feedback in the order writeToParcel writes it; the question path screens keep their
     * answers in the saved instance state this way.
     */
    protected QuestionPathFeedback(Parcel in) {
        this.actionId = in.readInt();
        this.actionTimeStamp = in.readLong();
        this.feedbackId = in.readInt();
        this.feedbackTimestamp = in.readLong();
        this.planningId = in.readLong();
        // Type and origin are stored as int codes and rebuilt with fromCode, so the codes
        // writeToParcel writes must be ones these methods accept.
        this.qpType = QuestionPathType.fromCode(in.readInt());
        this.idOrigin = EntrySource.fromValue(in.readInt());
        // The class loaders let Android load the concrete TimedEntry and DataValue subclasses
        // named in the parcel.
        this.entry = in.readParcelable(TimedEntry.class.getClassLoader());
        this.entryData = in.readParcelable(DataValue.class.getClassLoader());
        // entryId is read as stored rather than recomputed from the entry, so a value set through
        // setNormalizedEntryId is kept.
        this.entryId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionId);
        dest.writeLong(actionTimeStamp);
        dest.writeInt(feedbackId);
        dest.writeLong(feedbackTimestamp);
        dest.writeLong(planningId);
        // A null type or origin is written as the code of UNKNOWN or NONE, so after a round trip
        // the reader gets whatever fromCode returns for that code rather than null.
        dest.writeInt(qpType == null ? QuestionPathType.UNKNOWN.getCode() : qpType.getCode());
        dest.writeInt(idOrigin == null ? EntrySource.NONE.getValue() : idOrigin.getValue());
        // writeParcelable writes a marker for null, so a null entry or answer reads back as null.
        dest.writeParcelable(entry, flags);
        dest.writeParcelable(entryData, flags);
        dest.writeLong(entryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild feedbacks from a Parcel, singly or as arrays.
     */
    public static final Parcelable.Creator<QuestionPathFeedback> CREATOR = new Parcelable.Creator<QuestionPathFeedback>() {
        @Override
        public QuestionPathFeedback createFromParcel(Parcel in) {
            return new QuestionPathFeedback(in);
        }

        @Override
        public QuestionPathFeedback[] newArray(int size) {
            return new QuestionPathFeedback[size];
        }
    };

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
        // entryId is overwritten on every call, so a normalized id set earlier is lost when the
        // entry is replaced.
        this.entry = entry;
        this.entryId = entry == null ? 0 : entry.getStartTime();
    }

    /** Id of the question; an entry's id is held in its start time. */
    public long getEntryId() {
        return entryId;
    }

    /**
     * Overrides the id derived by setEntry until the next setEntry call.
     */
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
    public int getOverviewId() {
        return feedbackId;
    }

    /**
     * Compares only feedback ids, with Integer.compare. Ids 3 and 1 give a positive result, so 1
     * sorts first. Two feedbacks with the same id compare as 0 even if their answers differ.
     */
    @Override
    public int compareTo(QuestionPathFeedback other) {
        return Integer.compare(feedbackId, other.feedbackId);
    }
}
