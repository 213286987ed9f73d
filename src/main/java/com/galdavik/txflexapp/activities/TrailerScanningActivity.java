/*
 * Runs a camera barcode scanner that returns one validated code to its caller. onCreate reads the
 * hint text and a TimedEntry from the extras; the entry's type decides whether it is kept as an
 * alphanumeric or numeric operation, and the numeric case also takes the "QP_BUFFER" question path
 * buffer. A decoded barcode or a code from the manual popup goes through handleBarcode, which
 * validates it with the matching entry-fragment check. On an error it shows a toast and resumes
 * scanning after 500 ms; otherwise it returns the code as "BarcodeValue" with RESULT_OK and
 * finishes.
 */
package com.galdavik.txflexapp.activities;

import app.form.event.AlphanumericOperation;
import app.form.event.NumericOperation;
import app.form.model.ScriptOpcode;
import app.planning.scanning.ScanningActivity;
import app.protocol.model.TimedEntry;
import app.questionpath.QuestionPathBuffer;
import app.ui.entry.BarcodeEntryFragment;
import app.ui.entry.NumberEntryFragment;
import app.util.ToastUtility;

import com.google.zxing.Result;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galdavik.txflexapp.R;

public class TrailerScanningActivity extends ScanningActivity {

    public String hintText;
    public ScriptOpcode scanType;
    public AlphanumericOperation alphaNumericScanner;
    public NumericOperation numericScanner;
    public QuestionPathBuffer questionPathBuffer;

    public final void initScanner(TimedEntry scanner, Bundle extras) {
        if (ScriptOpcode.ALPHA_NUMERIC == scanType) {
            alphaNumericScanner = (AlphanumericOperation) scanner;
        } else if (ScriptOpcode.NUMERIC == scanType) {
            numericScanner = (NumericOperation) scanner;
            questionPathBuffer = extras.getParcelable("QP_BUFFER");
        }
    }

    public final void handleBarcode(String scanResult) {
        // Validate input
        String validationError = validateBarcode(scanResult);

        // A null or empty error string means the code is accepted.
        if (!TextUtils.isEmpty(validationError)) {
            // there is one error, show it and return
            ToastUtility.showToastText(getApplicationContext(), validationError);
            restartPreviewAfterDelay(500);
        } else {
            // Barcode can be taken
            Intent myIntent = new Intent();
            myIntent.putExtra("BarcodeValue", scanResult);
            setResult(RESULT_OK, myIntent);
            finish();
        }
    }

    public final String validateBarcode(String barcodeInput) {
        String result = null;
        // For any other scan type no validator runs and null is returned, so every code is
        // accepted.
        if (ScriptOpcode.ALPHA_NUMERIC == scanType) {
            result = BarcodeEntryFragment.getBarcodeError(alphaNumericScanner, hintText, barcodeInput, getApplicationContext());
        } else if (ScriptOpcode.NUMERIC == scanType) {
            result = NumberEntryFragment.validateInput(numericScanner, barcodeInput, questionPathBuffer, getApplicationContext());
        }
        return result;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        super.handleDecode(rawResult, barcode);
        handleBarcode(rawResult.getText());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A code typed in the manual barcode popup (786) is checked and returned as a decoded one.
        if (requestCode == 786 && resultCode == RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
            handleBarcode(data.getStringExtra("PopupValue"));
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get Data from activity call
        findViewById(R.id.scanner_plus).setVisibility(View.INVISIBLE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hintText = extras.getString("HINT_TEXT", null); // no default
            TimedEntry scanner = extras.getParcelable("entry");
            // Assumes that extras which exist also contain an "entry"; its type chooses the
            // validator used for every scan.
            scanType = scanner.getType();
            initScanner(scanner, extras);
        }
    }
}
