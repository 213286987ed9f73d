/*
 * Receives driver and co-driver login and logout events; LoginController implements it and keeps
 * the timestamps and driver state.
 */
package login;

import driver.DriverType;
import driver.LoginInfo;
import driver.LogoutRequest;

import app.enums.RouteSource;

public interface LoginEventListener {
    void onLogin(DriverType driverType, String driverName, long loginTime);
    void onLogout();
    void onLoginRequest(LoginInfo loginInfo, RouteSource routeSource);
    void onLogoutRequest(LogoutRequest logoutInfo2, RouteSource routeSource);
}
