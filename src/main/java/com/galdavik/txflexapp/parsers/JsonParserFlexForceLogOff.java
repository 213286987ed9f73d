/*
 * Handles a forced logoff push aimed at a specific device. It compares the pushed IMEI with this
 * install's unique id. On a match, it compares the message's pairing time with the ServerTimestamp
 * stored in shared preferences. When the stored value is empty, or the pushed time is strictly
 * newer, it resets the stored pairing session id to 0 and asks the authentication handler to force
 * a logoff. Otherwise it only logs. processMessage always returns true.
 */
package com.galdavik.txflexapp.parsers;

import app.util.Utility;

import app.context.FlexApplication;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.FlexIdentification;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.connection.ObcCommunicationControl;

import app.comm.AuthenticationHandler;

public final class JsonParserFlexForceLogOff extends BaseMessagePush
{

	//////////////////////////////////////////////
	// Variables
	//----------------------------------------------------
	// Json Mapped Fields
	//----------------------------------------------------
	@SerializedName("PairingTime")
	private int pairingTime = 0;

	@SerializedName("ConnectionStatus")
	private int connectionStatus = 0;

	/**
	 * Initialised to a non-null instance, so getIMEIFlex can be called when the key is missing and
	 * the constructor was used.
	 */
	@SerializedName("PushFlexIdentification")
	private FlexIdentification pushFlexIdentification = new FlexIdentification();

	//----------------------------------------
	// Dependency injection
	//----------------------------------------
	AuthenticationHandler authenticationCommunication;

	//////////////////////////////////////////////////////
	// Constructors
	//-----------------------------------------------------------------
	public JsonParserFlexForceLogOff() {
		// Fills authenticationCommunication through the application component before
		// processMessage can use it.
		FlexApplication.getInstance().getAppComponent().inject( this );
	}
	
	/////////////////////////////////////////////////
	// overridden functions
	//-------------------------------------------------------------
	@Override
	public boolean processMessage()
	{
        // The id of this install, compared as an exact, case-sensitive string with the pushed
        // IMEI.
        String instanceId = Utility.getOrCreateUniqueId();
		if(this.pushFlexIdentification.getIMEIFlex().equals(instanceId)) {
			String serverTimestamp = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString( "ServerTimestamp", "");

			if (!android.text.TextUtils.isEmpty( serverTimestamp)) {
				// parseInt throws on a stored value that is not numeric. The exception is not
				// caught here, so the factory logs it and reports false. Example: stored 1000 and
				// pushed 1200 forces a logoff, while a pushed 1000 is ignored because equal times
				// do not pass.
				if ( pairingTime > Integer.parseInt(serverTimestamp) ) {
					LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
							"FlexForceLogOff received. Sending FlexForceLogOffReply");
					// The pairing session id is reset to 0 before forceLogoff is called, in both
					// logoff branches.
					ObcCommunicationControl.getInstance().storePairingSessionId(0);
					authenticationCommunication.forceLogoff(this.pushFlexIdentification);
				} else {
					LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
							"FlexForceLogOff received. but my instanceId is Old flex force log off " + instanceId + "existing PairingTime - " + serverTimestamp + ", PairingTime from PushMessage - " + pairingTime);
				}
			} else {
				// With no stored timestamp there is nothing to compare, so the logoff goes ahead
				// without any age check.
				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
						"FlexForceLogOff received. Sending FlexForceLogOffReply");
				ObcCommunicationControl.getInstance().storePairingSessionId(0);
				authenticationCommunication.forceLogoff(this.pushFlexIdentification);
			}
		}
		else
		{
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
					"FlexForceLogOff received. but my instanceId " + instanceId + " is not received IMEI " +this.pushFlexIdentification.getIMEIFlex() + " so we assume this was meant for another TX-FLEX");
		}
		
		// Returns true in every branch, including when the message is ignored as old or meant for
		// another device.
		return true;
	}

}
