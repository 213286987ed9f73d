package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;

import app.settings.AppFlags;

import app.util.NotificationHelper;
import app.util.NotificationSoundPlayer;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

import lifecycle.AppLifecycle;

import android.content.Intent;

import com.galdavik.txflexapp.activities.TextmessagesActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.wrappers.UiEventQueue;
import com.galdavik.txflexapp.R;

/**
 * Shared notification handling for the text message parsers.
 */
public class JsonParserTextMessageBase extends BaseMessagePush {

	private static final String LOG_TAG = "JsonParserTextMessageBase";

	/**
	 * Returns true once the notification or event is handled, and false when location is not
	 * allowed and the app is only brought to the front.
	 */
	private boolean isResult(int priority, boolean detailsPage) {
		boolean result = false;
		if (GeneralConfig.getInstance().isLocationAllowed()) {
			long idQuestionnaire = SharedPreferencesUtility
					.getLoginLogoutQpActive(FlexApplication.getAppContext());
			// In case a login/logout questionnaire is active, only post an
			// event instead of showing the notification
			if (idQuestionnaire <= 0) {
				// Launch the notification
				Intent myIntent = new Intent(FlexApplication.getAppContext(),
						TextmessagesActivity.class);
				// Tell the TextMessageActivity to open the details view
				if (detailsPage) {
					myIntent.putExtra("loadFragment",
							"TextmessagesDetailFragment");
				}

				NotificationHelper.showUtilityNotification(
						FlexApplication.getAppContext().getResources()
								.getString(R.string.text_message_new_notification),
						myIntent, 1010);
				
				NotificationSoundPlayer.playNotificationSound(
						FlexApplication.getAppContext(), priority);
			} else {
				UiEventQueue.getInstance().postEventCode(
						11120);
			}
			result = true;
		} else {
			// Warn the driver
			Utility.bringAppToForeground();
			result = false;
		}
		return result;
	}

	/**
	 * Returns true when the message module is disabled or a notification was handled. Returns
	 * false in offline mode, or when isResult falls back to bringing the app to the front.
	 */
	public boolean showNotificationOrAppFront(int priority, boolean detailPage) {
		boolean result = true;
		// Check if the message module is not disabled
		if (AtWorkConfig.getInstance().isAllowedWithConfig()) {
			// In offline mode, no notification is shown here.
			if (AppFlags.isOfflineMode()) {
				// Put the app in front only if the app is visible.
				if (AppLifecycle.isInForeground()) {
					Utility.bringAppToForeground();
				}
				result = false;
			} else {
				result = isResult(priority, detailPage);
			}
		} else {
			LogUtility
					.log(LOG_TAG,
							LogLevel.LOGLEVEL_NORMAL,
							LogType.UI,
							"Received messages, but the message module is disabled.");
		}

		return result;
	}
}
