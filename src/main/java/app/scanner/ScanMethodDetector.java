/*
 * Detection results live in static state guarded by the class lock. detect(Context) probes the
 * EMDK first and the DataWedge package second, and stores the first match. Every boolean query
 * ends in isScannerDevice, which checks the configured model list before falling back to that
 * stored method.
 */
package app.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.context.FlexApplication;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds out whether the device has a built-in barcode scanner and how its scans reach the app:
 * through the EMDK barcode service, through DataWedge broadcasts, or as keyboard input (DEFAULT).
 * The method is found once and kept until {@link #setCurrent} resets it. Models named in the
 * technical configuration (AdditionalScanModel) count as scanner devices that type their scans.
 */
public final class ScanMethodDetector {

    public static final String DATAWEDGE_PACKAGE = "com.symbol.datawedge";

    public static final String EMDK_MANAGER_CLASS = "com.symbol.emdk.EMDKManager";

    /**
     * Holds models trimmed and upper-cased, and is guarded by the class lock like current.
     */
    private static final Set<String> additionalScanModels = new HashSet<>();

    private static ActivityState current;

    private ScanMethodDetector() {
    }

    /**
     * Passing null makes the next detect(Context) probe again; any other value is returned from
     * then on without probing.
     */
    public static synchronized void setCurrent(ActivityState state) {
        current = state;
    }

    /**
     * Replaces the whole set, so " ab1 " and "" store only "AB1" because missing or blank entries
     * are skipped. The stored scan method is left unchanged.
     */
    public static synchronized void setAdditionalScanModels(JSONArray models) {
        additionalScanModels.clear();
        if (models == null) {
            return;
        }
        for (int i = 0; i < models.length(); i++) {
            String model = models.optString(i, null);
            if (model != null && !model.trim().isEmpty()) {
                additionalScanModels.add(model.trim().toUpperCase());
            }
        }
    }

    /** The scan method of this device, found on the first call. */
    public static synchronized ActivityState detect(Context context) {
        if (current == null) {
            // EMDK wins over DataWedge on a device that has both.
            if (isEmdkAvailable(context)) {
                current = ActivityState.EMDK;
            } else if (isPackageInstalled(context, DATAWEDGE_PACKAGE)) {
                current = ActivityState.DATAWEDGE_INTENT;
            } else {
                current = ActivityState.DEFAULT;
            }
        }
        return current;
    }

    public static ActivityState getActivityState(Context context) {
        return detect(context);
    }

    /** True on a device with a built-in scanner. */
    public static boolean detect() {
        return isScannerDevice();
    }

    /**
     * detect(), getActivityState's boolean counterparts and the four queries below all return
     * exactly this result.
     */
    public static boolean isScannerDevice() {
        synchronized (ScanMethodDetector.class) {
            // The lock covers only the set lookup. Matching ignores case and surrounding spaces.
            if (Build.MODEL != null && additionalScanModels.contains(Build.MODEL.trim().toUpperCase())) {
                return true;
            }
        }
        return detect(FlexApplication.getAppContext()) != ActivityState.DEFAULT;
    }

    public static boolean isBuiltInScannerSupported() {
        return isScannerDevice();
    }

    public static boolean isDedicatedScanner() {
        return isScannerDevice();
    }

    public static boolean hasScanner() {
        return isScannerDevice();
    }

    public static boolean isCameraSupported() {
        return isScannerDevice();
    }

    /** The EMDK is on the class path and its service answers that this device has it. */
    private static boolean isEmdkAvailable(Context context) {
        try {
            // Checks that the EMDK classes can load; without them the EMDKManager call below would
            // fail at link time, so their absence counts as no EMDK.
            Class.forName(EMDK_MANAGER_CLASS);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
        EMDKResults results = EMDKManager.getEMDKManager(context, new EMDKManager.EMDKListener() {
            @Override
            public void onOpened(EMDKManager emdkManager) {
                // The manager is opened only to test availability and is released at once.
                emdkManager.release();
            }

            @Override
            public void onClosed() {
            }
        });
        // Only the status of the request decides; the answer does not wait for onOpened.
        return results.statusCode == EMDKResults.STATUS_CODE.SUCCESS;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
