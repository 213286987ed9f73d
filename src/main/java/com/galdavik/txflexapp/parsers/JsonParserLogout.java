/*
 * Turns a logout push message into a LogoutRequest and passes it to the login event listener,
 * marked as coming from direct communication. The driver type comes from the Type string through
 * DriverType.fromName. The listener is injected in the constructor, and processMessage always
 * returns true.
 */
package com.galdavik.txflexapp.parsers;

import driver.DriverType;

import app.context.FlexApplication;

import driver.LogoutRequest;

import app.enums.RouteSource;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

import login.LoginEventListener;

 public final class JsonParserLogout extends BaseMessagePush
{

	////////////////////////////////////////////////////////////////////////
	// variables
	@SerializedName("Type")
	private String type = "";

	@SerializedName("TimeStamp")
	private long timestamp = -1;

	@SerializedName("SessionId")
	private long sessionId = 0;

	@SerializedName("DriverId")
	private long driverId = 0;

	//------------------------------------------
	// Dependency Injection
	//------------------------------------------
    LoginEventListener loginController;

	////////////////////////////////////////////////////////////////////////
	// constructors
	public JsonParserLogout()
	{
		// Fills loginController through the application component before processMessage uses it.
		FlexApplication.getInstance().getAppComponent().inject( this );
	}

	
	////////////////////////////////////////////////////////////////////////
	// overridden functions
	@Override
	public boolean processMessage()
	{
        final DriverType driverType = DriverType.fromName( this.type );
        // Only the driver type and timestamp go into the request; the mapped session and driver
        // ids are not passed on.
        final LogoutRequest logoutRequest = new LogoutRequest( driverType, this.timestamp );
        // Uses the same DIRECT_COMM source as the login parser, so both requests reach the
        // listener from the same channel.
        this.loginController.onLogoutRequest( logoutRequest, RouteSource.DIRECT_COMM );

		return true;
	}

}
