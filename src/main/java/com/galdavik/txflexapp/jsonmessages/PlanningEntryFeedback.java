package com.galdavik.txflexapp.jsonmessages;

import app.util.TimeUtility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

import java.util.ArrayList;

/**
 * Defines a class that represents a planning entry feedback.
 */
public final class PlanningEntryFeedback extends BaseMessage implements IRectifyableMessage {

    private static final String TAG = "PlanningEntryFeedback";
    @SerializedName("actionId") private long actionId;
    @SerializedName("dateTime") private long dateTime;
    @SerializedName("entries") private ArrayList<EntryFB> entries;

    /**
     * Creates a new planning feedback.
     */
    public PlanningEntryFeedback() {
        // Action id 0 with the current synced time in seconds since 2000.
        this(0, TimeUtility.getSecondsSince2000Synced());
    }

    /**
     * Creates a new planning feedback.
     * @param actionId the feedback action id.
     * @param dateTime the feedback data time (in seconds since 2000).
     */
    public PlanningEntryFeedback(long actionId, long dateTime) {

        super();

        this.actionId = actionId;
        this.dateTime = dateTime;
        // Always starts with an empty list, so addEntry and getEntries never see null.
        this.entries = new ArrayList<>();
    }

    /**
     * Public setter for field entries.
     * @param entry the new entry to be added.
     */
    public void addEntry(EntryFB entry) {
        // Accepts duplicates and nulls; the entries are kept in the order they were added.
        this.entries.add(entry);
    }

    /**
     * Public getter for field actionId.
     * @return the action id field.
     */

    @Override
    public long getActionId() {
        return actionId;
    }

    /**
     * Public getter for field entries.
     * @return the planning feedback entries.
     */

    public ArrayList<EntryFB> getEntries() {
        // Returns the live list, so changes made by callers end up in the message.
        return entries;
    }

    /**
     * Public getter for field dateTime.
     * @return the date and time of this message.
     */

    @Override
    public long getSelectionTime() {
        // The interface's selection time maps onto the "dateTime" field.
        return dateTime;
    }

    /**
     * Processes this message
     */
    @Override
    public void processMessage() {
        Log.d(TAG, "Processing message PlanningEntryFeedback");
    }

    /**
     * Public setter for field actionId.
     * @param actionId the new actionId value.
     */

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    /**
     * Public setter for field dateTime.
     * @param dateTime the new date and time value.
     */

    @Override
    public void setSelectionTime(long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Only the tag is printed, with no field values.
     */
    @Override
    public String toString() {
        return TAG;
    }
}
