package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public final class PackageUtility {
    public static String getVersionName() {
        // A null context makes the overload fall back to the application context.
        return getVersionName(null);
    }

    public static String getVersionName(Context context) {
        Context applicationContext = context;
        if (applicationContext == null) {
            applicationContext = FlexApplication.getAppContext();
        }

        String versionName;
        try {
            PackageInfo pInfo = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtility", "Package name not found", e);
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "issue to retrieve packagename - " + Log.getStackTraceString(e));
            // When the package is not found, an empty string is returned instead of throwing.
            versionName = "";
        }
        return versionName;
    }

    /**
     * Stores the app version name and code in the shared preferences if they were not stored yet.
     */
    public static void storeAppInfo(Context context) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);

        // An empty name or a code of -1 means nothing has been stored yet.
        String prevAppVersName = shrdPrefWrapper.getString("APP_VERSION_NAME", "");
        int prevAppCode = shrdPrefWrapper.getInt("APP_VERSION_CODE", -1);

        // only when no app version name or version code was stored yet
        if (prevAppVersName.equals("") || prevAppCode == -1) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Current app info: app version: "
                    + prevAppVersName + " - app code: " + prevAppCode
                    + " - build version: 2.20.06.2025032812 - build code: 2025032812");
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Updated app info to shared preferences");

            // update app version name and code to shared preferences
            shrdPrefWrapper.putInt("APP_VERSION_CODE", 2025032812);
            shrdPrefWrapper.putString("APP_VERSION_NAME", "2.20.06.2025032812");
        }
    }

    /**
     * Returns whether the app was updated or not (after a fresh install, this will always return false).
     *
     * @return true if the app was updated, false if it was just installed or it's the same version
     */
    public static boolean wasAppUpdated(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtility", "Couldn't get package info to check if the app was updated.");
        }
        // Returns false when the package info could not be read.
        if (packageInfo == null) {
            return false;
        }

        long firstInstallTime = packageInfo.firstInstallTime;
        long lastUpdateTime = packageInfo.lastUpdateTime;

        // Equal install and update times mean a fresh install, which is not counted as an update.
        if (firstInstallTime == lastUpdateTime) {
            // app was just installed, don't count as an update
            Log.v("PackageUtility", "First install time == last update time: " + firstInstallTime);
            return false;
        }

        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(context);
        // With no stored time, the default of 0 makes the first real update count as one.
        long lastKnownUpdateTime = sharedPreferencesWrapper.getLong("LAST_APP_UPDATE_TIME", 0L);
        if (lastUpdateTime > lastKnownUpdateTime) {
            Log.v("PackageUtility", "App was updated. Previous update time: " + lastKnownUpdateTime + ", last update time: " + lastUpdateTime);
            // The new time is stored so each update is reported only once.
            sharedPreferencesWrapper.putLong("LAST_APP_UPDATE_TIME", lastUpdateTime);
            return true;
        }

        return false;
    }
}
