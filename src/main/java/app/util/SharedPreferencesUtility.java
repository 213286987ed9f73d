/*
 * Static accessors that each get the SharedPreferencesWrapper instance, using either the caller's
 * context or the application context from FlexApplication, then read or write one or a few fixed
 * string keys. Getters pass a fallback value that is returned when nothing is stored. A setter and
 * its getter only work together when both use the same key spelling, such as "Is_waiting_for_is"
 * or "DeviceCredentials". The device-type predicates all read "SkyDeviceType" and compare it with
 * exact string codes. The device-pairing methods log old and new values with pairing keys masked
 * before they overwrite or clear them.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.BarcodeRecord;
import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;

import com.google.gson.Gson;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public final class SharedPreferencesUtility {

    /**
     * Same result as isSkyDevice5Or24, evaluated with the application context.
     */
    public static boolean isSkyDevice5Or24Default(final boolean defaultValue) {
        return isSkyDevice5Or24(FlexApplication.getAppContext(), defaultValue);
    }

    public static boolean isWaitingForIs(@Nullable Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // A flag that was never stored reads as false. setWaitingForIs writes the same key.
        return shrdWrapper.getBoolean("Is_waiting_for_is", false);
    }

    public static void resetDocTypeSelection(final Context context) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        // All four document-type selection indexes are set to -1 in one call. Their mixed-case key
        // spelling must be matched exactly by whatever reads them.
        shrdPrefWrapper.writeLong("docTYpeSelectionIndexAtWork", -1L);
        shrdPrefWrapper.writeLong("docTYpeSelectionIndexPlaceLevel", -1L);
        shrdPrefWrapper.writeLong("docTYpeSelectionIndexJobLevel", -1L);
        shrdPrefWrapper.writeLong("docTYpeSelectionIndexProductLevel", -1L);
        Log.d("SharedPreferencesUtility", "resetting User Scan Document Preferences");
    }


    public static void setAllowInAppUpdates(final Context context, boolean allowInAppUpdates) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        // isAllowForInAppUpdates falls back to true, so updates count as allowed until false is
        // stored here.
        shrdPrefWrapper.putBoolean("ALLOW_FOR_IN_APP_UPDATES", allowInAppUpdates);
    }

    public static void setCurrentDriveState(@Nullable String driveState) {
        // Writes through the application context, so this can be called without a caller's
        // context.
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        shrdWrapper.writeString("CurrentDriveState", driveState);
    }

    public static void setEcmrEntry(Context context, boolean ecmrEntry) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        shrdWrapper.putBoolean("ECMR_ENTRY", ecmrEntry);

    }

    /**
     * Stores the given record as JSON, or null if no record is given.
     *
     * @param item The {@link BarcodeRecord} holding the geofence, may be null
     *
     * @see #getGeofencePlanningEvent(Context)
     * */
    public static void setGeofencePlanningEvent(@Nullable BarcodeRecord item) {
        // A null item stays null and no JSON is produced. A non-null record is serialized with
        // Gson, and getGeofencePlanningEvent parses it back into the same BarcodeRecord class.
        String geofenceBarcodeRecordString = null;
        if (item != null) {
            geofenceBarcodeRecordString = new Gson().toJson(item);
        }
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        shrdWrapper.putString("GeoFencePlanningEvent", geofenceBarcodeRecordString);
    }


    public static void setMissedNotification(Context context, boolean missedNotification) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        shrdPrefWrapper.putBoolean("missedNotification", missedNotification);
    }

    public static void setWaitingForIs(@Nullable Context context, boolean isWaitingForIs) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        shrdWrapper.putBoolean("Is_waiting_for_is", isWaitingForIs);
    }

    public static void setLoginLogoutQpActive(Context context, int isLoginLogoutQpActive) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // Stored as an int. getLoginLogoutQpActive returns -1 when nothing has been written.
        shrdWrapper.putInt("is_login_logout_qp_is_active", isLoginLogoutQpActive);
    }

    public static void setInspectionQpCompleted(boolean isInspQpCompleted) {
        // Uses the application context, unlike most setters here, which take the caller's context.
        SharedPreferencesWrapper sharedPrefWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        sharedPrefWrapper.putBoolean("IS_INSPECTION_QP_COMPLETED", isInspQpCompleted);
    }

    /**
     * set shared preferences that logout is successfully completed
     *
     * @param isCompleted
     */
    public static void setLogoutCompleted(Context context, boolean isCompleted) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // isLogoutCompleted reads this key and falls back to false.
        shrdWrapper.putBoolean("is_logout_completed", isCompleted);
    }

    public static void setNextViewForBusyQp(Context context, int nextViewForBusyQp) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // getNextViewForBusyQp returns -1 when this was never set.
        shrdWrapper.putInt("set_next_view_for_busy_qp", nextViewForBusyQp);
    }

    public static void setPreLaunchToolUser(Context context, boolean isPreLaunchToolUser) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        shrdWrapper.putBoolean("is_pre_launch_tool_user", isPreLaunchToolUser);
    }

    public static void setScanStateFilter(Context context, String scanStateFilter) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // getScanStateFilter returns "0;0;0" for this key when nothing is stored.
        shrdWrapper.putString("Scan_State_Filter", scanStateFilter);
    }

    public static Boolean isAllowForInAppUpdates(@Nullable Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // Returns a boxed Boolean. A missing value reads as true.
        return shrdWrapper.getBoolean("ALLOW_FOR_IN_APP_UPDATES", true);
    }

    public static Boolean shouldFetchMessages(Context context) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        final boolean PREF_OFFLINE_SHOULD_FETCH_MESSAGES_DEF = false;
        final boolean PREF_OFFLINE_SHOULD_FETCH_MESSAGES = shrdPrefWrapper.getBoolean("should_fetch_the _messages", PREF_OFFLINE_SHOULD_FETCH_MESSAGES_DEF);
        // the stored value is read but the default is always returned
        return PREF_OFFLINE_SHOULD_FETCH_MESSAGES_DEF;
    }

    public static Boolean isMissedNotification(Context context) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        return shrdPrefWrapper.getBoolean("missedNotification", false);
    }

    public static void storeLastDeviceInfo(Context context, String lastDeviceAppKey, String lastDeviceName) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        // The old credentials and name are read before anything is overwritten, so the log can
        // show old and new pairs side by side.
        String lastDevice = shrdPrefWrapper.getString("DeviceCredentials", "");
        String lastDeviceNm = shrdPrefWrapper.getString("DeviceName", "");
        // An empty stored key selects the shorter message without old values. For example, first
        // pairing with key "abc" and name "X" logs only "***" and "X" as the new values.
        if (!lastDevice.isEmpty()) {
            LogUtility.log("SharedPreferencesUtility", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "storeLastDeviceInfo: " + "OLD LastDevice (pair-key): " + maskSecret(lastDevice) + "OLD LastDeviceName: " + lastDeviceNm + "NEW LastDevice (pair-key): " + maskSecret(lastDeviceAppKey) + "NEW LastDeviceName: " + lastDeviceName);
        } else {
            LogUtility.log("SharedPreferencesUtility", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "storeLastDeviceInfo (empty old values): NEW LastDevice (pair-key): " + maskSecret(lastDeviceAppKey) + "NEW LastDeviceName: " + lastDeviceName);
        }

        // Both keys are overwritten after logging, even when the new values are empty or null.
        shrdPrefWrapper.writeString("DeviceCredentials", lastDeviceAppKey);
        shrdPrefWrapper.writeString("DeviceName", lastDeviceName);
    }

    // Hides pairing keys in log output
    private static String maskSecret(String value) {
        // For example, null gives "null", "" gives "", and "abc" gives "***". The log therefore
        // shows whether a key was present without revealing it.
        return value == null || value.isEmpty() ? String.valueOf(value) : "***";
    }

    public static void acceptTermsOfService() {
        SharedPreferencesWrapper sharedPrefWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Only ever sets true. isTermsOfServiceAccepted reads the key and falls back to false.
        sharedPrefWrapper.putBoolean("TermsOfServiceAccepted", true);
    }

    public static boolean isDisabledFeature() {
        return false;
    }

    public static void clearLastDeviceInfo(Context context, boolean clearDesiredDevice) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        String lastDevice = shrdPrefWrapper.getString("DeviceCredentials", "");
        String lastDeviceNm = shrdPrefWrapper.getString("DeviceName", "");
        String desiredDevice = shrdPrefWrapper.getString("DesiredDeviceCredentials", "");
        // The pairing session id is set to 0 before the stored credentials are read for logging
        // and cleared.
        ObcCommunicationControl.storePairingSessionId(0);
        LogUtility.log("SharedPreferencesUtility", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "clearLastDeviceInfo: " + "OLD LastDevice (pair-key): " + maskSecret(lastDevice) + "OLD LastDeviceName: " + lastDeviceNm + "OLD DesiredDevice (pair-key) [cleaned: " + clearDesiredDevice + "]: " + maskSecret(desiredDevice));

        // Credentials and name are always emptied. The desired-device key is emptied only when
        // clearDesiredDevice is true, so with false a desired pairing key survives the clear.
        shrdPrefWrapper.writeString("DeviceCredentials", "");
        shrdPrefWrapper.writeString("DeviceName", "");

        if (clearDesiredDevice) {
            shrdPrefWrapper.writeString("DesiredDeviceCredentials", "");
        }
    }

    /**
     * Resets the stored background location permission to -1.
     */
    public static void clearBackgroundLocPermission() {

        SharedPreferencesWrapper shrdPrefrWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        LogUtility.log("SharedPreferencesUtility", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "clearShrdPrefWrapperBackgroundLocPermission, " +
                        "shrdWrapper.putInt(AppConstants.SET_BACKGROUND_LOC_PERMISSION, AppConstants.LocationValue.DEFAULT_LOC_VALUE);");

        // The log text names constants, but the value actually stored is -1 under
        // "BackgroundLocPermission".
        shrdPrefrWrapper.putInt("BackgroundLocPermission", -1);
    }

    public static int getLoginLogoutQpActive(Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // -1 is returned when setLoginLogoutQpActive was never called.
        return shrdWrapper.getInt("is_login_logout_qp_is_active", -1);
    }

    public static long getBtConnectionStateTimestamp(final @NonNull Context context) {
        final SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(context);
        // A missing timestamp falls back to the current time, so a caller that computes an age
        // from it gets roughly zero instead of a large value.
        return wrapper.readLong("BTConnectionStateTimestamp", System.currentTimeMillis());
    }


    public static String getCurrentDriveState() {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // "UNKNOWN" is returned when no drive state has been stored.
        return shrdWrapper.readString("CurrentDriveState", "UNKNOWN");
    }

    public static BarcodeRecord getGeofencePlanningEvent(final Context context) {
        BarcodeRecord barcodeRecords = null;
        try {
            SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
            // With nothing stored the string is null, and Gson returns null for null input, so the
            // method yields null.
            String geofencePlaningEventString = shrdWrapper.getString("GeoFencePlanningEvent", null);
            barcodeRecords = new Gson().fromJson(geofencePlaningEventString, BarcodeRecord.class);
        } catch (Exception ex) {
            LogUtility.logException(LogType.PLAN, "getGeofencePlanningEvent", ex);
        }
        return barcodeRecords;

    }

    public static String getDeviceCredentials(Context context) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        // Returns an empty string when no device was stored, and after clearLastDeviceInfo empties
        // this key.
        return shrdPrefWrapper.readString("DeviceCredentials", "");
    }

    public static String getDeviceName(Context context) {
        SharedPreferencesWrapper shrdPrefWrapper = SharedPreferencesWrapper.getInstance(context);
        // Same fallback as the credentials: empty when never stored or after clearLastDeviceInfo.
        return shrdPrefWrapper.readString("DeviceName", "");
    }

    public static String getLastLogSync(Context context) {

        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // The sync marker is kept as a String, with "0" when nothing was stored.
        return shrdWrapper.getString("last_log_sync", "0");
    }

    public static int getNextViewForBusyQp(Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // -1 means setNextViewForBusyQp was never called.
        return shrdWrapper.getInt("set_next_view_for_busy_qp", -1);
    }

    public static String getScanStateFilter(Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // "0;0;0" is the fallback filter string when none was stored.
        return shrdWrapper.getString("Scan_State_Filter", "0;0;0");
    }

    public static String getTechnicalConfig() {
        return getTechnicalConfig(FlexApplication.getAppContext());
    }

    @NonNull
    public static String getTechnicalConfig(@Nullable Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        return shrdWrapper.readString("TechnicalConfig", "");
    }

    public static boolean isEcmrEntry(Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // False unless setEcmrEntry stored true.
        return shrdWrapper.getBoolean("ECMR_ENTRY", false);
    }

    public static boolean isLogoutCompleted(Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // False until setLogoutCompleted stores true.
        return shrdWrapper.getBoolean("is_logout_completed", false);
    }

    public static boolean isPreLaunchToolUser(Context context) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        // False unless setPreLaunchToolUser stored true.
        return shrdWrapper.getBoolean("is_pre_launch_tool_user", false);
    }

    public static boolean isServerCommunicationAllowed() {
        SharedPreferencesWrapper sharedPrefWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // The flag is stored as text. Boolean.valueOf gives true only for "true" in any letter
        // case, so "false", "1", "yes" or the fallback all yield false.
        return Boolean.valueOf(sharedPrefWrapper.readString("ServerCommunicationAllowed", "false"));
    }

    public static boolean isTermsOfServiceAccepted() {
        SharedPreferencesWrapper sharedPrefWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        return sharedPrefWrapper.getBoolean("TermsOfServiceAccepted", false);
    }


    public static boolean isSkyDevice26Or24Or27(@Nullable Context context, final boolean defaultValue) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        String skyDeviceType = shrdWrapper.readString("SkyDeviceType", null);
        // A null result means no device type was stored; only then is defaultValue returned.
        if (skyDeviceType == null) {
            return defaultValue;
        }
        // Exact string match. For example, "24" gives true, while "5" or " 24" give false.
        return "26".equals(skyDeviceType) || "24".equals(skyDeviceType) || "27".equals(skyDeviceType);
    }

    public static boolean isSkyDevice26Or24Or27Default(final boolean defaultValue) {
        return isSkyDevice26Or24Or27(FlexApplication.getAppContext(), defaultValue);
    }

    public static boolean isSkyDeviceInFlexGroup(@Nullable Context context, final boolean defaultValue) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        String sharedPrefSkyDeviceType = shrdWrapper.readString("SkyDeviceType", null);
        if (sharedPrefSkyDeviceType == null) {
            // No stored type returns defaultValue; any stored string, even an empty one, goes to
            // isSkyDeviceInFlexGroupType.
            return defaultValue;
        } else {
            return isSkyDeviceInFlexGroupType(sharedPrefSkyDeviceType);
        }
    }

    public static boolean isSkyDeviceInFlexGroupDefault(final boolean defaultValue) {
        return isSkyDeviceInFlexGroup(FlexApplication.getAppContext(), defaultValue);
    }

    public static boolean isSkyDeviceInFlexGroupType(@NonNull final String deviceTypeString) {
        // Membership set is "7", "19", "20", "26" and "27". For example, "24" is false here even
        // though isSkyDevice26Or24Or27 accepts it.
        return "7".equals(deviceTypeString) || "19".equals(deviceTypeString) || "26".equals(deviceTypeString) || "20".equals(deviceTypeString) || "27".equals(deviceTypeString);
    }

    public static boolean isSkyDevice5Or24(@Nullable Context context, final boolean defaultValue) {
        SharedPreferencesWrapper shrdWrapper = SharedPreferencesWrapper.getInstance(context);
        String skyDeviceType = shrdWrapper.readString("SkyDeviceType", null);
        // As in the other type checks, defaultValue decides only when no type was stored.
        if (skyDeviceType == null) {
            return defaultValue;
        }
        // "24" is accepted here and by isSkyDevice26Or24Or27. "5" is accepted only here.
        return "5".equals(skyDeviceType) || "24".equals(skyDeviceType);
    }
}
