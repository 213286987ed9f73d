package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;
import app.database.KpiTracker;
import app.util.AlarmUtils;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Handler for uncaught exceptions. Records the crash in the shared preferences, logs the
 * stack trace, schedules a restart of the app and then passes the exception on to the
 * previous default handler.
 */
public abstract class CrashHandlerBase implements Thread.UncaughtExceptionHandler {
    /**
     * Chains to the handler that was installed when this one was built, so normal crash processing
     * still runs.
     */
    public final String environmentName;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final Activity activity;

    /**
     * Constructor to initialize the uncaught exception handler.
     *
     * @param activity    - current activity
     * @param environment - name used in the crash log
     */
    public CrashHandlerBase(Activity activity, String environment) {
        this.activity = activity;
        environmentName = environment;
        // Read at construction; a handler installed after this point is not chained to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        SharedPreferencesWrapper sharedPrefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        // Crash time and a flag are kept in preferences so the next start can tell a crash
        // happened.
        sharedPrefs.putLong("UNCAUGHT_EXCEPTION_TIME", new Date().getTime());
        sharedPrefs.putInt("UNCAUGHT_EXCEPTION_OCCURRED", 1);

        KpiTracker.getInstance().setEnabled(true);
        ObcCommunicationControl.getInstance().enableBluetoothIfNeeded(false);

        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        // The trace is printed in the message and the exception is also passed on to Log.e.
        Log.e("UncaughtExceptionHandlerBase", "Uncaught exception in " + environmentName + ". StackTrace: " + stackTrace, exception);

        // Last log entry before the logs are flushed
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.CRASH, environmentName + " - " + stackTrace);
        // Flushed here because the process is expected to end once the default handler runs.
        LogUtility.flush();

        Intent intent = createLaunchIntent(activity);
        intent.putExtra("crash", true);
        // avoid restoring of activity stack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(FlexApplication.getAppContext(), 0, intent, AlarmUtils.adjustPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT));
        AlarmManager alarmManager = (AlarmManager) FlexApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // The restart fires about 100 ms later, set before the process ends so the alarm outlives
        // it; RTC does not wake the device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        activity.finish();

        // Without an earlier handler the crash is not passed on, and the process may carry on
        // running.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }

    public abstract Intent createLaunchIntent(Activity activity);
}
