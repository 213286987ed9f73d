/*
 * Runs once at app start-up to show a stored alarm-clock message. initialize first makes sure the
 * shared application context is set. Only when the "atWork" config value is 1 does it look up the
 * message stored under the current driver id. If the store grants permission and a message exists,
 * it posts a popup and clears the stored alarm preferences. A UI event is posted on every pass
 * through the atWork branch, whether or not a popup was shown.
 */
package app.control;

import android.content.Context;

import app.alarm.AlarmStore;
import app.context.FlexApplication;
import app.util.Utility;
import app.uievent.ScanRecord;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

public class AlarmUpdateController implements AppInitializer {

    public final AlarmStore alarmRepository;
    public final DriverController workStatusProvider;

    public AlarmUpdateController(AlarmStore alarmRepository, DriverController workStatusProvider) {
        this.alarmRepository = alarmRepository;
        this.workStatusProvider = workStatusProvider;
    }

    @Override
    public void initialize(Context context) {
        // Sets the context only when none is set yet, so an earlier one is kept; every later call
        // reads it back through FlexApplication.
        if (FlexApplication.getAppContext() == null) {
            FlexApplication.setAppContext(context);
        }

        try {
            // The default of 9 is not 1, so the whole alarm branch is skipped unless the config
            // holds exactly 1.
            if (Utility.getConfigInt("atWork", 9) == 1) {
                // The driver id is turned into text because the store looks up the message by that
                // string key.
                String driverId = String.valueOf(this.workStatusProvider.getDriverId());
                String message = this.alarmRepository.getSetting(driverId);

                // The message pops up once the alarm time has passed and the clock app no longer
                // holds the alarm (the expiry check that scheduleAlarm arms).
                if (this.alarmRepository.hasPermission() && message != null) {
                    PopupEventQueue.getInstance().postEvent(new ScanRecord(FlexApplication.getAppContext().getResources().getString(R.string.alarm_clock_title), message, false, false, false, 0, 255));
                    // After the popup is queued, these three writes clear the stored state: the
                    // message flag, the alarm definition (reset to an empty JSON object) and the
                    // pending flag.
                    SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_message", "false");
                    SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("AlarmClockDefinition", "{}");
                    SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("key_alarm_pending", "false");
                }

                // Posted even when no popup was shown, as long as the atWork check passed.
                UiEventQueue.getInstance().postEventCode(11141);
                Log.d("AlarmUpdateController", "ALARM_CLOCK_LOG: AlarmClockUpdateReceiver, Event Trigger UPDATE_ALARM");
            }
        } catch (Exception e) {
            // Any exception in the branch is logged and swallowed, so initialize does not throw
            // from here.
            Log.e("AlarmUpdateController", "Ignore As/if App Not running", e);
        }
    }
}
