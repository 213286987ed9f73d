/*
 * Request callback that, once a planning start request succeeds, records which action started and
 * when. onSuccess writes the action id to preferences and stores the timestamp in
 * BusySelectionTimeStore, keyed by the current planning place when one exists. It then starts the
 * registration server for the action's registration id when communication is allowed and that id
 * is positive. onFailure does nothing and returns false.
 */
package com.galdavik.txflexapp.questionpath.activities;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.control.AnalyticsService;
import app.instructionset.InstructionSetApi;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.math.BigInteger;

public class PlanningStartedCallback implements RequestCallback
{
	/**
	 * Public and set only by the constructor; nothing else in this class changes them.
	 */
	public int actionId;
	public long timestamp;
	public PlanningRepository planningController;
	public AnalyticsService registrationServer;
	public InstructionSetApi registrationLookup;

	public PlanningStartedCallback(PlanningRepository planningController,
								   AnalyticsService registrationServer,
								   InstructionSetApi registrationLookup,
								   long timestamp,
								   int actionId) {
		this.planningController = planningController;
		this.registrationServer = registrationServer;
		this.registrationLookup = registrationLookup;

		this.timestamp = timestamp;
		this.actionId = actionId;
	}

	/**
	 * Fixed function code 15; callbackArguments supplies the timestamp, then the action id, in
	 * that order.
	 */
	@Override
	public int uniqueFunctionCode()
	{
		return 15;
	}

	@Override
	public Object[] callbackArguments() {
		return new Object[] { this.timestamp, this.actionId };
	}

	@Override
	public boolean onFailure(CommunicationType commType, BigInteger serverTime) {
		return false;
	}

	@Override
	public void onSuccess(CommunicationType commType, BigInteger serverTime)
	{
		SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).
				writeString("ActionId", String.valueOf(this.actionId));

		// Without a current place, the action id fills both key positions and the extra true flag
		// is passed.
		if (planningController.getCurrentPlace() != null) {
			BusySelectionTimeStore.getInstance().putTimeStamp(planningController.getCurrentPlace()
					.getPlanningId(), this.actionId, this.timestamp);
		}
		else
		{
			BusySelectionTimeStore.getInstance().
					putTimeStampForActionId(this.actionId, this.actionId, this.timestamp, true);
		}

		int actionRegistrationId = registrationLookup.getLevel(this.actionId);

		LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, " getPlanningStartedActivityCallBack - Registration Id: " + actionRegistrationId + " - timeStamp " + this.timestamp);

		// Example: a registration id of 0, or blocked communication, skips the server; id 3 with
		// communication allowed starts it with null planning arguments.
		if (ServerCommunicationControl.getInstance().isCommunicationAllowed() && actionRegistrationId > 0)
        {
        	LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, " getPlanningStartedActivityCallBack :  startRegistrationServer - PlanningId: <<NULL>>");
			registrationServer.startRegistrationServer(this.timestamp, actionRegistrationId, null, null);
        }
	}
}
