/*
 * Handles an error message from the server. It logs type, code and description, then routes by
 * type. A LoginAtHomeResult error becomes a RequestError passed to the login session handler's
 * logout-and-notify path. A PlanningAtHomeRequestResult error becomes a RequestError passed to the
 * at-home planning handler. Any other type is only logged. The factory overwrites type from the
 * top-level Type key before processMessage runs. The two handlers are injected in the constructor.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.AtHomePlanningApi;

import app.context.FlexApplication;

import app.request.RequestError;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

import login.LoginSessionHandler;

 public final class JsonParserErrors extends BaseMessagePush
{
	///////////////////////////////////////////////////////////////////
	// Variables
	//-------------------------------------------------------------------------
	// Json Mapped Fields
	//-------------------------------------------------------------------------
	@SerializedName("code")
	private String code = "";

	@SerializedName("description")
	private String description = "";

	@SerializedName("canRetry")
	private boolean canRetry = false;

	/**
	 * Mapped from a lowercase type key, but parseJson replaces it by calling setType with the
	 * top-level Type value before processing.
	 */
	@SerializedName("type")
	private String type = "";

	//----------------------------------------
	// Dependency Injection
	//----------------------------------------
    AtHomePlanningApi planningAtHomeController;
    LoginSessionHandler authenticationController;


	////////////////////////////////////////////////////
	// Constructors
	//-----------------------------------------------------
	public JsonParserErrors()
	{
		FlexApplication.getInstance().getAppComponent().inject( this );
	}
	
	//////////////////////////////////////////
	// getters setters
	//----------------------------------------
	public String getCode() { return code; }
	public String getDescription()
	{
		return description;
	}
	public String getType()
	{
		return type;
	}
	/**
	 * Called by JsonParserFactory.parseJson so that routing follows the message's top-level Type
	 * rather than the lowercase field.
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	public boolean isCanRetry()
	{
		return canRetry;
	}

	////////////////////////////////////////////
	// private functions
	//-------------------------------------------------
	private void notifyAuthenticationError() {
		// The code and description taken from the message are wrapped in a RequestError before
		// logoutAndNotify receives it.
		RequestError error = new RequestError(code, description);

		authenticationController.logoutAndNotify(error);
	}
	
	/**
	 * <p>Issue the server error to the planning at home controller</p>
	 * 
	 */
	private void handlePlanningAtHomeErrors()
	{
		// Builds the same kind of RequestError as the authentication path, but sends it to the
		// planning handler instead.
		RequestError requestError = new RequestError(this.code, this.description);
		
		planningAtHomeController.handleServerResponse(requestError);
	}
	
	/////////////////////////////////////////////////////
	// Overridden from BaseMessagePush
	//-------------------------------------------------------------------------
	@Override
	public boolean processMessage()
	{
		// Logged at the always level before routing, so every error is recorded whether or not a
		// branch matches.
		LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Errormessage has been detected type: " + this.type + " code: " + this.code + " description: " + this.description);
		
		// Matching ignores case, so a type of loginathomeresult also takes this branch.
		if(this.type.equalsIgnoreCase("LoginAtHomeResult"))
		{
			notifyAuthenticationError();
			
			return true;
		}
		else if(this.type.equalsIgnoreCase("PlanningAtHomeRequestResult"))
		{
			this.handlePlanningAtHomeErrors();
			
			return true;
		}

		// An unmatched type is only logged, yet it is still reported as handled; every branch
		// returns true.
		return true;
	}
	
}
