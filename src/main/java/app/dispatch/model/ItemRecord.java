/*
 * Groups an integer id and a timestamp with a ClosureReason payload and a QuestionPathType source;
 * all four fields are final, set once by the constructor and read through getters.
 */
package app.dispatch.model;

import app.form.model.QuestionPathType;
import app.form.type.ClosureReason;

public class ItemRecord {

    public final int id;
    public final long timestamp;
    public final ClosureReason payload;
    public final QuestionPathType source;

    public ItemRecord(int id, long timestamp, ClosureReason payload, QuestionPathType source) {
        this.id = id;
        this.timestamp = timestamp;
        this.payload = payload;
        this.source = source;
    }

    public int getId() {
        return id;
    }

    public ClosureReason getPayload() {
        return payload;
    }

    public QuestionPathType getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
