/*
 * Static helpers for an Android app. They turn configuration into values, format timestamps
 * counted in seconds since the Y2K epoch, and run the update-version check. They also open popups,
 * read network and telephony state, and filter scan lists by a stored filter. For the version
 * check, parseTechnicalConfig or parseUpdateConfig reads the "Update" object from the stored
 * technical configuration JSON and packs it into a four-slot array. checkVersionAndPrompt then
 * compares the versions with isVersionLower and isVersionOk and hands off to showVersionPopup,
 * which either starts the Popup activity or posts UI event codes. Shared state lives in static
 * fields and shared preferences keys. Static methods that need injected services build a throwaway
 * Utility instance, whose constructor runs dependency injection.
 */
package app.util;

import app.planning.ProductScanInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.context.FlexApplication;
import app.control.DocumentController;
import app.control.LanguageRegistry;
import app.data.DeliveryRecord;
import app.database.PictureDal;
import app.enums.LocationLevel;
import app.flexconfig.GeneralConfig;
import app.helpers.GpsHelper;
import app.instructionset.InstructionSetApi;
import org.apache.commons.io.FileUtils;
import app.model.NamedEntity;
import app.model.enums.ReportItemType;
import app.planning.AtHomePlanningApi;
import app.planning.PlanningChangeListener;
import app.planning.PlanningConfig;
import app.planning.PlanningEntryManager;
import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.scanner.ScanMethodDetector;
import app.settings.AppFlags;
import app.uievent.ItemList;
import planning.adapters.ActionSelection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Final class: its static methods are called directly, and its instances exist only to carry the
 * injected service fields and the non-static "207" comment-parsing helpers.
 */
public final class Utility {
	/**
	 * These public service fields start null and are filled by the injection call in the
	 * constructor, so they can only be used on an instance built through that constructor.
	 */
	public InstructionSetApi syncManager;
	/**
	 * Process-wide flag read by isPending and cleared by resetPending.
	 */
	public static boolean pending;
	public static int lastResult;
	public static boolean debugMode;
	public PlanningChangeListener listRepository;
	public AtHomePlanningApi planningService;
	public DocumentController documentFormatter;
	/**
	 * Guards UUID generation in getOrCreateUniqueId. The preference read happens before the lock
	 * is taken.
	 */
	public static final Object uuidLock = new Object();

	// State
	public static String sessionId;

	/**
	 * Asks the application's dependency graph to fill this instance's service fields. Creating a
	 * Utility therefore needs FlexApplication to be initialised.
	 */
	public Utility()
	{
		FlexApplication.getInstance().getAppComponent().inject(this);

	}

	/**
	 * Each entry is split on ';', and its third field picks one flag. "0", or a missing or empty
	 * third field, sets anomaly; "1" sets pallet; "2" sets picture. Other values set nothing.
	 * Flags add up across entries: ["a;b", "a;b;2"] gives anomaly and picture. A null or empty
	 * array returns an ActionSelection with no flags set.
	 */
	public static ActionSelection parseConfigFlags(String [] configValue)
	{
		ActionSelection actionselection = new ActionSelection();
		if (configValue == null || configValue.length == 0) {
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ConfigValue is NUll or ZERO");
			return actionselection;
		}
		for (String value : configValue) {
			// Values are separated by a semicolon
			String[] valueSplit = value.split(";");
			// An entry with fewer than two fields ends the whole loop, returning the flags
			// gathered from earlier entries and ignoring later ones.
			if (valueSplit.length < 2) {
				return actionselection;
			}
			// the third value defaults to 0 when it is missing or empty
			String lang3 = "0";
			// The length check guards against index errors: for an entry of exactly two fields,
			// reading index 2 would throw.
			if (valueSplit.length != 2 && !TextUtils.isEmpty(valueSplit[2]))
				lang3 =  valueSplit[2];

			if (lang3.equalsIgnoreCase("0"))
				actionselection.setAnomalySelected(true);

			if (lang3.equalsIgnoreCase("1"))
				actionselection.setPalletSelected(true);

			if (lang3.equalsIgnoreCase("2"))
				actionselection.setPictureSelected(true);
		}
		return actionselection;
	}

	public static boolean isPending() {
		return pending;
	}

	/**
	 * Toggles debugMode on or off.
	 *
	 * @param debugModeFlag
	 */
	public static void setDebugMode(boolean debugModeFlag) {
		Utility.debugMode = debugModeFlag;
	}

	/**
	 * Returns the state of the debugMode flag.
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void resetPending() {
		pending = false;
	}





	/**
	 * Formats the current instant in UTC to whole seconds and parses it back. The result is the
	 * current epoch time with milliseconds dropped: 12:34:56.789 becomes 12:34:56.000. Returns 0
	 * when parsing fails.
	 */
	public static long currentUtcMillis() {

		Date currentTimeNow = new Date();
		DateFormat simpleFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		simpleFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			// Format and parse use the same pattern and zone, so the round trip changes only the
			// sub-second part.
			currentTimeNow = simpleFormat.parse(simpleFormat.format(currentTimeNow));
			return currentTimeNow.getTime();
		} catch (Exception ex) {
			Log.e("Utility",Log.getStackTraceString(ex));
		}
		return  0;
	}
	
	// Posts an event and returns false when the current version is lower than the required one.
		public static boolean isVersionOk(String requiredversionconfig, String currentversion) {
			boolean bOk = true;
			if (isVersionLower(requiredversionconfig, currentversion)) {
				UiEventQueue.getInstance().postEventCode(
						(11124));
				bOk = false;
			}
			return bOk;
		}

		/**
		 * Compares dot-separated numeric segments from left to right and stops at the first pair
		 * that differs. Example: required "2.3.1" and current "2.2.9" are equal at segment 0,
		 * differ at segment 1, and 2 < 3 gives true. Versions with different segment counts always
		 * give false. A non-numeric segment throws NumberFormatException.
		 */
		public static boolean isVersionLower(String requiredVersion, String currentVersion) {
			boolean result = false;
			String[] requireSplit = requiredVersion.split("\\.");
			String[] currentSplit = currentVersion.split("\\.");
			// Equal segment counts are required before indexing, so a shorter current array is
			// never read past its end.
			if (requireSplit.length == currentSplit.length)
				for (int i = 0; i < requireSplit.length; i++) {
					if (Integer.parseInt(requireSplit[i]) != Integer.parseInt(currentSplit[i])) {
						if (Integer.parseInt(currentSplit[i]) < Integer.parseInt(requireSplit[i]))
							result = true;
						break;
					}
				}
			return result;

		}

		/**
		 * Reads the array by position: 0 is the download URL and 1 the version flag. Both callers
		 * here put the configured required version in slot 2 and the installed version name in
		 * slot 3. If the two strings match, or slot 2 is empty, the code logged as CLEAR_POPUP is
		 * posted. When isSignedBuild is true, nothing happens at all. Otherwise a Popup intent is
		 * built and passed to showVersionPopup.
		 */
		public static void checkVersionAndPrompt(Context context, String[] technicalConfigValues, boolean startAcititvy) {

			String downloadURL, versionRequired, versionCurrent, versionFlag;
			Log.d("Utility", "Parsing Technical Configuration...");
			// Only a null array is checked. A non-null array must have four non-null entries, or
			// the reads below throw.
			if (technicalConfigValues == null)
				return;

			downloadURL = technicalConfigValues[0];
			versionRequired = technicalConfigValues[3];
			versionCurrent = technicalConfigValues[2];
			versionFlag = technicalConfigValues[1];
			if (versionRequired.equals(versionCurrent)) {
				Log.d("Utility", "sending event CLEAR_POPUP");
				UiEventQueue.getInstance().postEventCode(
						(11117));
			} else if (isSignedBuild(context)) {
				// no update popup for builds with this signature
			} else if (versionCurrent.isEmpty()) {
				Log.d("Utility", "sending event CLEAR_POPUP");
				UiEventQueue.getInstance().postEventCode(
						(11117));
			} else {

				if (isVersionLower(versionRequired, versionCurrent))
					Log.d("Utility", "Checking versions: requiredversion is lower than current version");
				else
					Log.d("Utility", "Checking versions: requiredversion is higher than current version");


				// Prepare Activity start
				Intent intent = new Intent(context, Popup.class);
				intent.putExtra("POPUP_TITLE", context.getString(R.string.title_popup_update));

				// The popup receives the URL, the flag and task id 11116 as extras.
				// FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context.
				intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_DOWNLOAD_NEW_VERSION.getCode());

				intent.putExtra("POPUP_TEXT", versionCurrent);
				intent.putExtra("POPUP_CURRENT_VERSION", versionRequired);
				intent.putExtra("downloadURL",
						downloadURL);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("versionFlag", versionFlag);
				intent.putExtra("task_id",
						(11116));
				
				// Rotation locking is passed on only when the caller is a LoggedBaseActivity that
				// currently locks rotation.
				if(context instanceof LoggedBaseActivity && ((LoggedBaseActivity) context).isRotationLocked()) {
		    		intent.putExtra("DISALLOWROTATE", 1);
		    	}

				// Flags "1" and "3" always show the popup. "0" and "2" show it only as far as
				// isVersionOk allows, which also posts event 11124 when it returns false. Any
				// other flag leaves it hidden.
				boolean showVersionPopup = false;
				if (versionFlag.equalsIgnoreCase("0"))
					showVersionPopup = isVersionOk(versionRequired, versionCurrent);
				else if (versionFlag.equalsIgnoreCase("1"))
					showVersionPopup = true;
				else if (versionFlag.equalsIgnoreCase("2"))
					showVersionPopup = isVersionOk(versionRequired, versionCurrent);
				else if (versionFlag.equalsIgnoreCase("3"))
					showVersionPopup = true;

				showVersionPopup(context, showVersionPopup, startAcititvy, intent);
			}

		}

		/*
		 * When the popup should be shown, either start the popup activity
		 * directly or post the events that show it.
		 */
		public static void showVersionPopup(Context context, boolean showVersionPopup,
											 boolean startAcititvy, Intent intent) {
			if (showVersionPopup) {
				// startAcititvy chooses between launching the prepared intent now and posting two
				// event codes so another component shows the update popup. parseUpdateConfig
				// passes true; parseTechnicalConfig passes false.
				if (startAcititvy) {
					Log.d("Utility", "starting activity popup update");
					context.startActivity(intent);
				} else {
					Log.d("Utility", "sending ottobusevent CLEAR_POPUP");
					UiEventQueue.getInstance().postEventCode(
							(11117));
					Log.d("Utility", "sending ottobusevent REMOTEUPDATEPOPUP");
					UiEventQueue.getInstance().postEventCode(
							(11119));
				}

			}
		}

		/**
		 * Computes the MD5 signature of this app's own package through SignatureHelper and
		 * compares it with one fixed fingerprint string. Only an exact match returns true.
		 */
		public static boolean isSignedBuild(Context context) {

			String currentPackageSignature = SignatureHelper
					.getSignatureMd5(context.getPackageName(),
							context);

			// Check the signature of the app
			if (("A0:A8:34:0C:A4:F1:6D:BE:2E:90:3C:32:EA:A3:6E:C9")
					.equals(currentPackageSignature)) {
				return true;
			}
			return false;
		}

		/**
		 * Parses "dd-MM-yyyy HH.mm" in the device's default zone and re-formats the same instant
		 * as ISO-8601 UTC with milliseconds. On a device at UTC+2, a time of 14.30 comes out as
		 * 12:30:00.000Z. Text that fails to parse is returned unchanged.
		 */
		@SuppressLint("SimpleDateFormat")
		public static String parseDateToIsoUtc(CharSequence sDateToConvert) {
			String sDateConverted = sDateToConvert.toString();
			String dateFormatOfDb = "dd-MM-yyyy HH.mm";
			SimpleDateFormat sdfDateOfDb = new SimpleDateFormat(dateFormatOfDb);
			Date dtDateConverted = new Date();

			try {
				// Calendar.setTimeZone keeps the instant, so the clock shift comes only from the
				// UTC zone set on the output formatter.
				dtDateConverted = sdfDateOfDb.parse(sDateConverted);
				Calendar cal = Calendar.getInstance();
				// convert into utc
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				if (dtDateConverted != null)
					cal.setTime(dtDateConverted);

				Date finalDate = cal.getTime();
				SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				sDateConverted = utcFormat.format(finalDate);
			} catch (ParseException | PatternSyntaxException e) {
				if(e.getMessage()!=null){
					LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Utc or pattern syntax error "+ Log.getStackTraceString(e));
				}
			}
			return sDateConverted;
		}

		/**
		 * In offline mode the refresh popup is always requested. Online, it is requested only when
		 * GeneralConfig demands legacy location. Either way, showRefreshPopup still needs GPS to
		 * be enabled.
		 */
		public static void showPopupIfAllowed(Activity currentActivity, int sound_priority) {
			if (!AppFlags.isOfflineMode()) {
				GeneralConfig generalConfigInstance = GeneralConfig.getInstance();
				if (generalConfigInstance.isLegacyLocationRequired()) {
					showRefreshPopup(currentActivity, sound_priority);
				}
			} else {
				showRefreshPopup(currentActivity, sound_priority);
			}
		}

		/**
		 * Does nothing while GPS is off. Otherwise it opens a warning popup asking for an app
		 * restart and waits for its result under request code 1008.
		 */
		public static void showRefreshPopup(Activity curActivity, int sound_priority) {
			if (!GpsHelper.isGpsEnabled())
				return;
			final int popupCallingReqCode = 1008;
			Intent intent = new Intent(curActivity, Popup.class);
			// The demo-mode flag is copied into the intent before it is cleared, so the popup sees
			// the value from before this call.
			intent.putExtra("EXTRA_BG_FG_STATUS", AppFlags.isDemoMode());
			AppFlags.setDemoMode(false);
			intent.putExtra("EXTRA_BEEP", true);
			intent.putExtra("EXTRA_OK_NAVIGATION", true);
			intent.putExtra("EXTRA_SOUND_PRIORITY", sound_priority);
			intent.putExtra("POPUP_TITLE", curActivity.getResources().getString(R.string.title_popup_warning));
			intent.putExtra("POPUP_TEXT",
					curActivity.getResources().getString(R.string.message_please_restart_app));
			intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
			intent.putExtra("INTENT_POPUP_TEXTMESSAGING_TTS_BUTTON_ALLOWED", true);
			if(curActivity instanceof LoggedBaseActivity && ((LoggedBaseActivity) curActivity).isRotationLocked()) {
	    		intent.putExtra("DISALLOWROTATE", 1);
	    	}
			intent.putExtra("POPUP_REQ_CODE", popupCallingReqCode);
			curActivity.startActivityForResult(intent, popupCallingReqCode);

		}

		public static int getLastResult() {
			return lastResult;
		}

		public static void setLastResult(int result) {
			lastResult = result;
		}

		/**
		 * start counts seconds since the Y2K epoch. It is scaled to milliseconds and shifted by
		 * TimeUtility.Y2K_EPOCH_MILLIS to get a java Date. A null start throws
		 * NullPointerException when it is unboxed.
		 */
		public static String formatTimestamp(Long start, String format) {
			long startY2K = start;
			startY2K *= 1000; // convert to ms
			startY2K += TimeUtility.Y2K_EPOCH_MILLIS;
			Date date = new Date(startY2K);
			String timeZoneID = "Etc/Utc";
			SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
			timeZoneID = prefs.readString("TimeZone", timeZoneID);
			
			Locale locale = new Locale(LanguageRegistry.getInstance().getLanguageCode());
			DateFormat df = new SimpleDateFormat(format, locale);
			// The output uses the device's default zone and a locale built from the current
			// language code.
			df.setTimeZone(TimeZone.getDefault());
			return df.format(date);	
		}

		/**
		 * Returns dateToConvert as an ISO-8601 UTC string with milliseconds. Only the formatter's
		 * UTC zone changes the printed fields.
		 */
		public static String formatUtcIso(Date dateToConvert) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateToConvert);
			// convert into utc
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date finalDate = cal.getTime();
			SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			return utcFormat.format(finalDate);
		}
		
	/**
	 * Builds a display string such as "Mon, 14/06 09:30" in the zone stored under "TimeZone",
	 * falling back to the device zone. A null or zero start gives "". A null or zero end gives the
	 * start alone. Any other end is handled by formatDateRange.
	 */
	public static String formatDateTime(Long start, Long end) {
		if (start == null || start == 0)
			return "";

		// Same Y2K-seconds-to-milliseconds conversion as formatTimestamp.
		long startY2K = start;
		startY2K *= 1000; // convert to ms
		startY2K += TimeUtility.Y2K_EPOCH_MILLIS;
		Date date = new Date(startY2K);
		String timeZoneID = TimeZone.getDefault().getID();
		SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
		timeZoneID = prefs.readString("TimeZone", timeZoneID);
		Locale locale = new Locale(LanguageRegistry.getInstance().getLanguageCode());
		DateFormat df = new SimpleDateFormat("EEE, dd/MM HH:mm", locale);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneID));
		String dateTimeString = df.format(date);

		// end is null or end == 0
		if (end == null || end == 0) {
			// A midnight start keeps only its text before "00:00", so "Mon, 14/06 00:00" becomes
			// "Mon, 14/06 " with the trailing space kept.
			if (dateTimeString.contains("00:00"))
				dateTimeString = dateTimeString.substring(0,
						dateTimeString.indexOf("00:00"));
			return dateTimeString;
		}
		return formatDateRange(end, timeZoneID, dateTimeString, df, locale);
	}

	/**
	 * Compares the first ten characters, the weekday and day/month part, to tell same-day from
	 * multi-day ranges. Different days print both day parts when both times are midnight, or else
	 * the full start and end. The same day prints the day only when both are midnight, or else
	 * appends the end time as HH:mm. This assumes dateTimeString is at least ten characters, as
	 * formatDateTime's pattern produces.
	 */
	public static String formatDateRange(Long end, String timeZoneID,
												 String dateTimeString, DateFormat df, Locale locale) {

		// The end value uses the same Y2K-seconds encoding as the start.
		long endY2K = end;
		endY2K *= 1000; // convert to ms
		endY2K += TimeUtility.Y2K_EPOCH_MILLIS;
		Date endDate = new Date(endY2K);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneID));
		String endDateTimeString = df.format(endDate);

		// do not show the time if it is midnight
		if (!endDateTimeString.substring(0, 10).equals(
				dateTimeString.substring(0, 10))) {
			// For a multi-day planned event, show both days in "start"
			if (dateTimeString.contains("00:00")
					&& endDateTimeString.contains("00:00"))
				dateTimeString = dateTimeString.substring(0,
						dateTimeString.indexOf("00:00"))
						+ " - "
						+ endDateTimeString.substring(0,
						dateTimeString.indexOf("00:00"));
			else
				dateTimeString += " - " + endDateTimeString;
		} else {
			// For a same-day event, we show the end time after the start.
			// If the start and end time are exactly midnight, omit it.
			if (dateTimeString.contains("00:00")
					&& endDateTimeString.contains("00:00"))
				dateTimeString = dateTimeString.substring(0,
						dateTimeString.indexOf("00:00"));
			else {
				// A separate HH:mm formatter, in the same zone and locale, keeps the date from
				// repeating for a same-day range.
				SimpleDateFormat endTimeFormat = new SimpleDateFormat("HH:mm",
						locale);
				endTimeFormat.setTimeZone(TimeZone.getTimeZone(timeZoneID));
				String endTimeString = endTimeFormat.format(endDate);
				dateTimeString += " - " + endTimeString;
			}
		}

		return dateTimeString;

	}

		/**
		 * Parses the whole string as XML and returns every element with the given tag name. Any
		 * failure, including a null xmlString, is logged and returns null, so callers must check
		 * for null. getBytes uses the platform's default charset.
		 */
		public static NodeList parseXmlNodes(String elementName, String xmlString) {
			NodeList nodeList = null;

			try {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				// Wrapping the bytes in an InputSource lets DocumentBuilder read from memory
				// rather than from a file or URL.
				InputSource is = new InputSource(new ByteArrayInputStream(
						xmlString.getBytes()));
				Document doc = dBuilder.parse(is);
				doc.getDocumentElement().normalize();

				nodeList = doc.getElementsByTagName(elementName);

			} catch (Exception ex) {
				Log.e("Utility",Log.getStackTraceString(ex));
			}

			return nodeList;
		}

		/**
		 * Returns the dBm of a registered cell, or 0 when fine-location permission is missing, no
		 * cell info is available, or any exception occurs. When several cells are registered, the
		 * last of a handled type in the list wins, because each one overwrites dbmVal.
		 */
		public static int getCellSignalDbm(Context context) {

			int dbmVal = 0;
			int result = 0;
			try {

				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// getAllCellInfo needs ACCESS_FINE_LOCATION, so the method returns early instead
				// of letting the call throw SecurityException.
				if (androidx.core.content.ContextCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return 0;
				}
				List<CellInfo> infos = telephonyManager
						.getAllCellInfo();
				if (infos == null)
					return 0;
				if (infos.isEmpty())
					return 0;
				// result is only the loop index; it is not returned.
				for (result = 0; result < infos.size(); result++) {
					if (!infos.get(result).isRegistered())
						continue;
					if (infos.get(result) instanceof CellInfoWcdma)
						dbmVal = ((CellInfoWcdma) infos.get(result))
								.getCellSignalStrength().getDbm();
					else if (infos.get(result) instanceof CellInfoGsm)
						dbmVal = ((CellInfoGsm) infos.get(result))
								.getCellSignalStrength().getDbm();
					else if (infos.get(result) instanceof CellInfoLte)
						dbmVal = ((CellInfoLte) infos.get(result))
								.getCellSignalStrength().getDbm();
					else if (infos.get(result) instanceof CellInfoCdma)
						dbmVal = ((CellInfoCdma) infos.get(result))
								.getCellSignalStrength().getDbm();

				}

			} catch (Exception e) {
				android.util.Log.e("Utility", e.toString());
			}

			return dbmVal;
		}

		/**
		 * Collects the "name" field of each object in order. A blank name becomes the hyphen
		 * string. An entry that fails JSON access is logged and skipped, so the list can be
		 * shorter than the array.
		 */
		public static ArrayList<String> getNames(JSONArray jsonArray, Context context) {
			ArrayList<String> customerNames = new ArrayList<>();
			if (jsonArray == null || !(jsonArray.length() > 0))
				return customerNames;

			for (int i = 0; i < jsonArray.length(); i++) {

				try {
					String customerName = jsonArray.getJSONObject(i).getString("name");
					if (!TextUtils.isEmpty(customerName.trim()))
						customerNames.add(customerName);
					else
						customerNames.add(context.getString(R.string.hyphen));

				} catch (JSONException e) {
					Log.e("Utility", "JSON exception", e);
				}

			}
			return customerNames;
		}

		/**
		 * The limit comes first from planning config key "207", slot 0. When that is empty or "0",
		 * it is taken from the item's comment section ["207":N]: a comment 'x ["207":12] y' gives
		 * 12. Non-numeric text in either source throws NumberFormatException.
		 */
		public static int getParsedLimit(long id, LocationLevel locationlevel, PlanningItemBase itemBase) {

			String []configuration = PlanningConfig.getInstance().getPlanningValues("207",id, locationlevel);
			int tripLimit = 0;
			if (!configuration[0].isEmpty()) {
				tripLimit = Integer.parseInt(configuration[0]);
			}

			if (tripLimit == 0) {
			String commentString = itemBase.getComment();
			// Line breaks are removed first because matchesPattern and extractBetween work on a
			// single line of text.
			String commentTemp = commentString.replaceAll("\\R", "");
			String configValue = new Utility().parseConfig207Value(commentTemp);
			if (!TextUtils.isEmpty(configValue))
				tripLimit = Integer.parseInt(configValue);
			}
			return tripLimit;
		}

		public static boolean hasItems(JSONArray jsonArray) {
			return (jsonArray != null && jsonArray.length() > 0);
		}

		/**
		 * Returns null for a null or empty array. For one entry it returns its name, or the hyphen
		 * string when blank. For two or more it returns the "more" string. A JSON failure on the
		 * single entry also returns null.
		 */
		public static String getFirstName(Context context, JSONArray jsonArray) {
			if (jsonArray == null || !(jsonArray.length() > 0))
				return null;
			if (jsonArray.length() == 1) {
				try {
					String customerName = jsonArray.getJSONObject(0).get("name").toString();
					if (customerName != null && !TextUtils.isEmpty(customerName.trim()))
						return customerName;
					else
						return context.getString(R.string.hyphen);

				} catch (JSONException e) {
					Log.e("Utility", "JSON exception", e);
				}
			} else {
				return context.getResources().getString(R.string.more);
			}
			return null;
		}

		/**
		 * Reads the trailer-temperature settings for configType and returns the integer at index
		 * key, through the same rules as parseConfigInt.
		 */
		public static int getIntConfigFromDb(String configType, int key ) {
			String[] values = PlanningConfig.getInstance().getTrailerTemperature(configType);
			return parseConfigInt(values, key);
		}

		/**
		 * Same as getIntConfigFromDb, but reads the global settings array.
		 */
		public static int getConfigInt(String configType, int key) {
			String[] values = PlanningConfig.getInstance().getGlobalSettings(configType);
			return parseConfigInt(values, key);
		}

		/**
		 * Returns 0 for a null or empty array, an index past the end, a blank entry or a
		 * non-integer entry. Surrounding spaces are trimmed: {"5", " 12 "} with key 1 gives 12.
		 */
		public static int parseConfigInt(String[] globalSettings, int key) {

			int sampleCount = 0;
			if (globalSettings == null || globalSettings.length == 0)
				return sampleCount;
			// key + 1 <= length is the bounds check for a zero-based index.
			if (globalSettings.length >= key + 1) { //java arrays are zero based
				String str = globalSettings[key];
				if (!TextUtils.isEmpty(str)) {

					try {
						sampleCount = Integer.parseInt(str.trim());
					} catch (NumberFormatException e) {
						Log.e("Utility", "Exception while parsing integer", e);
					}
					if(key==18){
						android.util.Log.d("abcd", "getProcessedConfig: index = "+key );
					}
				}
			}
			return sampleCount;
		}

		/**
		 * Reads "general" setting index 10 (0 when unset) and converts it with
		 * TimeUtility.toHalfHourSlots.
		 */
		public static int getGeneralIntValue() {
			int generalValue;
			generalValue = Utility.getConfigInt("general", 10);

			return TimeUtility.toHalfHourSlots(generalValue) ;
		}

		/**
		 * Removes every "[L]" from the record's identification name. Only when there is none does
		 * it remove "[l]" instead, so a name holding both loses only the upper-case tags.
		 */
		public static String stripLanguageTags(DeliveryRecord deliveryRecords) {


			String recordText = "";
			// the value between the tags
			if(deliveryRecords.getIdentification().getName().contains("[L]"))
				recordText = deliveryRecords.getIdentification().getName().replace("[L]", "");
			else if(deliveryRecords.getIdentification().getName().contains("[l]"))
				recordText = deliveryRecords.getIdentification().getName().replace("[l]", "");
			else
				recordText = deliveryRecords.getIdentification().getName();
			return recordText;
		}

		public static boolean isEmulator() {
			return false;
		}

		/**
		 * When the newline-stripped comment holds a ["207":N] section, that text is returned with
		 * the section removed. Otherwise the original string is returned with its line breaks
		 * intact.
		 */
		public static String extract207Section(String string) {
			String tempComment = string.replaceAll("\\R", "");
			Utility tempUtility=new Utility();
			if(tempUtility.matchesPattern(tempComment, "\"207\"")) {
				// This removes the ["207":...] section from the comment
				string = tempUtility.removeMatchedSection(tempComment, "[\"207\":");
			}
			return string;
		}

		/**
		 * Rebuilds the full marker-value-bracket text, for example ["207":12], and deletes every
		 * copy of it from the input.
		 */
		public final String removeMatchedSection(String commentValueToParse, String regex) {
			String extractedValue = extractBetween(commentValueToParse, regex);
			String actionCode = regex + extractedValue + "]";
			return commentValueToParse.replace(actionCode, "");
		}

		/**
		 * Returns the digits after the ["207": marker, or "" when the comment has no such section.
		 */
		public String parseConfig207Value(String commentTemp) {
			String id207 = "";
			if(matchesPattern(commentTemp, "\"207\"")) {
				id207 = extractBetween(commentTemp, "[\"207\":");
			}
			return id207;
		}

		/**
		 * Returns the text between the end of the first regex occurrence and the first ']' in
		 * value. regex is used as plain text. The first ']' must come after the marker, or
		 * substring throws StringIndexOutOfBoundsException.
		 */
		public final String extractBetween(String value, String regex) {
			int lenStr = regex.length();
			return value.substring(value.indexOf(regex) + lenStr, value.indexOf(']'));
		}

		public final boolean matchesPattern(String value, String regex) {
			// Matches the whole value: optional leading text, a literal '[', regex, ':', one or
			// more digits, an optional ']', then at least one more character. A section with no
			// text after it therefore fails to match, unless its closing ']' is counted as that
			// last character.
			String pattern = "^(.+?)?\\[" + regex + "\\:\\d+\\]?((.|\\n)+?)";
			Pattern r = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

			return r.matcher(value).matches();
		}

	/**
	 * Returns the ID stored under "UNIQUE_APP_ID". If none is stored yet, it creates a random UUID
	 * string, saves it and returns it. Later calls then return the same value.
	 */
	public static String getOrCreateUniqueId() {

		String id;
		SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
		id = prefs.readString("UNIQUE_APP_ID", null);
		if (id == null) {

			synchronized (uuidLock) {
				UUID uuid = UUID.randomUUID();
				id = uuid.toString();
				LogUtility.log("Utility", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Retrieve UUID -> id = "
						+ id);

				prefs.putString("UNIQUE_APP_ID", id);
			}

		}
		return id;
	}

	public static void setSessionId(String sessionid) {

		sessionId = sessionid;
	}

	/**
	 * Returns the stored primary language code, or "en" when it is missing or empty.
	 */
	public static String getLanguageCode(){
	    SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        if(prefs.getString("getLastPrimaryLanguageCode", null) != null && prefs.getString("getLastPrimaryLanguageCode", null).isEmpty() ==false){
            return prefs.getString("getLastPrimaryLanguageCode", null);
        }
        return  "en";
    }

    /**
     * Returns the stored primary language name, or "English" when it is missing or empty.
     */
    public static String  getLanguageName(){
	    SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
	    if(prefs.getString("getLastPrimaryLanguageByName", null) != null && prefs.getString("getLastPrimaryLanguageByName", null).isEmpty() ==false){
	        return prefs.getString("getLastPrimaryLanguageByName", null);
        }
        return  "English";
    }

	/**
	 * Clears CURRENT_USER and refreshes the planning overview when "atHome" setting index 1 is 0
	 * (or unset) or the caller forces it. The new Utility instance exists only to reach the
	 * injected planningService.
	 */
	public static void resetCurrentUser(boolean forceRetrieve) {

		if(getConfigInt("atHome", 1) == 0 || forceRetrieve) {
		    SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("CURRENT_USER", "");
			new Utility().planningService.refreshPlanningOverview();
		}
	}

	/**
	 * Reports "WifiData" or "MobileData" for the active network, and "" when there is none or it
	 * is another type.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WifiData";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "MobileData";
			}
		}
		return "";
	}

	public static double getWifiSignalPercent(Context context) {
		double wifiSignalPercent = 0;                    //initializing value to 0
		// calculateSignalLevel with 10 levels returns 0 to 9, so the percentage moves in steps of
		// 10 from 0 to 90: level 7 gives 70.0. Any exception, such as a missing Wi-Fi service,
		// gives 0.0.
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// returns value from -100(i.e.wifi level low) to 0(i.e. wifi level high)
			int signalMetrics = wifiManager.getConnectionInfo().getRssi();
			//converting RSSI value to Percent
			// converting value in range of 0-10
			wifiSignalPercent = WifiManager.calculateSignalLevel(signalMetrics, 10);
			//converting value in range of 0-10 to the % value.
			wifiSignalPercent = (wifiSignalPercent / 10.0) * 100.0;
		}catch (Exception ex){
			return 0.0;
		}
		return wifiSignalPercent;
	}

	/**
	 * The scan-state filter is a ';'-separated list of "0"/"1" flags. The entry at index flag is
	 * flipped: "0" becomes "1", and anything else becomes "0". Toggling index 1 of "1;0;1" stores
	 * "1;1;1". An index past the split array throws ArrayIndexOutOfBoundsException.
	 */
	public static void toggleFlag(int flag) {
		String str = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext());
		String[] temp = str.split(";");
		if(temp[flag].equals("0"))
			temp[flag] = "1";
		else
			temp[flag] = "0";
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<=temp.length - 1;i++) {
			sb.append(temp[i]);
			if(i!=temp.length-1)
				sb.append(";");
		}

		SharedPreferencesUtility.setScanStateFilter(FlexApplication.getAppContext(), sb.toString());
	}

	/**
	 * Filter slot 0 keeps items with no scans. Slot 1 keeps scanned items whose planning id passes
	 * isSentinelTimestamp. Slot 2 keeps the other scanned items. With filter "1;0;0" only
	 * unscanned items remain.
	 */
	public static List<ProductScanInfo> filterByType(List<ProductScanInfo> data) {

		String str = SharedPreferencesUtility.getScanStateFilter(FlexApplication.getAppContext());
		String[] temp = str.split(";");


		// All-on and all-off both mean no filtering, and the caller's own list is returned rather
		// than a new one.
		if("0;0;0".equals(str) || "1;1;1".equals(str))
            return data;

		List<ProductScanInfo> result = new ArrayList<>();
		for(ProductScanInfo productScan: data) {

			if(productScan.getScanCount() > 0) {
				if(Utility.isSentinelTimestamp(productScan.getProductInfo().getPlanningId())){   // Display pending with planned, off-plan
					if(temp[1].equals("1"))
					result.add(productScan);
				}
				else{
					if(temp[2].equals("1"))
					result.add(productScan);
				}

			}
			else if(temp[0].equals("1"))
				result.add(productScan);

		}
		return result;

	}

	/**
	 * True for values at or below one fixed negative bound. filterByType applies it to planning
	 * ids.
	 */
	public static boolean isSentinelTimestamp(long value) {
		return value <= -8070450532247928833L;
	}

	/**
	 * Sets demo mode to the opposite of offline mode, then relaunches the app's launcher activity.
	 * The new-task and reset-if-needed flags bring an existing task to the front rather than
	 * stacking a new copy.
	 */
	public static void bringAppToForeground() {
		AppFlags.setDemoMode(!AppFlags.isOfflineMode());
		final int flag = Intent.FLAG_ACTIVITY_NEW_TASK    // launch in a new Task
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED; // reset task if it already exists
		final Context context = FlexApplication.getAppContext();
		PackageManager pm = context.getPackageManager();

		String packageName = context.getPackageName();
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			// Clearing the package and calling setFlags (not addFlags) replace whatever the launch
			// intent carried with exactly these two flags.
			launchIntent.setPackage(null);
			launchIntent.setFlags(flag);
			LogUtility.log("Utility", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Forcing app to the foreground: " + packageName);
			FlexApplication.getAppContext().startActivity(launchIntent);
		}
	}


	public static long absoluteValue(Long value) {

		if (value < 0) {
			return (value * -1);
		}
		return value;
	}

	/**
	 * With checkRequired false it reports a SIM without asking. Otherwise every SIM state except
	 * ABSENT counts as present, including locked or not-ready states. A missing TelephonyManager
	 * counts as absent.
	 */
	public static boolean hasSimCard(boolean checkRequired) {
		if (!checkRequired)
			return true;
		TelephonyManager telMgr = (TelephonyManager) FlexApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		boolean isSimReady = telMgr != null && telMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
		if (!isSimReady)
			LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER, "SIM card is not present so not connecting to server");
		return isSimReady;
	}

	/**
	 * Positive values are negated. Zero and negative values are returned unchanged.
	 */
	public static long toNegative(long value) {
		return value > 0 ? value * -1 : value;
	}

	public static long doubleCapped(long value) {
		return Math.min(value * 2, Long.MAX_VALUE);
	}

	/**
	 * Whole-string match against Android's WEB_URL pattern. A partial match inside longer text
	 * does not count.
	 */
	public static boolean isValidUrl(String url) {
		return Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * True whenever "SettingPictureSize" holds anything other than "0", its default.
	 */
	public static boolean isPictureSizeSet() {
		return !SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
				.readString("SettingPictureSize", "0").equals("0");
	}

	/**
	 * Starts one popup activity per delivery record, each carrying that record as "PopupValue" and
	 * the list's completion state. A null list starts nothing. CLEAR_TOP removes activities above
	 * an existing popup instance.
	 */
	public static void showNewDocumentPopups(Activity currentActivity, ItemList item) {
		Log.d("APP_FRONT ","showNewDocumentPopup Called");
		List<DeliveryRecord> docs = item.getItems();
		if (docs == null)
			return ;
		for(DeliveryRecord doc  :docs)
		{
			Intent newDocumentPopup = new Intent(currentActivity,Popup.class);
			newDocumentPopup.putExtra("POPUP_TITLE", currentActivity.getString( R.string.title_new_document));
			newDocumentPopup.putExtra( "POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
			newDocumentPopup.putExtra("POPUP_TEXT", currentActivity.getString(R.string.message_document));
			newDocumentPopup.putExtra("EXTRA_OK_NAVIGATION", true);
			newDocumentPopup.putExtra("EXTRA_BEEP", true);
			newDocumentPopup.putExtra("EXTRA_BG_FG_STATUS", item.isComplete());
			newDocumentPopup.putExtra("FeatureType", ReportItemType.DOCUMENT.toString());
			newDocumentPopup.putExtra("PopupValue", doc);


			newDocumentPopup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			currentActivity.startActivity(newDocumentPopup);
		}

	}

	/**
	 * Does nothing while GPS is off or context is null. Otherwise it reads the "Update" object
	 * from the stored technical configuration, saves the current and required versions, and runs
	 * checkVersionAndPrompt so that the popup activity starts directly.
	 */
	public static void parseUpdateConfig(Context context) {
		if (!GpsHelper.isGpsEnabled())             /* Not showing Update popup when GPS is off*/
			return;
		SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
		String technicalconfiguration = prefs.readString("TechnicalConfig",
				"");
		if (context != null) {
			String downloadURL = "";
			String versionRequired = "";
			String versionCurrent = "";
			String versionFlag = "";
			// Slot order 0 URL, 1 flag, 2 required, 3 current must match the positions
			// checkVersionAndPrompt reads.
			String[] technicalConfigValues = new String[4];
			versionCurrent = PackageUtility.getVersionName();
			try {
				JSONObject obj = new JSONObject(technicalconfiguration);
				// retrieve the required version
				versionRequired = obj.getJSONObject("Update").getString(
						"VersionRequired");
				// retrieve the download url for the version
				downloadURL = obj.getJSONObject("Update").getString("DownloadURL");
				versionFlag = obj.getJSONObject("Update").getString("VersionFlag");

				// store the version and url in array
				technicalConfigValues[0] = downloadURL;
				technicalConfigValues[1] = versionFlag;
				technicalConfigValues[2] = versionRequired;
				technicalConfigValues[3] = versionCurrent;

				prefs.writeString("current_version", versionCurrent);
				prefs.writeString("required_version", versionRequired);

				LogUtility.log(LogLevel.LOGLEVEL_NORMAL,
						LogType.SERVER, "Required Version: "
								+ versionRequired + " - Download URL: "
								+ downloadURL + " - VersionFlag: "
								+ versionFlag + " - current version: "
								+ versionCurrent);

				checkVersionAndPrompt(context, technicalConfigValues, true);
			}

			catch (Exception ex) {
				// The messages org.json gives for a missing "Update" key and for an empty
				// configuration string are treated as normal and not logged. Other failures are
				// logged with a stack trace.
				if(ex.getMessage()!=null){
					if (!ex.getMessage().equals("No value for Update") && !ex.getMessage().equals("End of input at character 0 of ")) {
						LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
								"ParseTechnicalConfig crashes on parsing the update configuration in json " +
										Log.getStackTraceString(ex));
					}
				}


			}
		}
	}

	/**
	 * Method to return Timezone corrected timestamp.
	 * @param currentTime Timestamp
	 * @return Timezone corrected timestamp
	 */
	public static long toLocalTime(long currentTime) {

		// Adds the default zone's UTC offset at that instant to the millisecond value. On a device
		// at UTC+2 this adds 7,200,000, and during daylight saving the offset at that moment is
		// used.
		Calendar cal = Calendar.getInstance();
		String TIME_ZONE = cal.getTimeZone().getID();

		TimeZone tz = TimeZone.getTimeZone(TIME_ZONE);
		long offset = tz.getOffset(currentTime);
		return new Date(currentTime + offset).getTime();
	}

	public static void copyImageUri(Context applicationContext, Uri data, String targetPath) {
		// try-with-resources closes the content stream even when the copy fails. Failures are only
		// logged, so a caller cannot tell whether targetPath was written.
		try (InputStream is = applicationContext.getContentResolver().openInputStream(data)) {
			File resultFile = new File(targetPath);
			FileUtils.copyInputStreamToFile(is, resultFile);
		} catch (Exception ioex) {
			Log.e("Utility", "copyImageUriToPath()", ioex);
		}
	}

	/**
	 * A missing file is a no-op. A file that exists but cannot be deleted is logged and no
	 * exception is thrown.
	 */
	public static void deleteFile(String targetPath) {
		try {
			File deleteFile = new File(targetPath);
			if (deleteFile != null && deleteFile.exists())
				if (!deleteFile.delete()) {
					LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
							"Utility - deleteDocumentFromPath - file could not be deleted: "
									+ targetPath);
				}
		} catch (Exception e) {
			Log.e("Utility", "Exception while deleting temp file", e);
		}
	}
	/**
	 * Opens a pick-up warning popup, but only while GPS is on, and waits for its result under
	 * request code 1005. As in showRefreshPopup, the demo flag is copied into the intent before it
	 * is cleared.
	 */
	public static void showPopupForActivity(Activity currentActivity, int sound_priority) {
		if(!GpsHelper.isGpsEnabled())
			return;
		Intent popup = new Intent(currentActivity, Popup.class);
		popup.putExtra("EXTRA_BG_FG_STATUS", AppFlags.isDemoMode());
		AppFlags.setDemoMode(false);
		popup.putExtra("EXTRA_BEEP", true);
		popup.putExtra("EXTRA_OK_NAVIGATION", true);
		popup.putExtra("EXTRA_SOUND_PRIORITY", sound_priority);
		popup.putExtra("POPUP_TITLE", currentActivity.getResources().getString(R.string.title_popup_warning));
		popup.putExtra("POPUP_TEXT", currentActivity.getResources().getString(R.string.please_pick_up));
		popup.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
		popup.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
		popup.putExtra("INTENT_POPUP_TEXTMESSAGING_TTS_BUTTON_ALLOWED", false);
		popup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(currentActivity instanceof LoggedBaseActivity && ((LoggedBaseActivity) currentActivity).isRotationLocked()) {
    		popup.putExtra("DISALLOWROTATE", 1);
    	}
		currentActivity.startActivityForResult(popup, 1005);
	}

	/**
	 * On Android P (API 28) and later, reports ActivityManager.isBackgroundRestricted with a
	 * trailing ", ". On older versions the builder comes back empty.
	 */
	public static StringBuilder getBackgroundRestrictionInfo(Context context) {
		final StringBuilder backgroundRestriction_report = new StringBuilder();

		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			backgroundRestriction_report.append("isBackgroundRestricted = " + activityManager.isBackgroundRestricted()
					+ ", ");
		}
		return backgroundRestriction_report;
	}

	/**
	 * Stores the configuration's "CustomerId" number, as text, under the "CustomerID" preference.
	 * A missing key or an empty configuration leaves the preference untouched and is not logged.
	 */
	public static void parseCustomerId(String technicalconfiguration,
									   SharedPreferencesWrapper prefs) {
		try {
			JSONObject obj = new JSONObject(technicalconfiguration);
			// retrieve the customer id
			String customerId = String.valueOf(obj.getLong(
					"CustomerId"));
			prefs.writeString("CustomerID", customerId);
		}
		catch (Exception ex) {

			if(ex.getMessage()!=null){
				if (!ex.getMessage().equals("No value for CustomerId") && !ex.getMessage().equals("End of input at character 0 of ")) {
					LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
							"ParseTechnicalConfig crashes on parsing the CustomerID configuration in json " +
									Log.getStackTraceString(ex));
				}
			}
		}
	}

	/**
	 * Lists the activity names the injected listRepository returns for the plan item and opens a
	 * list popup that requires a choice, passing the previous selection. When the repository
	 * returns null, no popup is shown. Request code 1253 is both an extra and the code the result
	 * comes back under.
	 */
	public static void showListPopup(Activity activity, long previousSelection, PlanItem item, String listPopupTitle) {
		ArrayList<String> list = new ArrayList<>();
		List<NamedEntity> activities = new Utility().listRepository.getActivitiesFor(item);
		if (activities == null)
			return;
		// Pre-sizing to the activity count avoids growing the list while the names are copied.
		list.ensureCapacity(activities.size());
		for (NamedEntity namedEntity : activities) {
			list.add(namedEntity.name);
		}
		Intent intent = new Intent(activity, Popup.class);
		intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.getCode());
		intent.putStringArrayListExtra("POPUP_LIST", list);
		intent.putExtra("POPUP_TITLE", listPopupTitle.trim());
		intent.putExtra("POPUP_TEXT", activity.getResources()
				.getString(R.string.select_list));
		intent.putExtra("POPUP_LIST_PREVIOUSSELECTION", previousSelection);
		intent.putExtra("KEY_MUST_CHOICE", true);
		intent.putExtra("NO_EMPTY_COMMENT", 0);
		intent.putExtra("REQ_CODE", 1253);
		intent.putExtra("KEY_DAILOG", 7);
		activity.startActivityForResult(intent, 1253);
	}

	public static boolean isPlanningEnabled() {
		return false;
	}

	/**
	 * Registrations are in use when the "atWork" setting at index 5 is 2, the level at which the
	 * unplanned-activities screen offers registrations.
	 */
	public static boolean isRegistrationEnabled() {
		return getConfigInt("atWork", 5) == 2;
	}

	/**
	 * Three entries give "A, B and C" with one suffix. Two give "A and B" with another. Any other
	 * size uses only the first entry, so an empty list throws IndexOutOfBoundsException.
	 */
	public static String buildSelectionMessage(List<String> insertActivityList) {

		if (insertActivityList.size() == 3) {
			return FlexApplication.getAppContext().getString(R.string.you_have_selected)
					+ " " + insertActivityList.get(0) + ", " + insertActivityList.get(1)
					+ " " + FlexApplication.getAppContext().getString(R.string.and) + " "
					+ insertActivityList.get(2) + " " + FlexApplication.getAppContext().getString(R.string.and_plus_for_found_activity);
		} else if (insertActivityList.size() == 2) {
			return FlexApplication.getAppContext().getString(R.string.you_have_selected)
					+ " " + insertActivityList.get(0) + " " + FlexApplication.getAppContext().getString(R.string.and)
					+ " " + insertActivityList.get(1) + " "
					+ FlexApplication.getAppContext().getString(R.string.and_plus_activities_selected);
		} else {
			return FlexApplication.getAppContext().getString(R.string.you_have_selected)
					+ " " + insertActivityList.get(0) + " "
					+ FlexApplication.getAppContext().getString(R.string.and_plus_activities_selected);
		}
	}

	public static boolean isTestBuild() {
		return false;
	}

	/**
	 * Builds a one-line log description: action, data URI, then each extra as key=value, separated
	 * by spaces. A null intent gives "".
	 */
	public static String describeIntent(Intent intent) {
		if (intent == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("action: ").append(intent.getAction());
		sb.append(" data: ").append(intent.getDataString());
		sb.append(" extras: ");
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				sb.append(key).append("=").append(intent.getExtras().get(key)).append(" ");
			}
		}

		return sb.toString();
	}

	public static boolean isTabletMode() {
		return false;
	}

	/**
	 * Requires the unplanned action id, its selection time and its state to be all non-empty in
	 * preferences, the state to be "UA_STARTING", and isPlanningEnabled to be true.
	 */
	public static boolean isUnplannedActionStarting() {
		boolean plannedStarted;
		boolean hasValue;
		final boolean isPlanningEnabled = isPlanningEnabled();

		SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
		String actionId = prefs.readString("UnplannedActionId", null);
		String startTime= prefs.readString("UnplannedActionSelectionTime", null);
		String actionState = prefs.readString("UnplannedActionState", null);

		if (!TextUtils.isEmpty(actionId) &&
				!TextUtils.isEmpty(startTime) &&
				!TextUtils.isEmpty(actionState))
			hasValue = true;
		else
			hasValue = false;

		plannedStarted = "UA_STARTING".equals(actionState);
		return isPlanningEnabled && hasValue && plannedStarted;
	}

	/**
	 * Copies the configuration's "interfacePermissions" string into the preference of the same
	 * name. A missing key or an empty configuration is skipped without logging.
	 */
	public static void parseInterfacePermissions(String technicalconfiguration,
												 SharedPreferencesWrapper prefs) {
		try {
			JSONObject obj = new JSONObject(technicalconfiguration);
			// retrieve the interface permissions
			String permissions = obj.getString(
					"interfacePermissions");

			prefs.writeString("interfacePermissions", permissions);
		}
		catch (Exception ex) {

			if(ex.getMessage()!=null){
				if (!ex.getMessage().equals("No value for interfacePermissions") && !ex.getMessage().equals("End of input at character 0 of ")) {
					LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
							"ParseTechnicalConfig crashes on parsing the interfacePermissions configuration in json " +
									Log.getStackTraceString(ex));
				}
			}
		}
	}

	/**
	 * Empties the planning entry tables only.
	 */
	public static void clearPlanningTables() {
		Log.d("Utility", "clearPlanningEntryTables");
		PlanningEntryManager.getInstance().cleanPlanningEntryTables();
	}
	/**
	 * Empties the planning entry tables and then every stored picture.
	 */
	public static void clearPlanningData() {
		Log.d("Utility", "clearPlanningAfterCleanDb");
		PlanningEntryManager.getInstance().cleanPlanningEntryTables();
		PictureDal.getInstance().clearAll();

	}

	/**
	 * Runs the update check as parseUpdateConfig does, but without the GPS check and in the mode
	 * that posts events instead of starting the popup. After that it always stores the customer id
	 * and interface permissions, even when context is null. Additional scan models are loaded only
	 * when from is 35 or 9.
	 */
	public static void parseTechnicalConfig(Context context, int from) {
		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "Utility.ParseTechnicalConfig called from " + from);
		// Version Check Begin //
		String downloadURL;
		String versionRequired;
		String versionCurrent;
		String versionFlag;
		String technicalconfiguration = SharedPreferencesUtility.getTechnicalConfig();
		SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
		if (context != null) {
			String[] technicalConfigValues = new String[4];
			// Unlike parseUpdateConfig, the version name is read through the given context.
			versionCurrent = PackageUtility.getVersionName(context);
			try {

				JSONObject obj = new JSONObject(technicalconfiguration);

				// retrieve the required version
				versionRequired = obj.getJSONObject("Update").getString("VersionRequired");

				// retrieve the download url for the version
				downloadURL = obj.getJSONObject("Update").getString("DownloadURL");
				versionFlag = obj.getJSONObject("Update").getString("VersionFlag");

				// store the version and url in array
				technicalConfigValues[0] = downloadURL;
				technicalConfigValues[1] = versionFlag;
				technicalConfigValues[2] = versionRequired;
				technicalConfigValues[3] = versionCurrent;

				prefs.writeString("current_version", versionCurrent);
				prefs.writeString("required_version", versionRequired);

				LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Required Version: "
						+ versionRequired + " - Download URL: "
						+ downloadURL
						+ " - VersionFlag: " + versionFlag + " - current version: " + versionCurrent);

				// false selects event posting, so no activity is started from this path.
				checkVersionAndPrompt(context, technicalConfigValues, false);
			} catch (Exception ex) {
				if (ex.getMessage() != null) {
					if (!ex.getMessage().equals("No value for Update") && !ex.getMessage().equals("End of input at character 0 of ")) {
						LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
								"ParseTechnicalConfig crashes on parsing the update configuration in json " +
										Log.getStackTraceString(ex));
					}
				}
			}
		}
		// Version Check End //

		//CustomerParseBegin
		parseCustomerId(technicalconfiguration,prefs);
		//end
		//Interface parseBegin
		parseInterfacePermissions(technicalconfiguration,prefs);
		//end
		/*ADDITIONAL SCAN MODELS Start*/
		if ((from == 35 || from == 9)) {
			// Only JSONException is caught here. A missing or empty AdditionalScanModel entry is
			// normal and not logged.
			try {
				JSONObject obj = new JSONObject(technicalconfiguration);
				LogUtility.log("Utility", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "Generic settings Technical Configuration json- "+ obj.toString());
				// The array is handed to ScanMethodDetector as it is.
				ScanMethodDetector.setAdditionalScanModels(obj
						.getJSONArray("AdditionalScanModel"));

			} catch (JSONException ex) {
				// Perhaps there are no additional scan models
				if (ex.getMessage() != null) {
					if (!ex.getMessage().equals("No value for AdditionalScanModel")
							&& !ex.getMessage().equals("End of input at character 0 of ")) {
						LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
								"ParseTechnicalConfig crashes on parsing the AdditionalScanModel in json " +
										Log.getStackTraceString(ex));
					}
				}
			}
		}
		/* ADDITIONAL SCAN MODELS Stop */
	}

}
