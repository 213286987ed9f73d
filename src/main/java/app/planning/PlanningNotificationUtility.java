/*
 * Decides how the planning alert reaches the driver: as a popup activity, as a system notification
 * with sound, or by bringing the app to the foreground. Every public entry point first requires
 * the planning module to be enabled. Each then branches on offline mode and the location settings
 * before delegating to showPopup, which alone builds and starts the popup. showPopup runs under
 * the shared lock, so concurrent callers cannot clear tables or open the popup at the same time.
 */
package app.planning;

import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;
import app.helpers.GpsHelper;
import lifecycle.AppLifecycle;
import app.settings.AppFlags;
import app.util.NotificationHelper;
import app.util.NotificationSoundPlayer;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

import android.app.Activity;
import android.content.Intent;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class PlanningNotificationUtility {
	
	private static final String TAG = "PlanningNotificationUtility";

	/**
	 * Monitor held for the whole of showPopup; because it is public, code outside this class can
	 * reach it.
	 */
	public static Object lock = new Object();
	
	public static boolean isPlanningEnabled() {
		final boolean result = AtWorkConfig.getInstance().hasFlags2And7();
		if (!result) {
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.UI, TAG + " - The AtWork planning module is disabled.");
		}
		return result;
	}

	/**
	 * Suppression needs both the stored device preference and server communication being
	 * disallowed.
	 */
	public static boolean isPopupSuppressed() {
		return SharedPreferencesUtility.isSkyDevice5Or24Default(false) && !ServerCommunicationControl.getInstance().isCommunicationAllowed();
	}

	/**
	 * This starts the planning popup if necessary.
	 *
	 * @return true if the popup was started
	 */
	public static boolean showPopupIfAllowed(final Activity activity, final boolean forced, final boolean cleartables) {

		if (!isPlanningEnabled()) {
			return false;
		}
		// Online, the popup requires the legacy location setting; offline, it is always attempted.
		if (!AppFlags.isOfflineMode()) {
			final boolean isLocationAllowed = GeneralConfig.getInstance().isLegacyLocationRequired();
			if (isLocationAllowed) {
				return showPopup(activity, forced, cleartables);
			} else {
				return false;
			}
		} else {
			return showPopup(activity, forced, cleartables);
		}
	}

	public static boolean showForcedPopup(final Activity activity) {
		if (!isPlanningEnabled()) {
			return false;
		}
		// Online with location allowed, only a notification and sound are given and false is
		// returned; otherwise a forced popup is tried.
		if (!AppFlags.isOfflineMode()) {
			final boolean isLocationAllowed = GeneralConfig.getInstance().isLocationAllowed();
			if (isLocationAllowed) {
				if (isPopupSuppressed()) {
					Log.d(TAG, "planningPopupForced" + " not showing the popup");
				} else {
					NotificationHelper.showPlanningNotification();
					NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
				}
			} else {
				return showPopup(activity, true, false);
			}
		} else {
			return showPopup(activity, true, false);
		}

		return false;
	}

	public static boolean showPopup(final Activity activity, final boolean forced, final boolean cleartables) {
		Log.d(TAG, "planningPopupForced");
		synchronized (lock) {
			Log.d(TAG, "planningPopupForced" + " after lock");
			
			// Tables are cleared under the lock before any other check, so they are cleared even
			// when no popup follows.
			if (cleartables) {
				Utility.clearPlanningTables();
			}

			boolean loginLogoutQpActive = SharedPreferencesUtility.getLoginLogoutQpActive(activity) != -1;

			// A forced popup ignores suppression but still needs GPS on and no active login/logout
			// QP.
			if (forced || !isPopupSuppressed()) {
				if (!GpsHelper.isGpsEnabled()) {
					return false;
				}
				if (loginLogoutQpActive) {
					Log.d(TAG, "LoginQp is active");
					return false;
				}

				final Intent popup = new Intent(activity, Popup.class);

				if (activity instanceof LoggedBaseActivity && ((LoggedBaseActivity) activity).isRotationLocked())
					popup.putExtra("DISALLOWROTATE", 1);

				popup.putExtra("POPUP_TITLE", activity.getResources().getString(R.string.app_planning_arrivedlabel));

				
				popup.putExtra("EXTRA_BEEP", true);
				
				// The demo flag is copied into the intent before it is reset, so the popup
				// receives its prior value.
				popup.putExtra("EXTRA_BG_FG_STATUS", AppFlags.isDemoMode());
				AppFlags.setDemoMode(false);
				popup.putExtra("EXTRA_OK_NAVIGATION", true);
				
				if (forced) {
					popup.putExtra("POPUP_TEXT", activity.getResources().getString(R.string.app_termina_remote_talk_string));
				} else {
					popup.putExtra("POPUP_TEXT", activity.getResources().getString(R.string.app_planning_arrivedmessage));
				}
				
				// A non-forced popup is dropped when the last result was 2.
				if (forced) {
					popup.putExtra("NO_EMPTY_COMMENT", 1);
				} else if (2 == Utility.getLastResult()) {
					Log.d(TAG, "Not accepting the popup");
					return false;
				}
				popup.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
				Log.d(TAG, "planningPopupForced is open: " + Utility.isPending() + " is forced: " + forced);
				
				popup.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				popup.putExtra("For_Planning", true);

				if (activity instanceof LoggedBaseActivity && ((LoggedBaseActivity) activity).isRotationLocked())
					popup.putExtra("DISALLOWROTATE", 1);

				// The same request code 793 is passed both as an extra and to
				// startActivityForResult, so it comes back with the result.
				popup.putExtra("POPUP_REQ_CODE", 793);

				activity.startActivityForResult(popup, 793);
				return true;
			} else {
				Log.d(TAG, "planningPopupForced" + " not showing the popup");
			}
		}
		return false;
	}

	public static boolean showOptionalPopup(final Activity activity) {
		if (!isPlanningEnabled()) {
			return false;
		}
		// Same gating as showPopupIfAllowed, but never forced and never clearing tables.
		if (!AppFlags.isOfflineMode()) { //not offline mode
			final boolean isLocationAllowed = GeneralConfig.getInstance().isLegacyLocationRequired();
			if (isLocationAllowed) {
				return showPopup(activity, false, false);
			}
		} else {
			return showPopup(activity, false, false);
		}
		return false;
	}

	public static boolean showPlanningNotification() {
		if (!isPlanningEnabled()) {
			return false;
		}

		// When suppressed, it reports success without showing anything.
		if (isPopupSuppressed()) {
			Log.d(TAG, "planningPopupForced" + " not showing the popup / notification");
			return true;
		}
		if ( !AppFlags.isOfflineMode() ) {
			//check if location is allowed
			final boolean isLocationAllowed = GeneralConfig.getInstance().isLocationAllowed();
			if (isLocationAllowed) {//show only notification
				NotificationHelper.showPlanningNotification();
				NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
				return true;
			} else {//bring app to foreground
				Utility.bringAppToForeground();
				return false;
			}
		} else {
			// Offline, the sound and foregrounding happen only while the app is in the background,
			// and false is returned either way.
			if (AppLifecycle.isInBackground()) {
				NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
				Utility.bringAppToForeground();
			}
			return false;
		}
	}
}
