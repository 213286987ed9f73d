/*
 * Message recording that activity feedback was completed, with its time, action id, reason, user
 * qualification and question path type.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.form.model.QuestionPathType;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public final class ActivityFeedbackCompleted  extends BaseMessage {

    private static final String TAG = "ActivityFeedbackCompl";
    /**
     * Used by the four-argument constructor, so feedback without an explicit qualification is
     * recorded with qualification 0.
     */
    private static final long USER_QUALIFICATION_DRIVER = 0;

    @SerializedName("time")
    private long time;
    @SerializedName("actionId")
    private long actionId;
    @SerializedName("reason")
    private long reason;
    @SerializedName("userQualification")
    private long userQualification;
    @SerializedName("questionPathType")
    private int questionPathType;


    public ActivityFeedbackCompleted(long time, long actionId, long reason, QuestionPathType questionPathType)
    {
        this(time, actionId, reason, USER_QUALIFICATION_DRIVER, questionPathType);
    }

    public ActivityFeedbackCompleted(long time, long actionId, long reason, long userQualification, QuestionPathType questionPathType)
    {
        this.time = time;
        this.actionId = actionId;
        this.reason = reason;
        this.userQualification = userQualification;
        // Only the enum's int value is stored, so the JSON carries the number and not the enum
        // name.
        this.questionPathType = questionPathType.getValue();
    }

    public void processMessage()
    {
        Log.d(TAG, "Processing message ActivityFeedbackCompleted");
    }

    @Override
    public String toString()
    {
        return TAG;
    }
}
