package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.galdavik.txflexapp.logging.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link TextWatcher} for an editable field fed by a built-in barcode scanner.
 * <p/>
 * Characters arriving in quick succession are collected and delivered as one
 * barcode once no further input has arrived for 200 ms.
 */
public final class BarcodeTextWatcher implements TextWatcher {

    public final BarcodeListener listener;
    public BarcodeTimerTask pendingTask = null;
    public Timer timer;
    public long lastEventTime = 0;
    public int textOffset = 0;

    public interface BarcodeListener {
        void onScanStart();

        void onBarcode(String barcode);
    }

    public BarcodeTextWatcher(BarcodeListener listener) {
        this.listener = listener;
        timer = new Timer("Pidion Timer");
    }

    /**
     * Only logs; all scan handling happens in beforeTextChanged and onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.v("DedicatedBarcodeScannerTextWatcher", "afterTextChanged");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s != null) {
            // When either the timer or the pending task is missing, this edit is treated as the
            // start of a scan. The timer is dropped here and recreated in onTextChanged.
            if (timer == null || pendingTask == null) {
                // Just started a new scan. Ensure we are ready to go!
                Log.d("DedicatedBarcodeScannerTextWatcher", "first time use...timer task is null!");
                lastEventTime = 0;
                timer = null;
                pendingTask = null;
                textOffset = 0;
            } else {
                Log.d("DedicatedBarcodeScannerTextWatcher", "task and timer exist");
                timer.purge();
            }
        } else {
            Log.d("DedicatedBarcodeScannerTextWatcher", "s is null " + System.currentTimeMillis());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // A gap of more than 150 ms since the last edit starts a new barcode. Only the newly
            // inserted characters are kept, so earlier text in the field is not sent again.
            if (lastEventTime != 0 && System.currentTimeMillis() - lastEventTime > 150) {
                Log.d("DedicatedBarcodeScannerTextWatcher", "too slow, assuming this is a new scan " + System.currentTimeMillis());
                timer = new Timer("BuiltInScanner Timer");
                s = trimSequence(s, count);
            } else if (pendingTask != null) {
                // Each new character cancels the pending delivery and schedules a new one. A
                // barcode is delivered only after 200 ms without input.
                boolean canceled = pendingTask.cancel();
                Log.d("DedicatedBarcodeScannerTextWatcher", "cancelling timer task is " + (canceled ? "succesful" : "not successful"));
            }
            Log.d("DedicatedBarcodeScannerTextWatcher", "onTextChanged " + s + " count " + count);
            // textOffset skips the text that was already in the field before this scan began.
            CharSequence data = s.subSequence(textOffset, s.length());
            lastEventTime = System.currentTimeMillis();
            pendingTask = new BarcodeTimerTask();
            pendingTask.setBarcode(data.toString());
            if (timer == null) {
                Log.d("DedicatedBarcodeScannerTextWatcher", "new BuiltInScanner timer");
                timer = new Timer("BuiltInScanner Timer");
            }

            timer.schedule(pendingTask, 200);
            Log.d("DedicatedBarcodeScannerTextWatcher", "onTextChanged finished");
        }
    }

    /**
     * For a single new character, only the last character is kept, by moving the offset to it.
     * Example: field "ABC" becomes "ABCD" and the offset is 3, giving "D". For a multi-character
     * insert, the last count characters are kept by moving the offset to the first of them.
     */
    public CharSequence trimSequence(CharSequence s, int count) {
        if (count == 1) {
            textOffset = s.length() - 1;
        } else {
            textOffset = 0;
            if (s.length() > count) {
                textOffset = s.length() - count;
            }
        }
        return s;
    }

    /**
     * A cancelled Timer cannot schedule tasks again; the null makes onTextChanged create a new
     * one.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }

    public class BarcodeTimerTask extends TimerTask {

        public String barcode = "";

        public void setBarcode(String barcode) {
            Log.d("DedicatedBarcodeScannerTextWatcher", "adding barcode " + barcode + " at timestamp " + System.currentTimeMillis());
            this.barcode = barcode;
        }

        /**
         * Runs on the timer thread, not the UI thread. An empty barcode is never delivered.
         */
        @Override
        public void run() {
            Log.d("DedicatedBarcodeScannerTextWatcher", "BuiltInScannerTimerTask handling barcode " + System.currentTimeMillis() + " " + barcode);
            if (barcode != null && !barcode.equals("")) {
                listener.onScanStart();
                listener.onBarcode(barcode);
            }
        }
    }
}
