/*
 * Turns a login push message into a LoginInfo and hands it to the login event listener, marked as
 * coming from direct communication. The driver type is resolved from the Type string through
 * DriverType.fromName. The listener is injected in the constructor and must be set before
 * processMessage runs.
 */
package com.galdavik.txflexapp.parsers;

import driver.LoginInfo;
import driver.DriverType;

import app.context.FlexApplication;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

import app.enums.RouteSource;

import login.LoginEventListener;

 public final class JsonParserLogin extends BaseMessagePush {

    ////////////////////////////////////////
    // Variables
    //----------------------------------------
    // Json Mapped Fields
    //----------------------------------------

    @SerializedName("Type")
    private String type = "";

    @SerializedName("TimeStamp")
    private long timestamp = -1;

    @SerializedName("SessionId")
    private long sessionId = 0;

    @SerializedName("DriverId")
    private long driverId = 0;

    @SerializedName("DriverName")
    private String driverName = null;


    //----------------------------------------
    // Member
    LoginEventListener loginController;

    //----------------------------------------
    // Constructors
    //-----------------------------------------
    public JsonParserLogin() {
        // Fills loginController through the application component.
        FlexApplication.getInstance().getAppComponent().inject( this );
    }

    //----------------------------------------
    // overridden from BaseMessagePush
    //----------------------------------------

    @Override
    public boolean processMessage() {
        final DriverType driverType = DriverType.fromName( this.type );
        // Built from driver id, type, name and timestamp; the mapped session id is not part of
        // LoginInfo.
        final LoginInfo loginInfo = new LoginInfo( this.driverId, driverType, this.driverName, this.timestamp );

        // RouteSource.DIRECT_COMM tells the listener which channel the request came through.
        this.loginController.onLoginRequest(loginInfo, RouteSource.DIRECT_COMM);
        return true;
    }
}
