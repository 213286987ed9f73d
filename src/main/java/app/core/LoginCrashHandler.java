package app.core;

import android.app.Activity;
import android.content.Intent;

import com.galdavik.txflexapp.login.views.activities.LoginActivity;

/**
 * Crash handler that restarts the app with the {@link LoginActivity}.
 */
public final class LoginCrashHandler extends CrashHandlerBase {

    /**
     * Constructor to initialize the uncaught exception handler.
     *
     * @param activity        - current activity
     * @param environmentName - name used in the crash log
     */
    public LoginCrashHandler(Activity activity, String environmentName) {
        super(activity, environmentName);
    }

    @Override
    public Intent createLaunchIntent(Activity activity) {
        // Restart lands on the login screen.
        return new Intent(activity, LoginActivity.class);
    }
}
