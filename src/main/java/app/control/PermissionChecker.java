/*
 * Checks and requests Android runtime permissions. Callers first register permissions with
 * addPermission; hasAllPermissions, requestMissingPermissions and shouldShowPermissionRationale
 * then work over that set. Location is handled apart from the set: checkLocationPermission covers
 * coarse and fine location, plus activity recognition on Android Q and later.
 * checkBackgroundLocationPermission covers background location, and both use request code 200.
 * requestMissingPermissions asks for the registered set with code 1000. Grant checks use the
 * application context from FlexApplication, while requests need an Activity.
 */
package app.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.context.FlexApplication;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.HashSet;

public class PermissionChecker {

    public static final String LOG_TAG = "X";

    /**
     * Holds only permissions added through addPermission. Being a HashSet, adding one twice keeps
     * a single entry, and iteration order is not fixed.
     */
    public final HashSet<String> requiredPermissions = new HashSet<>();

    public void addPermission(String permission) {
        requiredPermissions.add(permission);
    }

    public void openAppSettings(Context context) {
        // Targets this app's own details page in system settings; the package URI comes from the
        // given context's package name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));

        //Verify that the intent will resolve to an activity
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public boolean isPermissionGranted(String permission) {
        // Uses the application context, not a caller's, so FlexApplication must have its context
        // set before any check.
        return ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when a request was started or when any checked permission is held. For example,
     * coarse granted and fine denied starts a request for fine and returns true. It returns false
     * only if an exception hits before any grant is seen.
     */
    public boolean checkLocationPermission(Activity activity) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Checking location permissions");

        // True when any of the checked permissions is held, and also once a request has been started
        boolean permissionGranted = false;

        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, sdkVersion + " " + Build.VERSION_CODES.S);

            boolean coarsePermissionGranted = isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean finePermissionGranted = isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);

            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Locations permission ACCESS_COARSE_LOCATION granted: "+coarsePermissionGranted);
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Locations permission ACCESS_FINE_LOCATION granted: "+finePermissionGranted);

            ArrayList<String> permissionStringList = new ArrayList<>();
            boolean permissionsToRequest = false;
            if (!coarsePermissionGranted) {
                permissionsToRequest = true;
                permissionStringList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                permissionGranted = true;
            }
            if (!finePermissionGranted) {
                permissionsToRequest = true;
                permissionStringList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                permissionGranted = true;
            }
            // Activity recognition is only requested from Android Q on, so older versions skip it.
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                boolean activityPermissionGranted = isPermissionGranted(Manifest.permission.ACTIVITY_RECOGNITION);
                if (!activityPermissionGranted) {
                    permissionsToRequest = true;
                    permissionStringList.add(Manifest.permission.ACTIVITY_RECOGNITION);
                } else {
                    permissionGranted = true;
                }
            }

            if (permissionsToRequest) {
                // Copies the list in order, so the request asks for coarse, fine and activity
                // recognition in that order, for whichever are missing.
                String[] permissionArray = new String[permissionStringList.size()];
                for (int i = 0; i < permissionStringList.size(); i++) {
                    permissionArray[i] = permissionStringList.get(i);
                }

                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Request location permissions");
                // Code 200 identifies this request in the activity's result callback. The answer
                // comes later, so returning true only says a request went out.
                ActivityCompat.requestPermissions(activity, permissionArray, 200);
                return true;
            }
        } catch(Exception e) {
            LogUtility.logException(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Unhandled exception on location permissions check, android sdk version: "+Build.VERSION.SDK_INT , e);
        }

        return permissionGranted;
    }

    public boolean checkBackgroundLocationPermission(Activity activity) {
        LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Checking background location permissions");

        // Starts true: below Android Q nothing is requested and the method reports granted.
        boolean permissionGranted = true;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, sdkVersion+" "+Build.VERSION_CODES.S);

            boolean backgroundPermissionGranted = false;
            // Below Android Q the flag stays false, yet the check below makes no request there.
            if(sdkVersion >= Build.VERSION_CODES.Q) {
                backgroundPermissionGranted = isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Locations permission ACCESS_BACKGROUND_LOCATION granted: "+backgroundPermissionGranted);

            ArrayList<String> permissionStringList = new ArrayList<>();
            boolean permissionsToRequest = false;
            if (!backgroundPermissionGranted &&  sdkVersion >= Build.VERSION_CODES.Q) {
                permissionsToRequest = true;
                permissionStringList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            if (permissionsToRequest) {
                String[] permissionArray = new String[permissionStringList.size()];
                for (int i = 0; i < permissionStringList.size(); i++) {
                    permissionArray[i] = permissionStringList.get(i);
                }

                LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Request background location permissions");
                ActivityCompat.requestPermissions(activity, permissionArray, 200);
                // False here means a request is pending, not that the user refused.
                permissionGranted = false;
            }
        } catch(Exception e) {
            LogUtility.logException(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Unhandled exception on background location permissions check, android sdk version: "+Build.VERSION.SDK_INT , e);
            // A failed check is reported as not granted.
            permissionGranted = false;
        }

        return permissionGranted;
    }

    public boolean hasAllPermissions() {
        // An empty set yields true.
        for (String permission : requiredPermissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Location is requested separately with code 200 first; only when no location request was
     * started do the missing required permissions follow with code 1000, even when that list is empty.
     */
    public void requestMissingPermissions(Activity activity) {
        // Computed before checkLocationPermission runs, using the same test that method uses to
        // decide whether to send a request.
        boolean locationRequestStarted = !isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                || !isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isPermissionGranted(Manifest.permission.ACTIVITY_RECOGNITION));
        // Its return value is not used; locationRequestStarted decides instead whether to stop
        // here.
        checkLocationPermission(activity);
        if (locationRequestStarted) {
            return;
        }
        ArrayList<String> permissionStringList = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (!isPermissionGranted(permission)) {
                permissionStringList.add(permission);
            }
        }
        ActivityCompat.requestPermissions(activity, permissionStringList.toArray(new String[0]), 1000);
    }

    public boolean shouldShowPermissionRationale(Activity activity) {
        for (String permission : requiredPermissions) {
            // Registered permissions are checked first, then coarse and fine location; activity
            // recognition and background location are not part of this check.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        if (shouldShowLocationRationale(activity)) return true;
        return false;
    }

    /**
     * True if the system suggests a rationale for either coarse or fine location.
     */
    public final boolean shouldShowLocationRationale(Activity activity) {
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION))
            return true;
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
            return true;
        return false;
    }
}
