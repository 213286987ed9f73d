package app.model;

import app.form.model.QuestionPathType;
import app.form.model.RecordType;

/**
 * Records one action of a question path for a driver, optionally tied to a planning line. An id of
 * -1 marks a record that has no identifier yet.
 */
public final class BusyQuestionPath {

    /** The identifier of this record (-1 if none). */
    public long id;

    /** The action id. */
    public int actionId;

    /** The action timestamp. */
    public long actionTimestamp;

    /** The driver identifier. */
    public long driverId;

    /** The planning line identifier (if any). */
    public long planningId;

    /** The concerned question path type. */
    public QuestionPathType questionPathType;

    /** The action type. */
    public RecordType actionType;

    /**
     * Instantiates a new busy question timings information.
     *
     * @param actionId            The action to process
     * @param actionType          The action type
     * @param actionTimestamp     The action timestamp
     * @param driverId            The driver identifier
     * @param planningId          The planning line identifier
     * @param questionPathType    The question path type linked to this one
     */
    public BusyQuestionPath(final int actionId, final RecordType actionType, final long actionTimestamp, final long driverId,
                            final long planningId, final QuestionPathType questionPathType) {
        // Uses -1 as the identifier, meaning the record has not been assigned one yet; setId
        // supplies it later.
        this(-1, actionId, actionType, actionTimestamp, driverId, planningId, questionPathType);
    }

    /**
     * Instantiates a new busy question timings information (with its identifier).
     *
     * @param id        The identifier of this record (if any)
     * @param action    The action to process
     * @param actionType The action type
     * @param timestamp The action timestamp
     * @param driverId  The driver identifier
     * @param planningId The planning line identifier
     * @param questionPathType    The question path type linked to this one
     */
    public BusyQuestionPath(final long id, final int action, final RecordType actionType, final long timestamp,
                            final long driverId, final long planningId, final QuestionPathType questionPathType) {
        this.id = id;
        this.actionId = action;
        this.actionType = actionType;
        this.actionTimestamp = timestamp;
        this.driverId = driverId;
        this.planningId = planningId;
        this.questionPathType = questionPathType;
    }

    /**
     * Get the action to process.
     *
     * @return the action id
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * Get the action timestamp.
     *
     * @return the action timestamp
     */
    public long getActionTimestamp() {
        return actionTimestamp;
    }

    /** Same as getActionTimestamp; most callers use this name. */
    public long getActionTimestampValue() {
        return actionTimestamp;
    }

    /**
     * Get the action type.
     *
     * @return the actionType
     */
    public RecordType getActionType() {
        return actionType;
    }

    /**
     * Get the driver identifier.
     *
     * @return the driver identifier
     */
    public long getDriverId() {
        return driverId;
    }

    /**
     * Get the identifier of this record (if any).
     *
     * @return the identifier of this record
     */
    public long getId() {
        return id;
    }

    /**
     * Get the linked planning line identifier (if any).
     * 
     * @return the planningId
     */
    public long getPlanningId() {
        return planningId;
    }

    /**
     * Get the question path type linked to this one.
     * 
     * @return the questionPathType
     */
    public QuestionPathType getQuestionPathType() {
        return questionPathType;
    }

    /**
     * Check if a planning line identifier is set.
     * 
     * @return true, if neither 0 nor -1
     */
    public boolean hasPlanningId() {
        // Both 0 and -1 mean "no planning line", so each must be excluded. For example, planningId
        // 0 returns false, and 42 returns true.
        return planningId != 0 && planningId != -1;
    }

    /**
     * Set the action ts.
     *
     * @param startedAt the startedAt to set
     */
    public void setActionTimestamp(final long startedAt) {
        // The only mutable timing field; it lets the action timestamp be replaced after
        // construction.
        this.actionTimestamp = startedAt;
    }

    /**
     * Set the identifier of this record.
     *
     * @param id the id to set
     */
    public void setId(final long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("BusyQuestionPath{");
        string.append("id=");
        string.append(id);
        string.append(", actionId=");
        string.append(actionId);
        string.append(", actionTimestamp=");
        string.append(actionTimestamp);
        string.append(", driverId=");
        string.append(driverId);
        string.append(", planningId=");
        string.append(planningId);
        string.append(", questionPathType=");
        string.append(questionPathType);
        string.append(", actionType=");
        string.append(actionType);
        string.append("}");
        return string.toString();
    }
}
