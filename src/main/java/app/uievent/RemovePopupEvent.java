/*
 * Immutable value handed from the poster to the popup handlers; all three match keys are fixed at
 * construction and only read afterwards.
 */
package app.uievent;

/**
 * Posted on the main bus when popups are to be closed. Each id is -1 when it does not take part
 * in the match: a shown popup closes when its popup id, its popup type or its generic alarm id
 * equals the one given here.
 */
public final class RemovePopupEvent {

    private final long popupId;

    private final long popupType;

    private final long genericAlarmId;

    /**
     * Pass -1 for each key that should not take part; e.g. (-1, 5, -1) closes only the popups of
     * type 5.
     */
    public RemovePopupEvent(long popupId, long popupType, long genericAlarmId) {
        this.popupId = popupId;
        this.popupType = popupType;
        this.genericAlarmId = genericAlarmId;
    }

    public long getPopupId() {
        return popupId;
    }

    public long getPopupType() {
        return popupType;
    }

    public long getGenericAlarmId() {
        return genericAlarmId;
    }
}
