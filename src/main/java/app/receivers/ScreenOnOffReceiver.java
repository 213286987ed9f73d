/*
 * Keeps static screen-state flags in step with screen-off and screen-on broadcasts, then logs
 * which action arrived under the UI log type. The setters are synchronized but the getters are
 * not. keyguardLocked is filled from the offline-mode flag rather than from the keyguard.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.settings.AppFlags;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    public static boolean screenOff;
    public static boolean keyguardLocked;
    /**
     * Starts true, so the screen counts as on before any broadcast arrives.
     */
    public static boolean screenOn = true;

    public ScreenOnOffReceiver() {
    }

    public static synchronized void setScreenOff(boolean state) {
        screenOff = state;
    }
    public static synchronized void setScreenOn(boolean state) {
        screenOn = state;
    }
    public static boolean isScreenOff() {
        return screenOff;
    }
    public static boolean isScreenOn() {
        return screenOn;
    }

    public static synchronized void captureKeyguardLocked() { keyguardLocked = AppFlags.isOfflineMode(); }
    /**
     * Unlike setScreenOn, this assignment does not take the class lock.
     */
    public static void restoreScreenOn(boolean in) { screenOn = in; }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Stays null for any action other than screen off or screen on, and null is then what gets
        // logged.
        String flag = null;

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            setScreenOff(true);
            // Captured before screenOn is cleared; the next SCREEN_ON sets screenOn to its
            // opposite.
            captureKeyguardLocked();
            setScreenOn(false);

            flag = "ACTION_SCREEN_OFF";
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            // screenOn ends as the opposite of keyguardLocked, not simply true.
            setScreenOff(false);

            if(!keyguardLocked) {
                setScreenOn(true);
            }
            else {
                setScreenOn(false);
            }

            flag = "ACTION_SCREEN_ON";
        }

        LogUtility.log("ScreenOnOffReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.UI, flag);
    }
}
