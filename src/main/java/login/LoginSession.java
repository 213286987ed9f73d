/*
 * Holds the signed-in user's login time, ids and customer name, and hands authentication to a
 * lazily created AuthenticationHandler. startSession fills the fields that logout and
 * logoutAndNotify later copy into a JsonRecord, which is posted on the default EventBus.
 * getCustomerName reads the customer from the stored CURRENT_USER JSON rather than from the
 * fields.
 */
package login;

import android.content.Context;

import dagger.Lazy;
import org.greenrobot.eventbus.EventBus;

import app.comm.AuthenticationHandler;
import app.context.FlexApplication;
import app.control.DocumentControllerBase;
import app.model.JsonRecord;
import app.request.RequestError;
import app.uievent.ViewDescriptor;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginSession extends DocumentControllerBase implements LoginSessionHandler {
    public final Lazy<AuthenticationHandler> sessionHolder;
    public boolean loggedIn;
    /**
     * These fields stay 0 or null until startSession runs. Logging out leaves them set.
     */
    public long   loginTime;
    public String userId;
    public String userName;
    public String customerName;

    public LoginSession(Lazy<AuthenticationHandler> sessionHolder) {
        super();

        this.sessionHolder = sessionHolder;
    }

    public String readCurrentUserJson(Context context) {
        return SharedPreferencesWrapper.getInstance(context).readString("CURRENT_USER", "");
    }

    public AuthenticationHandler getSession() {
        return this.sessionHolder.get();
    }

    @Override
    public void startSession(long loginTime, String userId, String userName, String customerName, boolean isNetworkAvailable) {
        this.loginTime    = loginTime;
        this.userId       = userId;
        this.userName     = userName;
        this.customerName = customerName;

        // The handler is created on the first get(). loggedIn becomes true only after
        // authenticateUser returns, so it stays false if that call throws.
        this.sessionHolder
                .get()
                .authenticateUser(loginTime, userId, userName, customerName, isNetworkAvailable);

        loggedIn = true;
    }

    /**
     * Maps the fields onto the record as id from loginTime, name from logoutTime, status from
     * userId, description from customerName and reference from userName. The event is posted
     * without stickiness.
     */
    @Override
    public void logout(String logoutTime) {
        final JsonRecord authInfo = new JsonRecord();

        authInfo.setId(loginTime);
        authInfo.setName(logoutTime);
        authInfo.setStatus(userId);
        authInfo.setDescription(customerName);
        authInfo.setReference(userName);

        // Keep the current user stored, so existing login data is used.
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("CURRENT_USER", authInfo.toString());

        ViewDescriptor viewDescriptor = new ViewDescriptor(authInfo);
        EventBus.getDefault().post(viewDescriptor);


        this.loggedIn = false;
    }

    /**
     * Unlike logout, this sets no name and does not rewrite CURRENT_USER.
     */
    @Override
    public void logoutAndNotify(RequestError error) {
        JsonRecord authInfo = new JsonRecord();
        authInfo.setId(this.loginTime);
        authInfo.setStatus(this.userId);
        authInfo.setDescription(this.customerName);
        authInfo.setReference(this.userName);
        ViewDescriptor viewDescriptor = new ViewDescriptor(authInfo, error);

        // Posted sticky: postSticky also delivers it once to the registered subscribers, and
        // subscribers registering later still receive the error logout.
        EventBus.getDefault().postSticky(viewDescriptor);

        this.loggedIn = false;
    }

    @Override
    public String getCustomerName(Context context) {
        String customerName;

        // An empty stored string or a missing "custName" key throws JSONException, so the method
        // returns "".
        try {
            customerName = new JSONObject(readCurrentUserJson(context)).
                    getString("custName");
        } catch (JSONException e) {
            e.printStackTrace();

            customerName = "";
        }

        return(customerName);
    }
}
