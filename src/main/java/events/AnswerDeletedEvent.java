/*
 * Immutable event holding one feedback id, readable through the public final field or its getter.
 */
package events;

/**
 * Tells the running question path that the answer of the feedback with the given id was deleted.
 */
public final class AnswerDeletedEvent {
    public final int id;

    public AnswerDeletedEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
