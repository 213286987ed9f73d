/*
 * Session operations; LoginController compares a driver's login name against getCustomerName.
 * LoginSession implements it.
 */
package login;

import android.content.Context;

import app.request.RequestError;

public interface LoginSessionHandler {

    void startSession(long loginTime, String userId, String userName, String customerName, boolean isNetworkAvailable);

    void logout(String logoutTime);

    void logoutAndNotify(RequestError error);

    String getCustomerName(Context context);
}
