/*
 * Runs a camera scan for a pallet and hands the result back to the calling activity in a
 * "ScannedValue" extra. The value comes either from a decoded barcode or from a "PopupValue"
 * returned by a request with code 786. On creation, the ids and planning level in the starting
 * intent decide which id drives the flash setting and which drives the pallet-scanning check.
 * After any other activity result, the preview restarts after one second so scanning can go on.
 */
package com.galdavik.txflexapp.planning.views.activities;

import app.planning.scanning.ScanningActivity;

import com.google.zxing.Result;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.enums.LocationLevel;
import app.util.BarcodeUtility;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

/**
 * Scans a pallet value and returns it to the caller as "ScannedValue".
 */
public final class PalletScanning extends ScanningActivity {
    public static final String TAG = "PalletScanning";

	/**
	 * Ends this activity with RESULT_OK. The caller reads the value under the "ScannedValue" key,
	 * and PalletsActivityNew does this for its request code 786.
	 */
	public final void returnScannedValue(String scannedValue) {
        Intent intent=new Intent();
        intent.putExtra("ScannedValue",scannedValue);
        setResult(RESULT_OK,intent);
        finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // When request 786 succeeds but has no PopupValue, nothing happens and the preview is not
        // restarted.
        if (requestCode == 786 && resultCode == RESULT_OK) {
            if(data!= null && data.getStringExtra("PopupValue") != null) {
                returnScannedValue(data.getStringExtra("PopupValue"));
            }
        } else {
            restartPreviewAfterDelay(1000L);
        }
	}

    @Override
    public void handleDecode(final Result result, final Bitmap barcode) {
        super.handleDecode(result, barcode);
        // When manual scanning is allowed, a decode only counts if a pending manual scan click can
        // be consumed. Otherwise the result is dropped and the activity stays open.
        if (manualScanAllowed) {
            boolean clicked = consumeManualScanClick();
            if (!clicked) {
                return;
            }
        }
        String scannedValue = decodeResult.getText().toString();
        scanPalletOne();
        // Control characters are stripped before returning, because the caller matches the value
        // exactly against item descriptions.
        scannedValue = BarcodeUtility.stripControlChars(scannedValue);
        returnScannedValue(scannedValue);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long productId = getIntent().getLongExtra("prodId", 0);
		long placeId = getIntent().getLongExtra("placeId", 0);
        long jobId = getIntent().getLongExtra("JobId", 0);
        int planningLevel = getIntent().getIntExtra("PLANNING_LEVEL", LocationLevel.TRIP.getCode());
        // A nonzero job id wins, then a nonzero product id, then the place id. For example, JobId
        // 0 and prodId 7 set flash for PRODUCT 7.
        if(jobId == 0) {
            if(productId == 0) {
                updateFlashAllowed(placeId,LocationLevel.PLACE);
            } else {
                updateFlashAllowed(productId,LocationLevel.PRODUCT);
            }
        } else {
            updateFlashAllowed(jobId,LocationLevel.JOB);
        }

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " PlanningLevel : " + LocationLevel.fromCode(planningLevel) +
                 " Value : " + planningLevel);

		// A missing PLANNING_LEVEL defaults to TRIP, which falls into the default branch, so no
		// pallet-scanning check runs.
		switch (LocationLevel.fromCode(planningLevel)) {
        case PLACE:
            checkPalletScanning(placeId, LocationLevel.PLACE);
            break;
        case JOB:
            checkPalletScanning(jobId, LocationLevel.JOB);
            break;
        case PRODUCT:
            checkPalletScanning(productId, LocationLevel.PRODUCT);
            break;
        default:
            break;
        }

	}

	@Override
	public void onResume() {
		super.onResume();
		renderView();
	}

}
