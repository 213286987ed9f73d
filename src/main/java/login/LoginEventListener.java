package login;

import driver.DriverType;
import driver.LoginInfo2;
import driver.LogoutRequest;

import app.enums.RouteSource;

/**
 * Receives login and logout events and requests for the driver and co-driver.
 */
public interface LoginEventListener {
    void onLogin(DriverType driverType, String driverName, long loginTime);
    void onLogout();
    void onLoginRequest(LoginInfo2 loginInfo, RouteSource routeSource);
    void onLogoutRequest(LogoutRequest logoutInfo2, RouteSource routeSource);
}
