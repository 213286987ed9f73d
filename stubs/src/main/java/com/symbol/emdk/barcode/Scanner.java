// Stand-in for the Zebra EMDK for Android (com.symbol.emdk), the SDK of the barcode scanners built
// into Zebra devices; no registry reachable here serves it and no such scanner is present where the
// app is built and tested. A scanner: its listeners, whether it is enabled and whether a read is
// waiting for the trigger. With no scanner hardware no scan ever arrives, so the listeners are
// never called.
package com.symbol.emdk.barcode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scanner {

    /** Told about the barcodes read by a press of the trigger. */
    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    /** What starts a read: the device's hardware button. */
    public enum TriggerType {
        HARD
    }

    public TriggerType triggerType = TriggerType.HARD;

    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();

    private boolean enabled;

    private boolean readPending;

    Scanner() {
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void enable() throws ScannerException {
        enabled = true;
    }

    public synchronized void disable() throws ScannerException {
        readPending = false;
        enabled = false;
    }

    public synchronized boolean isReadPending() {
        return readPending;
    }

    /** Waits for the next press of the trigger; the scanner must be enabled. */
    public synchronized void read() throws ScannerException {
        if (!enabled) {
            throw new ScannerException("Scanner is not enabled");
        }
        readPending = true;
    }

    public synchronized void cancelRead() throws ScannerException {
        readPending = false;
    }
}
