/*
 * Once an AlarmManager is available, startAlarm cancels any pending reminder before anything else.
 * It reschedules only when an ACTIVITY busy path exists, the stored drive state is "DRIVING" and
 * feature 12 is off; otherwise it returns false and no alarm is left set. The reminder sends a
 * broadcast to QuestionPathIncompleteAlarmReceiver after the popup interval, measured on the
 * elapsed-realtime clock, so wall-clock changes do not move it. The Lifecycle start and stop calls
 * pass the application context to startAlarm and cancelAlarm.
 */
package app.questionpath;

import app.util.SharedPreferencesUtility;
import app.util.AlarmUtils;
import app.util.Utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import app.context.FlexApplication;
import app.flexconfig.AtWorkConfig;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.questionpath.QuestionPathIncompleteAlarmReceiver;

import app.model.BusyQuestionPath;
import app.form.model.RecordType;

import config.flags.Lifecycle;

/**
 * Reminds about a busy ACTIVITY question path while driving, with an exact wakeup alarm. As the
 * drive-state Lifecycle it arms the reminder when driving starts and cancels it when the vehicle
 * stops, the settings change or a driver logs in.
 */
public final class QuestionPathIncompleteAlarmController implements QuestionPathIncompleteAlarmControl, Lifecycle {

    public final QuestionPathFeedbackRepository feedbackRepository;

    public QuestionPathIncompleteAlarmController(QuestionPathFeedbackRepository feedbackRepository) {
        this.feedbackRepository = feedbackRepository;
    }

    @Override
    public boolean startAlarm(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // Without an AlarmManager, nothing is cancelled or scheduled and false is returned.
        if (alarmManager == null) return false;

        // Cancelled before any check, so a call that ends up not scheduling still clears an
        // earlier reminder.
        alarmManager.cancel(pendingIntent);

        // The configured value is multiplied by 10 to give seconds, and a product of 0 falls back
        // to 60 seconds. For example, a value of 3 gives 30 seconds, and 0 gives 60.
        int popupInterval = Utility.getConfigInt("general", 1) * 10;
        if (popupInterval == 0) {
            popupInterval = 60;
        }

        BusyQuestionPath busyPath = feedbackRepository.getActiveBusyPath(RecordType.ACTIVITY);

        LogUtility.log(
                "QuestionPathIncompleteAlarmController",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.UI,
                "startQuestionPathIncompleteAlarm, Existing alarm canceled. Popup interval: " + popupInterval + ", busy question path found: " + (busyPath != null)
        );

        boolean isDriving = "DRIVING".equals(SharedPreferencesUtility.getCurrentDriveState());
        // Checked after the cancel and the log, so the log records the interval and whether a busy
        // path exists even when nothing is scheduled.
        if (busyPath == null || !isDriving || AtWorkConfig.getInstance().isFeature12Enabled()) {
            return false;
        }

        // Seconds become milliseconds on the elapsed-realtime clock. For example, with 30 seconds
        // and an elapsed time of 100000 ms, the alarm is due at 130000 ms.
        long triggerAtMillis = SystemClock.elapsedRealtime() + popupInterval * 1000;

        // From Build.VERSION_CODES.S on, exact alarms need permission. When it is missing, the
        // exact-alarm settings screen is opened instead of scheduling, and the method still
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            LogUtility.log(
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    " startQuestionPathIncompleteAlarm(): " + alarmManager.canScheduleExactAlarms()
            );

            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                LogUtility.log(
                        LogLevel.LOGLEVEL_NORMAL,
                        LogType.FLEX,
                        " startQuestionPathIncompleteAlarm()2 launch Settings Screen"
                );
                AlarmUtils.openExactAlarmSettings(FlexApplication.getAppContext());
            }
        } else {
            // Below that level, setExact is called without a permission check.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
            LogUtility.log(
                    "QuestionPathIncompleteAlarmController",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.UI,
                    "startQuestionPathIncompleteAlarm, Alarm set with setExact (KITKAT and above devices) Seconds: " + popupInterval
            );
        }

        return true;
    }

    @Override
    public void start() {
        startAlarm(FlexApplication.getAppContext());
    }

    @Override
    public void stop() {
        cancelAlarm(FlexApplication.getAppContext());
    }

    @Override
    public void cancelAlarm(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * startAlarm and cancelAlarm build this same broadcast intent with the same request code,
     * which is what lets cancel match and remove an alarm set earlier. FLAG_UPDATE_CURRENT goes
     * through AlarmUtils.adjustPendingIntentFlags before use.
     */
    public final PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, QuestionPathIncompleteAlarmReceiver.class);
        return PendingIntent.getBroadcast(
                context,
                1120,
                intent,
                AlarmUtils.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
        );
    }
}
