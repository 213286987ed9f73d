/*
 * Immutable EventBus payload carrying a single action id, set once in the constructor.
 */
package events;

/**
 * Posted on the EventBus with the action id chosen for a place, just before the place is selected.
 */
public class ActionCodeEvent {

    private final int actionId;

    public ActionCodeEvent(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }
}
