package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

/**
 * Represents a process activity registration message.
 */

public final class ProcessActivityRegistration extends BaseMessage {

    private static final String TAG = "ProcessActivityReg";
    /**
     * Not IRectifyableMessage even though it carries an actionId and a dateTime.
     */
    @SerializedName("dateTime")private long dateTime;
    @SerializedName("actionId") private long actionId;
    @SerializedName("userType") private long userType;

    /**
     * Creates a new processActivityRegistration message with user type 0.
     * @param dateTime the date and time
     * @param actionId the action id
     */
    public ProcessActivityRegistration(long dateTime, long actionId) {
        // The user type defaults to 0.
        this(dateTime, actionId, 0);
    }

    /**
     * Creates a new processActivityRegistration message.
     * @param dateTime the date and time
     * @param actionId the action id
     * @param userType the user type
     */
    public ProcessActivityRegistration(long dateTime, long actionId, long userType) {

        super();

        this.dateTime = dateTime;
        this.actionId = actionId;
        this.userType = userType;
    }

    /**
     * Public getter for field actionId
     * @return long actionId
     */
    public long getActionId() {
        return actionId;
    }

    /**
     * Public getter for field dateTime
     * @return long dateTime
     */
    public long getDateTime() {
        return dateTime;
    }

    /**
     * Public getter for field userType
     * @return long userType
     */
    public long getUserType() {
        return userType;
    }

    /**
     * Processes this message
     */
    @Override
    public void processMessage() {
        Log.d(TAG, "Processing message processActivityRegistration");
    }

    /**
     * Returns just the shortened tag, with no field values.
     */
    @Override
    public String toString() {
        return TAG;
    }
}
