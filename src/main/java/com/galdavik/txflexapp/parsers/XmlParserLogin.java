/*
 * Turns a login element received over Bluetooth into a logout, a login or a provisional login for
 * one driver type, and passes it to the injected LoginEventListener. parseXml first collects
 * Timestamp, Type, DriverId and Name from the direct child elements. If the same name appears more
 * than once, the later element wins. It then picks the outcome from which values are present. The
 * listener is injected in the constructor, so it is set before parsing.
 */
package com.galdavik.txflexapp.parsers;

import driver.DriverType;

import driver.LoginInfo;

import driver.LogoutRequest;

import app.context.FlexApplication;

import app.enums.RouteSource;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import login.LoginEventListener;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserLogin extends XmlParserBase implements XmlParser {
    private static final String LOG_TAG = "XmlParserLogin";

    /**
     * Set through XmlParserLogin_MembersInjector by the constructor's inject call. parseXml calls
     * it without a null check.
     */
    LoginEventListener loginController;

    public XmlParserLogin() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Keeps the previously collected driverId when the element text is null or empty, and
     * otherwise parses it with getLong. For example, an empty DriverId leaves 0 in place, while
     * "42" yields 42.
     */
    private long getDriverId(long driverId, Node node) {
        String driverIdStr = XmlParserBase.getString(node);
        return (driverIdStr == null || driverIdStr.isEmpty()) ? driverId : XmlParserBase.getLong(node);
    }

    @Override
    public boolean parseXml(Node pathNode, int n) {

        // The defaults decide the outcome when elements are absent. With no Type the result is
        // UNKNOWN and nothing is sent. With no DriverId the id stays 0.
        DriverType type = DriverType.UNKNOWN;
        String loginName = null;
        long BTTimestamp = 0;
        long driverId = 0L;
        String typeStr = "";

        ChildNodeIterator elements = new ChildNodeIterator(pathNode);
        while(elements.moveToNextElement()) {
            Node node = elements.getCurrent();
            if (XmlParserBase.nameEquals(node, "Timestamp")) {
                BTTimestamp = XmlParserBase.getLong(node);
            } else if (XmlParserBase.nameEquals(node, "Type")) {
                typeStr = XmlParserBase.getString(node);
                type = DriverType.fromName(typeStr);
            } else if (XmlParserBase.nameEquals(node, "DriverId")) {
                driverId = getDriverId(driverId, node);
            } else if (XmlParserBase.nameEquals(node, "Name")) {
                loginName = XmlParserBase.getString(node);
            }
        }

        // An unknown type is only logged, and no listener method is called.
        if (type == DriverType.UNKNOWN) {
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Received invalid driver type: " + typeStr);
        } else {
            // Logout needs both a zero driverId and a null or empty name. For example, Type set
            // with DriverId 0 and no Name gives onLogoutRequest with the received timestamp.
            if ((driverId == 0L) && ((loginName == null) || (loginName.isEmpty()))) {
                Log.v(LOG_TAG, "Detected logout for " + type);
                LogoutRequest logoutRequest = new LogoutRequest(type, BTTimestamp);
                loginController.onLogoutRequest(logoutRequest, RouteSource.BLUETOOTH);
            } else {
                // A nonzero driverId always gives a full login, whatever the name. A zero id with
                // a name, for example DriverId empty and Name "A", gives the provisional onLogin
                // instead.
                if (driverId != 0L) {
                    Log.v(LOG_TAG, "Detected login for " + type);
                    LoginInfo loginRequest = new LoginInfo(driverId, type, loginName, BTTimestamp);
                    loginController.onLoginRequest(loginRequest, RouteSource.BLUETOOTH);
                } else {
                    Log.v(LOG_TAG, "Detected provisional login for " + type);
                    loginController.onLogin(type, loginName, BTTimestamp);
                }
            }
        }

        // Returns true for every input, including an unknown type.
        return true;
    }
}
