/*
 * Message asking to create a driver planning item under a parent planning. It carries the level,
 * the device-side id, the parent type and id, an action id and display text.
 */
package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

public final class CreateDriverPlanning extends BaseMessage {

	private static final String TAG = "CreateDriverPlanning";

	@SerializedName("planningLevelId")
	private int planningLevelId;
	@SerializedName("devicePlanningId")
	private long devicePlanningId;
	@SerializedName("parentType")
	private int parentType;
	@SerializedName("parentPlanningId")
	private long parentPlanningId;
	@SerializedName("actionId")
	private long actionId;
	@SerializedName("display")
	private String display;

	/**
	 * All six values are stored as given; nothing is checked.
	 */
	public CreateDriverPlanning(int planningLevelId,
			long devicePlanningId, int parentType, long parentPlanningId,
			long actionId, String display) {
		super();
		this.planningLevelId = planningLevelId;
		this.devicePlanningId = devicePlanningId;
		this.parentType = parentType;
		this.parentPlanningId = parentPlanningId;
		this.actionId = actionId;
		this.display = display;
	}

	public long getDevicePlanningId() {
		return this.devicePlanningId;
	}

	public String getDisplay() {
		return this.display;
	}

	/**
	 * Only logs; there is no other processing for this message.
	 */
	public void processMessage() {
		Log.d(TAG, "Processing message CreateDriverPlanning");
	}

	@Override
	public String toString() {
		return TAG;
	}

}
