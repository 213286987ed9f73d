/*
 * Bridges the EMDK barcode API to a ScanCallback. The constructor requests the EMDK manager with
 * this object as listener, and onOpened then fetches the BarcodeManager and enables the default
 * scanner with a read queued. Each onData parses the scan on an RxJava io thread, restarts the
 * scanner there so a new read is queued, and hands the text to the callback on the Android main
 * thread. The emdkManager field serves as the open/closed flag: release and onClosed null it, and
 * both restartScanner and the final delivery check it first.
 */
package app.scanner;

import app.context.FlexApplication;
import app.util.ToastUtility;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerResults;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class EmdkScannerWrapper implements ScannerLifecycle, Scanner.DataListener {

    /**
     * Non-null only between onOpened and release; restartScanner and the observer's onComplete
     * read null as torn down.
     */
    private EMDKManager emdkManager;
    private BarcodeManager barcodeManager;
    /**
     * Current device handle; null before startScanner and after stopScanner, which is what lets
     * startScanner build a new one.
     */
    private Scanner scanner;
    private ScanCallback callback;
    /**
     * Subscription of the most recent scan pipeline; a newer subscription disposes this one if it
     * is still live.
     */
    private Disposable disposable;

    public EmdkScannerWrapper(Context context, ScanCallback callback) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper - ctor");
        this.callback = callback;
        // Registers this object as EMDK listener; the manager itself is handed over through
        // onOpened, and a failed status is only logged, leaving every field unset.
        EMDKResults results = EMDKManager.getEMDKManager(context, this);
        if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper - Accessing dedicated barcode scanner failed. Status is: " + results.statusCode);
        } else {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper - Accessing dedicated barcode scanner succeeded. Status is: " + results.statusCode);
        }
    }

    /**
     * Requires scanner to be non-null; it cancels only when a read is pending, and a cancel
     * failure is logged so stopScanner can carry on.
     */
    private void cancelPendingRead() {
        if (scanner.isReadPending()) {
            try {
                scanner.cancelRead();
            } catch (ScannerException e) {
                LogUtility.logException("EmdkCallbackWrapper", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Exception while cancelling pending read.", e);
            }
        }
    }

    private Observer<String> createDataObserver() {
        // A fresh observer is built for each onData, so scanResult never carries over from one
        // scan to the next.
        return new Observer<String>() {

            private String scanResult;

            @Override
            public void onSubscribe(Disposable disposable) {
                // Disposing the older pipeline means that if two scans overlap, only the newest
                // one can still reach the callback.
                if (EmdkScannerWrapper.this.disposable != null && !EmdkScannerWrapper.this.disposable.isDisposed()) {
                    EmdkScannerWrapper.this.disposable.dispose();
                }
                EmdkScannerWrapper.this.disposable = disposable;
            }

            @Override
            public void onNext(String result) {
                scanResult = result;
            }

            @Override
            public void onError(Throwable exception) {
                Log.e("EmdkCallbackWrapper", "Exception during onData.", exception);
            }

            @Override
            public void onComplete() {
                // A release that lands between parsing and delivery suppresses the callback; an
                // empty string, which parseScanData returns for a null, failed or empty
                // collection, is also dropped rather than delivered.
                if (emdkManager == null) {
                    Log.d("EmdkCallbackWrapper", "AsyncUpdateScanData.onPostExecute(): Abort: emdkManager is already released.");
                } else if (scanResult == null || scanResult.isEmpty()) {
                    Log.d("EmdkCallbackWrapper", "AsyncUpdateScanData.onPostExecute(): scan barcode process in progress.");
                } else {
                    callback.onScanResult(scanResult);
                }
            }
        };
    }

    /**
     * Does nothing if a scanner already exists, so stopScanner must null the field before this
     * can rebuild it. Enable errors are caught here and shown to the user, not rethrown.
     */
    private void startScanner() throws ScannerException {
        if (scanner == null) {
            scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
            // Listener and trigger type are set on every rebuild, because stopScanner removed the
            // listener from the previous handle.
            scanner.addDataListener(this);
            scanner.triggerType = Scanner.TriggerType.HARD;
            if (!scanner.isEnabled()) {
                try {
                    scanner.enable();
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper Scanner enabled");
                    // A read is queued only after a successful enable; if the device already
                    // reports enabled, no read is queued here.
                    if (!scanner.isReadPending()) {
                        scanner.read();
                    }

                } catch (ScannerException e) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper Exception occurred during enabling scanner" + e.toString());
                    ToastUtility.showToastText(FlexApplication.getAppContext(), "Error Occur During Scanner initialization Please Restart the Application");
                }
            }
        }
    }

    /**
     * Runs on the io scheduler; any exception escaping parseScanData is turned into onError
     * instead of leaving the emitter.
     */
    private void scanAndEmit(ScanDataCollection scanDataCollection, ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(parseScanData(scanDataCollection));
            emitter.onComplete();
        } catch (Exception exception) {
            emitter.onError(exception);
        }
    }

    /**
     * Synchronized with release so a restart cannot interleave with teardown; it only restarts
     * while the manager is still open.
     */
    private synchronized void restartScanner() throws ScannerException {
        if (emdkManager != null) {
            stopScanner();
            startScanner();
        }
    }

    public void stopScanner() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper stopScanner()");
        try {
            // The listener is removed before disable so this object receives no further onData
            // from the old handle.
            if (scanner != null) {
                cancelPendingRead();
                scanner.removeDataListener(this);
                scanner.disable();
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper Scanner disabled");
            }
        } catch (ScannerException exception) {
            LogUtility.logException("EmdkCallbackWrapper", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Exception while stopping scanner.", exception);
        } finally {
            // Nulled even when disable throws, so the next startScanner always obtains a new
            // device handle.
            scanner = null;
        }
    }

    private String parseScanData(ScanDataCollection scanDataCollection) {
        // Stays empty unless the result is SUCCESS; the observer's onComplete treats empty as
        // nothing to deliver.
        String dataStringCollection = "";
        try {
            if (scanDataCollection == null || scanDataCollection.getResult() != ScannerResults.SUCCESS) {
                Log.d("EmdkCallbackWrapper", "AsyncUpdateScanData.doInBackground(): scanDataCollection is null or " + (scanDataCollection != null ? scanDataCollection.getResult() : ScannerResults.UNDEFINED));
            } else {
                // Each item overwrites the string, so for a collection of two items only the
                // second item's data is returned.
                for (ScanDataCollection.ScanData scanData : scanDataCollection.getScanData()) {
                    dataStringCollection = scanData.getData();
                    LogUtility.log("EmdkCallbackWrapper", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Read barcode (" + dataStringCollection + ") passed from dedicated scanner - format: " + scanData.getLabelType());
                }
                // The restart runs on the io thread before the result is emitted, queuing the next
                // read if the enable succeeds; failed scans skip it.
                restartScanner();
            }
        } catch (ScannerException e) {
            Log.e("EmdkCallbackWrapper", "Exception during AsyncUpdateScanData.doInBackground().", e);
        }
        return dataStringCollection;
    }

    @Override
    public synchronized void release() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper release()");
        stopScanner();
        if (emdkManager != null) {
            emdkManager.release();
            emdkManager = null;
        }
        barcodeManager = null;
    }

    @Override
    public void onClosed() {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper onClosed()");
        // Closing of the manager is handled as a full release.
        release();
    }

    @Override
    public void onData(ScanDataCollection scanDataCollection) {
        LogUtility.log("EmdkCallbackWrapper", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "onData(): scan button pressed from dedicated scanner");
        // Parsing and restart run off the main thread; observeOn moves onNext and onComplete, and
        // thus the callback, onto the main thread.
        Observable.<String>create(e -> scanAndEmit(scanDataCollection, e))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(createDataObserver());
    }

    @Override
    public void onOpened(EMDKManager emdkManager) {
        // Stored before startScanner so that restartScanner and onComplete see an open manager.
        this.emdkManager = emdkManager;
        barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
        try {
            startScanner();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "EmdkCallbackWrapper - Scanner is initialized.");
        } catch (ScannerException e) {
            // Exceptions escaping startScanner are logged here rather than rethrown to the EMDK
            // caller.
            LogUtility.logException("EmdkCallbackWrapper", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Problem with initializing scanner.", e);
        }
    }
}
