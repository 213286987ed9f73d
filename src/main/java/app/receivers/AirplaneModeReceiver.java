/*
 * Logs whether airplane mode was switched on or off, using the broadcast intent's boolean "state"
 * extra, under the server log type.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public class AirplaneModeReceiver extends BroadcastReceiver {

    private static final String TAG = "AirplaneModeReciever";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "state" extra defaults to false, so it is logged as airplane mode off.
        boolean state = intent.getBooleanExtra("state", false);

        if (state) {
            // Airplane mode is enabled
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Airplane mode is on");
        } else {
            // Airplane mode is disabled
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Airplane mode is off");
        }
    }
}
