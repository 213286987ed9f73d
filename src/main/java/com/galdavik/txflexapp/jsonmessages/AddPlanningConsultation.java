/*
 * Message recording that a planning item was consulted: an action id, a time and a planning id. It
 * supports rectifying through getters and setters for the action and selection time.
 */
package com.galdavik.txflexapp.jsonmessages;

import app.util.TimeUtility;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public final class AddPlanningConsultation extends BaseMessage implements IRectifyableMessage{

    public static final String SOURCE = "AddPlanningConsultation";
    private static final String TAG = SOURCE;

    @SerializedName("actionId")
    private long actionId;
    
    @SerializedName("dateTime")
    private long dateTime;
    
    @SerializedName("planningId")
    private long planningId;
    
    public AddPlanningConsultation()
    {
        // The default uses zero ids and the current synced seconds since 2000 as the time.
        this(0, TimeUtility.getSecondsSince2000Synced(), 0);
    }

    public AddPlanningConsultation(long actionId, long dateTime, long planningId)
    {
        super();
        this.actionId = actionId;
        this.dateTime = dateTime;
        this.planningId = planningId;
    }

	/**
	 * Joins the three values with dashes, e.g. actionId 5, dateTime 700, planningId 9 gives
	 * "5-700-9".
	 */
	public String UniqueKeyString() {
		return actionId + "-" + dateTime + "-" + planningId;
	}

	@Override
	public void processMessage()
	{
		Log.d(TAG, "Processing message AddPlanningConsultation");
	}
	
	@Override
	public String toString()
	{
		return TAG;
	}

	@Override
	public long getActionId() {
		return actionId;
	}

	public long getPlanningId() {
		return planningId;
	}

	@Override
	public long getSelectionTime() {
		return dateTime;
	}

	public void setActionId(long value) {
		actionId = value;
	}

	public void setPlanningId(long value) {
		planningId = value;
	}

	@Override
	public void setSelectionTime(long value) {
		dateTime = value;
	}

}
