/*
 * Handles a LoginAtHomeResult push by asking the login session handler to log out the user named
 * in the message. The handler is injected in the constructor, and processMessage always returns
 * true.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

import login.LoginSessionHandler;

 public final class JsonParserLoginAtHomeResult extends BaseMessagePush
{

	////////////////////////////////////////////////////////////////////////
	// variables

	@SerializedName("user")
	private String user = "";

	//------------------------------------------
	// dependency injection
	//------------------------------------------
    LoginSessionHandler authenticationController;

	////////////////////////////////////////////////////////////////////////
	// constructors
	public JsonParserLoginAtHomeResult()
	{
		FlexApplication.getInstance().getAppComponent().inject( this );
	}
	
	////////////////////////////////////////////////////////////////////////
	// overridden functions
	@Override
	public boolean processMessage()
	{
		// Only the user string is passed on; the message carries no other data.
		this.authenticationController.logout(this.user);
		
		return true;
	}
}
