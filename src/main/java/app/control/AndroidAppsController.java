/*
 * Static helpers for other installed Android packages: checking whether a package is installed,
 * and starting the companion solo app. On restart the launch is followed by the foreground
 * service. No state is kept; every call works through the given context's package manager.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.util.ForegroundServiceUtility;

import com.galdavik.txflexapp.logging.Log;

public class AndroidAppsController {

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters. A missing package throws
            // NameNotFoundException, which becomes false and is logged as an error.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AndroidAppsController", "package not found", e);
            return false;
        }
    }

    public static void launchAppOnRestart(Context context) {
        launchSoloApp(context);

        // Runs even when the solo app could not be launched, since launchSoloApp just returns in
        // that case.
        ForegroundServiceUtility.startForegroundServiceIfNeeded(context);

        Log.v("AndroidAppsController", "launchAppOnRestart sent");
    }

    public static void launchSoloApp(Context context) {

        // Returns null when the package is missing or has no launch activity, and then nothing
        // is started.
        Intent launchIntentSolo = context.getPackageManager().getLaunchIntentForPackage("com.galdavik.txflexapp.solo");
        if (launchIntentSolo == null) {
            Log.v("AndroidAppsController", "no launch intent for solo app");
            return;
        }


        // NEW_TASK is needed to start an activity from a non-Activity context. setFlags also
        // replaces any flags the launch intent already carried.
        launchIntentSolo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntentSolo.putExtra("launch_in_background", true);

        context.startActivity(launchIntentSolo);

    }

}
