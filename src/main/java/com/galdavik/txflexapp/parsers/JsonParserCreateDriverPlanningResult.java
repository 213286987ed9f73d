/*
 * Handles a push message that confirms a driver planning. It parses two id strings into longs,
 * sends the device id through Utility.toNegative, and asks the planning repository whether that
 * pair is registered. The repository's answer becomes the result of processMessage, and so the
 * handled flag that parseJson returns.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import app.util.NumberParser;
import app.util.Utility;

import app.context.FlexApplication;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

public final class JsonParserCreateDriverPlanningResult extends BaseMessagePush
{
	////////////////////////////////////////////////////////////////////////
	// variables
	//-------------------------------------------------------------------------
	// Json Mapped Fields
	//-------------------------------------------------------------------------
	@SerializedName("DevicePlanningId")
	private String devicePlanningId = null;

	/**
	 * Defaults to null when the message has no PlanningId; the parsing helper then receives null.
	 */
	@SerializedName("PlanningId")
	private String planningId = null;

	//-------------------------------------------------------------------------
	// Dependency Injection
	//-------------------------------------------------------------------------
    PlanningRepository planningController;

	////////////////////////////////////////////////////////////////////////
	// constructors
	public JsonParserCreateDriverPlanningResult()
	{
		// Fills planningController through the application component before Gson sets any mapped
		// field.
		FlexApplication.getInstance().getAppComponent().inject( this );
	}
	
	////////////////////////////////////////////////////////////////////////
	// overridden functions
	@Override
	public boolean processMessage()
	{
        // The device id goes through toNegative after unsigned parsing, while the server planning
        // id below does not, so the two ids are treated differently when passed to isRegistered.
        long processedDevicePlanningId = Utility.toNegative(NumberParser.parseUnsignedLongToLong(this.devicePlanningId));;
		long processedPlanningId = NumberParser.parseUnsignedLongToLong(this.planningId);
		
		// Returns whatever isRegistered returns, so a false answer makes parseJson report the
		// message as not handled.
		return planningController.isRegistered(processedDevicePlanningId, processedPlanningId);
	}
}
