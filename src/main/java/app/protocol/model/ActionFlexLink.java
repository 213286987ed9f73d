/*
 * Pairs an action id with another action id; both are fixed at construction, and the class only
 * carries the two ints, with no checks, equality or ordering of its own.
 */
package app.protocol.model;

/**
 * Links an action to a flex place action id that may be planned in its place.
 */
public final class ActionFlexLink {

    private final int actionId;
    private final int flexPlaceActionId;

    public ActionFlexLink(int actionId, int flexPlaceActionId) {
        this.actionId = actionId;
        this.flexPlaceActionId = flexPlaceActionId;
    }

    public int getActionId() {
        return actionId;
    }

    public int getFlexPlaceActionId() {
        return flexPlaceActionId;
    }
}
