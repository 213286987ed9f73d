/*
 * Immutable pair of a feedback id and its new answer value.
 */
package events;

import app.form.entry.DataValue;

/**
 * Gives a new answer for the feedback with the given id.
 */
public final class AnswerUpdateEvent {
    public final int id;
    /**
     * The reference is final, but the DataValue is stored without a copy, so receivers share the
     * sender's object.
     */
    public final DataValue value;

    public AnswerUpdateEvent(int id, DataValue value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public DataValue getValue() {
        return value;
    }
}
