package app.util

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import app.enums.LocationLevel
import com.galdavik.txflexapp.R

/**
 * Static helpers for alarm and location settings screens, for planning-level parsing and for
 * PendingIntent flags.
 */
class AlarmUtils {
    companion object{

        private val tag = AlarmUtils::class.java.simpleName

        /* Method to open the settings for the exact alarm permission
         *
         * @param mContext the context of the app
         *
         * This method redirects to settings of schedule exact permission for
         * android version 31
         */
        @JvmStatic
        fun openExactAlarmSettings(mContext: Context) {
            try {
                val intent = Intent()
                // The action and the NEW_TASK flag are set only on API 31 and later.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build
                        .VERSION_CODES.S) {
                    intent.action =
                        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                    // NEW_TASK is needed when the context passed in is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // The "package:" data limits the settings screen to this app's entry.
                intent.data = Uri.parse("package:" + mContext.packageName)
                mContext.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e(tag, "callAlarmOrRemindersSettingsScreen: ", e)
            }
        }

        /* Method to open the app settings for the location permission
         *
         * @param mContext the context of the app
         *
         * This method redirects to permission settings
         */
        @JvmStatic
        fun openLocationPermissionSettings(mContext: Context) {
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri: Uri = Uri.fromParts("package", mContext.packageName, null)
                intent.data = uri
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // REORDER_TO_FRONT brings an existing settings activity forward instead of
                // stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                mContext.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e(tag, "callLocationPermissionSettingsScreen: ", e)
            }
        }

        /**
         * @return true if app has permission to schedule exact alarms
         */
        @RequiresApi(Build.VERSION_CODES.S)
        @JvmStatic
        fun canScheduleExactAlarms (mContext:Context): Boolean {

            val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            return alarmManager.canScheduleExactAlarms();
        }


        fun getTag(): String {
            return tag;
        }

        /**
         * Puts PLANNING_LEVEL into the intent and returns the input without its last
         * comma-separated segment. For example, "a,b,c" returns "a,b". Input without a comma comes
         * back unchanged.
         */
        @JvmStatic
        fun parseSubString(intent: Intent, inputString : String) :  String {

            Log.d(tag, "getSubString: ${inputString}")
            var subString: String = inputString
            // Empty input returns before any extra is put, so PLANNING_LEVEL stays unset.
            if (subString.isEmpty())
                return subString

            var subStringList =
                subString.split(",").toMutableList()
            // The number of segments is compared against the numeric code of LocationLevel.JOB to
            // pick the level.
            if (subStringList.size > LocationLevel.JOB.code) {
                intent.putExtra("PLANNING_LEVEL", LocationLevel.JOB.code)
            } else
                intent.putExtra("PLANNING_LEVEL", LocationLevel.PLACE.code)

            subString =
                subString.replaceAfterLast(",", "")
            if (subString.endsWith(","))
                subString = subString.dropLast(1)

            return subString

        }

        /**
         * From API 31 a PendingIntent must declare its mutability. Here it is always made
         * immutable on those versions.
         */
        @JvmStatic
        fun adjustPendingIntentFlags(currentFlag: Int): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                currentFlag or PendingIntent.FLAG_IMMUTABLE
            } else {
                currentFlag
            }
        }

        /**
         * Licence/sign-in gate before the planning app is opened. The app has no sign-in or
         * licence service, so nobody passes: the licence/sign-in message is shown and false
         * (not signed in) is returned.
         */
        @JvmStatic
        fun showPlanningAppForLicenseOrSignIn(activity: Activity): Boolean {
            ToastUtility.showToastResId(activity, R.string.license_sign_in_title)
            return false
        }
    }
}
