/*
 * Handles scanning for pairing: every camera-decoded or manually typed barcode goes through
 * processBarcode. "SP-" service codes build a JsonParserRemoteServiceOperations for the stored
 * IMEI and process it. Fixed text commands export, share or delete logs. A launch with task_id
 * 1719 returns the scan to the caller as a setting value. Anything else goes to IdentifierParser:
 * a recognised code is sent to MainService as a pairing request, otherwise a tacho card popup
 * appears. Most branches report an analytics event through commandSender. Manual entry returns
 * through onActivityResult under request code 786.
 */
package com.galdavik.txflexapp.activities;

import app.context.FlexApplication;
import com.google.zxing.Result;
import app.codec.IdentifierParser;
import analytics.AnalyticsEvent;
import analytics.AnalyticsEventType;
import analytics.AnalyticsParam;
import tracking.DocumentResultCallbacks;
import app.files.AppDirectories;
import app.files.FilesUtility;
import app.planning.scanning.ScanningActivity;
import events.ConnectionEvent;
import app.util.BarcodeUtility;
import app.util.TimeUtility;
import app.util.Utility;

import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.CommunicationType;
import com.galdavik.txflexapp.parsers.JsonParserRemoteServiceOperations;
import com.galdavik.txflexapp.parsers.ServiceOperation;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;

public final class PairingActivity extends ScanningActivity {
	public DocumentResultCallbacks commandSender;

	@Override
	public void startManualBarcodePopup() 
	{
		Log.d("ScanningActivity", "button_manual_barcode pressed");

		Intent intent = new Intent(PairingActivity.this, Popup.class);
		intent.putExtra("POPUP_TITLE", getResources().getString(R.string.barcode_label_txt));
		intent.putExtra("POPUP_TEXT", getResources().getString(R.string.enter_barcode));
		intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode());

		// pass the intent extras on to the popup
		if(getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}

		// 786 is matched in onActivityResult, which feeds the typed value back into
		// processBarcode.
		startActivityForResult(intent, 786);
	}

  /**
   * Runs on the thread started in processBarcode and prefixes that thread's name with
   * "ExportLoggings_". The success text is added to the intent only after exportLoggings returns,
   * and the popup then opens with request code 1002.
   */
  public final void exportLogsInBackground(Intent intent) {

    String threadname = Thread.currentThread().getName();
    Thread.currentThread().setName("ExportLoggings_"+threadname);
    LogUtility.exportLoggings();

    intent.putExtra("POPUP_TEXT", getResources().getString(R.string.lb_exportLogsToSdCard));
    startActivityForResult(intent, 1002);
  }

  /**
   * Every analytics helper builds one event and hands it to commandSender.track.
   */
  public final void sendCustomCommand(String command) {

 		commandSender.track(new AnalyticsEvent.Builder(AnalyticsEventType.BARCODE_CUSTOM_COMMAND)
                .put(AnalyticsParam.COMMAND_NAME, command)
                .build()
        );
	}

	public final void sendBarcodeScanned(String commandName, String barcodeText)
	{
		commandSender.track(new AnalyticsEvent.Builder(AnalyticsEventType.BARCODE_SCANNED)
				.put(AnalyticsParam.COMMAND_NAME, commandName)
				.put(AnalyticsParam.BARCODE, barcodeText)
				.build()
		);
	}

	/**
	 * Uses the same BARCODE_SCANNED event type as sendBarcodeScanned, but carries SCAN_TYPE and
	 * IMEI_OBC instead of the command name and barcode.
	 */
	public final void sendScanImeiCommand(String scanType, String imetext)
	{
		commandSender.track(new AnalyticsEvent.Builder(AnalyticsEventType.BARCODE_SCANNED)
				.put(AnalyticsParam.SCAN_TYPE, scanType)
				.put(AnalyticsParam.IMEI_OBC, imetext)
				.build()
		);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {

		super.handleDecode(rawResult, barcode);
		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "PairingActivity scanned barcode "+rawResult.getText());

		// Control characters are stripped before matching, so all the comparisons in
		// processBarcode see cleaned text.
		String processedBarcode = BarcodeUtility.stripControlChars(rawResult.getText());
		processBarcode(processedBarcode);
}

	public void processBarcode(String processedBarcode)
	{
		Log.d("PairingActivity", "ProcessBarcode " + processedBarcode);
		JsonParserRemoteServiceOperations jsonParserRemoteServiceOperations = null;

		// The prefix check is case-sensitive, while the full comparisons inside use
		// equalsIgnoreCase. So "sp-unpair" matches SP-UNPAIR, but "Sp-UNPAIR" never enters this
		// branch.
		if (processedBarcode.startsWith("SP-") || processedBarcode.startsWith("sp-")) {
			final SharedPreferencesWrapper sharedPreference = SharedPreferencesWrapper
					.getInstance(FlexApplication.getAppContext());
			// The IMEI is read from "ImeiTxsky", and is an empty string when unset.
			String imei = sharedPreference.readString("ImeiTxsky", "");
			// The identifier is the scan time in seconds since 2000.
			long identifierLongValue = TimeUtility.getSecondsSince2000();
			ServiceOperation serviceOperation = ServiceOperation.UNKNOWN;
			CommunicationType communicationType = CommunicationType.UNKNOWN;

			// Every branch passes the same constant arguments. Only serviceOperation differs, plus
			// communicationType for the two switch codes; it stays UNKNOWN for the others.
			if ("SP-SOFT_KILL".equalsIgnoreCase(processedBarcode)) {
				serviceOperation = ServiceOperation.SOFT_KILL;
				jsonParserRemoteServiceOperations = new JsonParserRemoteServiceOperations(imei, identifierLongValue, 0, true, serviceOperation, communicationType, 0);
				sendScanImeiCommand("SP-SOFT_KILL", imei);
			} else if ("SP-HARD_KILL".equalsIgnoreCase(processedBarcode)) {
				serviceOperation = ServiceOperation.HARD_KILL;
				jsonParserRemoteServiceOperations = new JsonParserRemoteServiceOperations(imei, identifierLongValue, 0, true, serviceOperation, communicationType, 0);
				sendScanImeiCommand("SP-HARD_KILL", imei);
			} else if ("SP-UNPAIR".equalsIgnoreCase(processedBarcode)) {
				serviceOperation = ServiceOperation.UNPAIR;
				jsonParserRemoteServiceOperations = new JsonParserRemoteServiceOperations(imei, identifierLongValue, 0, true, serviceOperation, communicationType, 0);
				sendScanImeiCommand("SP-UNPAIR", imei);
			} else if ("SP-CLEAR_CACHE".equalsIgnoreCase(processedBarcode)) {
				serviceOperation = ServiceOperation.CLEAR_CACHE;
				jsonParserRemoteServiceOperations = new JsonParserRemoteServiceOperations(imei, identifierLongValue, 0, true, serviceOperation, communicationType, 0);
				sendScanImeiCommand("SP-CLEAR_CACHE", imei);
			} else if ("SP-SWITCH_COMMUNICATION_DIRECT".equalsIgnoreCase(processedBarcode)) {
				serviceOperation = ServiceOperation.SWITCH_COMMUNICATION;
				communicationType = CommunicationType.DIRECT;
				jsonParserRemoteServiceOperations = new JsonParserRemoteServiceOperations(imei, identifierLongValue, 0, true, serviceOperation, communicationType, 0);
				sendScanImeiCommand("SP-SWITCH_COMMUNICATION_DIRECT", imei);
			} else if ("SP-SWITCH_COMMUNICATION_INDIRECT".equalsIgnoreCase(processedBarcode)) {
				serviceOperation = ServiceOperation.SWITCH_COMMUNICATION;
				communicationType = CommunicationType.INDIRECT;
				jsonParserRemoteServiceOperations = new JsonParserRemoteServiceOperations(imei, identifierLongValue, 0, true, serviceOperation, communicationType, 0);
				sendScanImeiCommand("SP-SWITCH_COMMUNICATION_INDIRECT", imei);
			}

			// An unknown SP- code leaves the parser null. Nothing is processed and no event is
			// sent, and control falls through to the task_id and IdentifierParser checks below.
			if (jsonParserRemoteServiceOperations != null) {
				jsonParserRemoteServiceOperations.processMessage();
			}
		}

		else if ("exportlogs".equals(processedBarcode)) {
			sendCustomCommand("exportlogs");
			
			String state = Environment.getExternalStorageState();
			Intent intent = new Intent(PairingActivity.this, Popup.class);
			intent.putExtra("POPUP_TITLE", getResources().getString(R.string.barcode_label_txt));
			intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());

			// pass the intent extras on to the popup
			if(getIntent() != null && getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}

			// "mounted" is the value of Environment.MEDIA_MOUNTED. Only then does the export run,
			// on a new thread; otherwise the popup opens at once with the no-SD-card text.
			if ("mounted".equals(state)) {
				new Thread(() -> exportLogsInBackground(intent)).start();
			} else {
				intent.putExtra("POPUP_TEXT", getResources().getString(R.string.lb_exportLogsNoSdCard));
				startActivityForResult(intent, 1002);
			}
			// finish is called immediately in both cases, without waiting for the export thread.
			finish();
			return;
		}

		else if ("sharerawlogs".equalsIgnoreCase(processedBarcode)) {
			sendCustomCommand("sharerawlogs");
			shareRawLogs();
			return;
		}
		else if ("deleterawlogs".equalsIgnoreCase(processedBarcode)) {
			sendCustomCommand("deleterawlogs");
			LogUtility.deleteRawLogFile();
			Toast.makeText(FlexApplication.getAppContext(), "Deleted Raw log file and disabled Raw Log Config", Toast.LENGTH_SHORT).show();
			return;
		}

		// hasExtra guards the default 0 of getIntExtra, so only an explicit 1719 takes this path.
		// The barcode is returned under SCAN_SETTING_VALUE with RESULT_OK.
		if (getIntent().hasExtra("task_id") && getIntent().getIntExtra("task_id", 0) == 1719) {
			Log.d("PairingActivity", "RESULT_OK For Special Setting");
			sendBarcodeScanned("SCAN_SETTING_VALUE", processedBarcode);
			Intent data = new Intent();
			data.putExtra("SCAN_SETTING_VALUE", processedBarcode);
			setResult(RESULT_OK, data);
			finish();
			return;
		}

		// A null parse result means the text is not a pairing code.
		if(new IdentifierParser(processedBarcode).parse() == null)
		{
			// barcode was not recognized as a pairing code
			showTachoCardPopup();
		} else
		{
			sendBarcodeScanned("NewBarcode", processedBarcode);
			Intent intent = new Intent(PairingActivity.this, MainService.class);
			LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- Pair start from new barcode scan");
			// The pairing request goes to MainService as a foreground-service start, with the
			// barcode and newpairingcode passed as the string "true".
			intent.setAction("com.galdavik.txflexapp.mainservice.action.pairing");
			intent.putExtra("com.galdavik.txflexapp.mainservice.extra.barcode", processedBarcode);
			intent.putExtra("com.galdavik.txflexapp.mainservice.extra.newpairingcode", "true");
			startForegroundService(intent);
		}

	}

	public final void shareRawLogs() {
		// Looks for RawLog.txt in the debug directory. If the file is missing, the method returns
		// without any feedback.
		final File rawLog = new File(AppDirectories.getDebugDir(FlexApplication.getAppContext()).getAbsolutePath() + File.separator + "RawLog.txt");
		if (!rawLog.exists()) {
			return;
		}
		final Uri uri = FilesUtility.getUriForFile(rawLog);

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.setType("text/plain");
		// Shares the file through a system chooser with no title, as plain text.
		startActivity(Intent.createChooser(sendIntent, null));
	}

	/**
	 * Shows the tacho card popup.
	 */
	public void showTachoCardPopup()
	{
		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "[RDD] Popup tacho card created");
		Intent intent = new Intent(this, Popup.class);
		intent.putExtra("POPUP_TITLE", getResources().getString(R.string.barcode_label_txt));
		intent.putExtra("POPUP_TEXT", FlexApplication.getAppContext().getResources().getString(R.string.tacho_card_inserted));
		intent.putExtra("NO_EMPTY_COMMENT", 1);
		intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("PairingActivity", "onActivityResult");

		// Only 786 is handled here; every request code still reaches super afterwards.
		switch (requestCode){
			case 786:{
				if (resultCode == RESULT_OK){
					LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "PairingActivity REQUEST_CODE_FOR_MANUAL_BARCODE");
					Log.d("PairingActivity", "Result Ok for Manual Barcode");
					if(data != null){
						final String barcode = data.getStringExtra("PopupValue");

						if (barcode != null) {
							processBarcode(barcode);
						} else {
							Log.d("PairingActivity", "No data received for manual barcode");
						}
					} else {
						Log.d("PairingActivity", "No data received for manual barcode");
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// 1 is RESULT_FIRST_USER, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
		setResult(1);
		finish();
		super.onBackPressed();
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the result at creation means the caller sees 1 unless a later branch, such as
		// the task 1719 path, sets RESULT_OK.
		setResult(1);
	}
	
	@Override
	public void onGoToTechnicalConfigurationPopup()
	{
		Utility.parseTechnicalConfig(this, 17);
	}

  @Subscribe
  public void onInitiateConnectionEvent(ConnectionEvent connectionEvent) {
    Intent intent = new Intent();
    throw null;
  }

}
