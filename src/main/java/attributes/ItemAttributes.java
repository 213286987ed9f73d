/*
 * Mutable pair of an action id and a selection time; every alias reads or writes one of these two
 * fields, so a value written under one name is seen under all the others.
 */
package attributes;

/**
 * The activity running on a planning item: the action id of the activity and the time it was
 * selected (started). Together they identify the entry feedback of that activity.
 * Callers name the same values in several ways (actionId/id/mobileId/active/statusCode,
 * selectionTime/timestamp/timeStamp/serverId/end); each pair reads and writes one field.
 */
public class ItemAttributes {

    /**
     * 0 after the no-argument constructor or a copy of null.
     */
    private int actionId;
    /**
     * 0 likewise; setEnd writes into this same field, so once an end time is set the selection
     * time is gone.
     */
    private long selectionTime;

    public ItemAttributes() {
    }

    public ItemAttributes(int actionId, long selectionTime) {
        this.actionId = actionId;
        this.selectionTime = selectionTime;
    }

    /**
     * Copies the values of the given attributes; null gives empty attributes.
     */
    public ItemAttributes(ItemAttributes other) {
        // Copies the values, so later setter calls on either object leave the other as it was.
        if (other != null) {
            this.actionId = other.actionId;
            this.selectionTime = other.selectionTime;
        }
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getId() {
        return actionId;
    }

    public int getMobileId() {
        return actionId;
    }

    public void setActive(int actionId) {
        this.actionId = actionId;
    }

    /**
     * 0 while no activity runs on the item.
     */
    public int getStatusCode() {
        return actionId;
    }

    public long getSelectionTime() {
        return selectionTime;
    }

    public void setSelectionTime(long selectionTime) {
        this.selectionTime = selectionTime;
    }

    public long getTimestamp() {
        return selectionTime;
    }

    public void setTimestamp(long timestamp) {
        this.selectionTime = timestamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.selectionTime = timeStamp;
    }

    /**
     * Returns the selection time; there is no separate server id field.
     */
    public long getServerId() {
        return selectionTime;
    }

    public void setEnd(long time) {
        this.selectionTime = time;
    }
}
