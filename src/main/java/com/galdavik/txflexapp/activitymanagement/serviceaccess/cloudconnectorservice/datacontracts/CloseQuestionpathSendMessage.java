/*
 * Request body for closing a question path; Gson writes each field under the name given in its
 * SerializedName annotation.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import app.util.TimeUtility;

import app.form.model.QuestionPathType;

import com.google.gson.annotations.SerializedName;

import app.form.type.ClosureReason;

import java.io.Serializable;

public class CloseQuestionpathSendMessage implements Serializable {

    @SerializedName("actionId")
    private int actionId;
    @SerializedName("actionUnixTime")
    private long actionUnixTime;
    @SerializedName("vehicleId")
    private int vehicleId;
    @SerializedName("reason")
    private int reason;
    @SerializedName("questionPathType")
    private int questionPathType;

    /**
     * Ids arrive as long and are narrowed with an int cast, which keeps only the low 32 bits. The
     * time goes through TimeUtility.toUnixUtcMillis, and the reason and path type are stored as
     * their numeric codes.
     */
    public CloseQuestionpathSendMessage(long actionId, long actionTime, long vehicleId, ClosureReason closureReason, QuestionPathType questionPathType) {
        this.actionId = (int) actionId;
        this.actionUnixTime = TimeUtility.toUnixUtcMillis(actionTime);
        this.vehicleId = (int) vehicleId;
        this.reason = closureReason.getCode();
        this.questionPathType = questionPathType.getValue();
    }
}
