/*
 * Keeps one background thread that connects to a Bluetooth device by MAC address over an RFCOMM
 * socket, reconnects whenever the link drops, and passes received bytes to an ObcCommunication
 * listener. setupCommunication must be called first. It stores the address, listener and default
 * adapter, which the thread reads when it is constructed, and then starts or reuses the thread.
 * The thread and the lock guarding it are static, so all instances share one connection, and the
 * public methods read or change the thread's flags under that lock. Outgoing data goes from
 * sendData to the thread's output stream; incoming bytes build up in a buffer that is kept until
 * the listener reports them consumed. stop ends the loop, while disconnect only closes the current
 * link, after which the loop reconnects.
 */
package app.communication;

import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;
import app.messaging.BleRescueTimer;
import app.messaging.SecurityLevel;
import app.protocol.ObcCommunication;
import app.util.TimeUtility;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.inject.Inject;

import tracking.DocumentResultCallbacks;
import reporting.ErrorReporter;

public final class BluetoothConnection implements BluetoothChannel {
    /**
     * Shared by every instance; guards connectionThread and every outside call that reads or
     * changes the thread's flags.
     */
    private static final Object lock = new Object();
    /**
     * One thread for the whole process. Because it is an inner class, it keeps using the adapter,
     * address and listener of the instance that created it, even when another instance with the
     * same address later reuses it.
     */
    private static BluetoothThread connectionThread;
    private static final Pattern logDatePattern = Pattern.compile("<LogDate>(.+?)</LogDate>", 32);
    private BluetoothAdapter adapter = null;
    @Inject
    public ErrorReporter errorReporter;
    @Inject
    public DocumentResultCallbacks eventLogger;
    private ObcCommunication listener = null;
    /**
     * Stays empty until setupCommunication runs; connectToDevice does not attempt a connection
     * while it is empty.
     */
    private String deviceAddress = "";

    public BluetoothConnection() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Reuses a live thread for the same address; a thread whose run loop has ended is cancelled and
     * replaced, because a finished Thread cannot be started again, and so is one built for another
     * address, because its remoteDevice is fixed.
     */
    private void ensureThreadRunning() {
        synchronized (lock) {
            if (connectionThread != null) {
                // Cleared first so a reused thread's loop calls ensureConnected again.
                connectionThread.connected = false;
                if (!connectionThread.running || !connectionThread.remoteDevice.getAddress().equalsIgnoreCase(deviceAddress)) {
                    connectionThread.running = false;
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- INTERRUPT START");
                    Log.e("Bluetooth", "Bluetooth thread initialized, but not running. Interrupting and re-creating bluetooth thread.");
                    // cancel closes the streams and socket so that a blocking read or connect
                    // returns, and interrupt wakes any sleep. The old thread then leaves its loop
                    // because running is already false.
                    connectionThread.cancel();
                    connectionThread.interrupt();
                    connectionThread = null;
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- INTERRUPT END");
                }
            }
            if (connectionThread == null) {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "Creating the bluetooth thread");

                // The constructor reads adapter and deviceAddress to resolve remoteDevice, so both
                // must be set before this point. An invalid address makes getRemoteDevice throw,
                // and setupCommunication catches that.
                connectionThread = new BluetoothThread();
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- BThread START");
                connectionThread.start();
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- BTHread END");
            }
        }
    }

    /**
     * Ends the thread's loop and releases the socket but keeps the reference, so a later
     * ensureThreadRunning finds running false and replaces the thread. Exceptions are only logged.
     */
    private void stopBluetooth() {
        Log.v("Bluetooth", "stop bluetooth");
        synchronized (lock) {
            try {
                LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "Stopping bluetooth detection");
                if (connectionThread != null) {
                    Log.v("Bluetooth", "stopBluetooth: stopping bluetooth");
                    connectionThread.running = false;
                    connectionThread.cancel();
                    connectionThread.interrupt();
                } else {
                    Log.v("Bluetooth", "stopBluetooth: bluetooth thread is null");
                }
            } catch (Exception ex) {
                Log.e("Bluetooth", "Exception while stopping bluetooth", ex);
            }
        }
    }

    @Override
    public boolean isConnected() {
        synchronized (lock) {
            boolean connected = false;
            if (connectionThread == null) {
                return false;
            }
            if (connectionThread.connected) {
                connected = true;
            }
            return connected;
        }
    }

    @Override
    public void disconnect() {
        synchronized (lock) {
            if (connectionThread != null) {
                connectionThread.markDisconnected();
                Log.v("Bluetooth", "disconnect bluetooth thread");
                return;
            }
            Log.v("Bluetooth", "disconnect: bluetooth thread is null");
        }
    }

    @Override
    public boolean isSocketReady() {
        synchronized (lock) {
            boolean ready = false;
            if (connectionThread == null) {
                return false;
            }
            if (!connectionThread.connected || !connectionThread.receivedData) {
                ready = false;
            } else {
                ready = true;
            }
            return ready;
        }
    }

    @Override
    public String getConnectedAddress() {
        synchronized (lock) {
            String address = null;
            if (connectionThread == null) {
                return null;
            }
            if (connectionThread.remoteDevice != null) {
                address = connectionThread.remoteDevice.getAddress();
            }
            return address;
        }
    }

    @Override
    public void stop() {
        stopBluetooth();
    }

    @Override
    public void sendData(byte[] bytes, String dataString) {
        synchronized (lock) {
            if (connectionThread != null) {
                connectionThread.writeMessage(bytes, dataString);
            }
        }
    }

    @Override
    public void setConnectDelay(long time) {
        synchronized (lock) {
            connectionThread.connectDelayMs = time;
        }
    }

    @Override
    public void setupCommunication(String mac, ObcCommunication listener) {
        try {
            deviceAddress = mac;
            this.listener = listener;
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Bluetooth setupCommunication connecting with: " + deviceAddress + " - this device is " + getAdapterName());
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("ObcDeviceMacAddress", deviceAddress);
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- setupCommunication START (bt thread)");
                ensureThreadRunning();
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- setupCommunication END (bt thread)");
                return;
            }
            this.listener.setActive(false);
            Log.e("Bluetooth", "Default bluetooth adapter is null!");
        } catch (Exception ex) {
            listener.setActive(false);
            LogUtility.logException("Bluetooth", LogType.SKY, "setupCommunication failure: ", ex);
        }
    }

    @SuppressLint({"MissingPermission"})
    private String getAdapterName() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return adapter.getName();
        }
        // From API 31 on, getName needs BLUETOOTH_CONNECT at runtime.
        if (androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
            return adapter.getName();
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "No permission granted for BLUETOOTH_CONNECT");
        return "[no permission for bta.getName()]";
    }

    /**
     * Hook that write calls for messages whose text is null or contains LOGGING; it does nothing
     * in this class.
     */
    public void onLoggingMessage(String data) {
    }

    private class BluetoothThread extends Thread {
        /**
         * Holds the last connect error message, so a failure that repeats with the same message is
         * logged at increased level only once.
         */
        private String lastConnectError = "";
        /**
         * Set when the thread object is created, so connect failures can request a GC no sooner
         * than 180000 ms after that.
         */
        private long lastGcTime = System.currentTimeMillis();
        /**
         * Shared by the read loop and ensureConnected, so an exception message that repeats is
         * logged at increased level only once.
         */
        private String lastReadError = "";
        private boolean receivedData = false;
        private boolean connected = false;
        /**
         * The pause before every connect attempt. The loop retries right after a failure, so this
         * pause also sets the spacing between retries.
         */
        private long connectDelayMs = 3000;
        /**
         * Cleared by stop or by replacement. The loop checks it once per pass, so the thread ends
         * after its current step.
         */
        private boolean running = true;
        private boolean paused = false;
        private final BluetoothDevice remoteDevice = BluetoothConnection.this.adapter.getRemoteDevice(BluetoothConnection.this.deviceAddress);
        private BluetoothSocket socket;
        private BufferedInputStream inputStream;
        private BufferedOutputStream outputStream;
        /**
         * Start of the current disconnected period and the number of passes in it. Both go back to
         * 0 after a successful connect, so the next outage starts a fresh timer.
         */
        private long lastCheckTime = 0L;
        private int checkCount = 0;

        BluetoothThread() {
        }

        @Override
        public void run() {
            String initialName;
            byte[] previousbuffer;

            android.os.Process.setThreadPriority(-1);
            initialName = Thread.currentThread().getName();
            Thread.currentThread().setName("BthThread_" + initialName);
            // Bytes received but not yet consumed by the listener. It starts empty and is replaced
            // by new arrays rather than changed in place.
            previousbuffer = new byte[0];
            boolean hasBluetoothConnectPermission = false;
            while (running) {
                if (adapter != null) {
                    // With the adapter off nothing can connect, so the pass ends here. During a
                    // toggle it asks the control to enable the adapter again; otherwise it waits
                    // 5000 ms before checking again.
                    if (!adapter.isEnabled()) {
                        try {
                            if (ObcCommunicationControl.getInstance().isAdapterToggling()) {
                                ObcCommunicationControl.getInstance().enableBluetoothIfNeeded(true);
                            } else {
                                Thread.sleep(5000);
                            }
                        } catch (Exception e) {
                            // An interrupt from stop or replacement lands here; the loop then ends
                            // because running is already false.
                            LogUtility.logException(LogType.SKY, "Sleep interrupted (not necessarily issue)", e);
                        }
                        // jika bluetooth mati.
                        continue;
                    } else {

                        if (!hasBluetoothConnectPermission) {
                            // Checked on each pass until granted and then kept. Below API 31,
                            // BLUETOOTH_CONNECT needs no runtime grant.
                            hasBluetoothConnectPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
                        }

                        // Watchdog: while disconnected and not paired through
                        // ObcCommunicationControl, it toggles the adapter once the outage exceeds
                        // a threshold, measured in the units of getSecondsSince2000.
                        if (hasBluetoothConnectPermission && !connected && !ObcCommunicationControl.getInstance().isPairingConnected()) {
                            long now = TimeUtility.getSecondsSince2000();

                            // Example: the first disconnected pass at 1000 stores lastCheckTime
                            // 1000. With a threshold of 60, the first pass at 1061 or later
                            // toggles and restarts the period at that time.
                            if (checkCount == 0) {
                                checkCount = 1;
                                lastCheckTime = now;
                            } else {
                                ++checkCount;
                            }

                            // The threshold is 900 while BleRescueTimer reports any profile
                            // connected and 60 otherwise; the toggle happens in both cases, only
                            // later in the first.
                            int threshold = BleRescueTimer.isAnyProfileConnected(adapter) ? 900 : 60;

                            if (now - lastCheckTime > threshold) {
                                if (threshold == 900) {
                                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Bluetooth core technical connect done although other devices connected.");
                                }

                                lastCheckTime = now;
                                ObcCommunicationControl.getInstance().toggleBluetooth(true);
                            }
                        }
                    }
                }

                // Each attempt ends the pass, whether it succeeds or not. Reading starts on the
                // next pass, and failures are retried at once, paced only by connectDelayMs inside
                // connectToDevice.
                if (!connected && !paused) {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- Perform connect - Thread name: " + (Thread.currentThread().getName()));
                    previousbuffer = ensureConnected(previousbuffer);
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- Perform connect done  - previousbuffer: " + (previousbuffer.toString()) + " - Thread name: " + (Thread.currentThread().getName()));
                    if (connected) {
                        checkCount = 0;
                        lastCheckTime = 0;
                    }
                    continue;
                }


                try {
                    // readAvailable returns previousbuffer plus any new bytes. An unchanged length
                    // means nothing arrived, so the listener is not called again with data it
                    // already declined.
                    byte[] arr = readAvailable(previousbuffer);
                    if (previousbuffer.length != arr.length) {
                        if (connected && !receivedData) {
                            receivedData = true;
                        }

                        previousbuffer = processBuffer(previousbuffer, arr);
                    }

                    // Polling interval while idle; an interrupt during this sleep also lands in
                    // the catch below.
                    Thread.sleep(50L);
                } catch (Exception ex) {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- Perform connect exception - ex: " + (ex));

                    LogUtility.logException("Bluetooth", LogType.SKY, "Error reading data in run: ", ex);
                    if (ex.getMessage() != null && ex.getMessage().compareTo(lastReadError) != 0) {
                        String s = "Exception reading the data so retrying the connection: " + ex;
                        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, s);
                        lastReadError = ex.getMessage();
                    }
                    cancel();
                    this.connected = false;
                    Log.e("Bluetooth", "Exception during run", ex);
                    BluetoothConnection.this.listener.onPairingChanged(connected, ObcCommunicationControl.getInstance().getConnectionState());
                }
            }

            Log.v("Bluetooth", "Stopped!");
        }

        /**
         * Acts only when connected, so repeated calls notify the listener once. With the flag
         * cleared, the run loop reconnects on its next pass.
         */
        void markDisconnected() {
            if (this.connected) {
                this.connected = false;
                cancel();

                BluetoothConnection.this.listener.onPairingChanged(this.connected, ObcCommunicationControl.getInstance().getConnectionState());
            }

        }

        /**
         * Tears down the link without touching connected or running, so callers set those
         * themselves. If the adapter went off during a toggle, it first asks the control to enable
         * it. It then closes the input stream, then the output stream while the socket is still
         * open so pending bytes can be flushed, then the socket, and finally stops any discovery.
         */
        void cancel() {
            Log.v("Bluetooth", "Cancel");

            try {
                if (adapter != null && !adapter.isEnabled() && ObcCommunicationControl.getInstance().isAdapterToggling()) {
                    ObcCommunicationControl.getInstance().enableBluetoothIfNeeded(false);
                }
            } catch (Exception e) {
                Log.e("Bluetooth", "Exception during cancel in bluetooth adapter: " + e.getMessage(), e);
            }

            try {
                LogUtility.logWithTrace("Bluetooth", LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES ... going into cancel");

                closeInputStream();
                closeOutputStream();
                closeSocket();

                // Synchronizes on an interned string literal, so it shares a monitor with all code
                // that locks the same literal, including the discovery check in connectToDevice.
                synchronized ("LOCK_BLUETOOTH_ADAPTER") {
                    if (adapter.isDiscovering()) {
                        adapter.cancelDiscovery();
                    }
                }
            } catch (Exception ex) {
                Log.e("Bluetooth", "Exception during cancel: " + ex.getMessage(), ex);
            }

        }

        /**
         * Unlike the other two close methods, this one is not synchronized. The null check and
         * reset make a second call do nothing.
         */
        private void closeInputStream() {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e("Bluetooth", "Exception while closing in stream: " + e.getMessage(), e);
                }
                inputStream = null;
            }
        }

        /**
         * Flushes only while the socket is connected. The stream is closed and the field cleared
         * whether or not the flush succeeds.
         */
        private synchronized void closeOutputStream() {
            if (outputStream != null) {
                try {
                    if (socket != null && socket.isConnected()) {
                        outputStream.flush();
                    }
                } catch (Exception ignore) {
                    // a failed flush is ignored, the stream is closed anyway
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException ignore) {
                    }
                }
                outputStream = null;
            }
        }

        /**
         * Closing the socket makes a connect or read that is blocked on it return with an
         * exception, which is how cancel releases the loop.
         */
        private synchronized void closeSocket() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Log.e("Bluetooth", "Exception while closing socket: " + e.getMessage(), e);
                }
                socket = null;
            }
        }

        /**
         * Returns a fresh empty buffer after a successful connect, so bytes left from the old link
         * are not mixed with the new one; otherwise the buffer comes back unchanged.
         * connectToDevice catches its own exceptions, so this catch handles failures of
         * onConnectAttempt, after which the link is cancelled.
         */
        private byte[] ensureConnected(byte[] previousbuffer) {
            try {
                errorReporter.onConnectAttempt();

                if (connectToDevice()) {
                    previousbuffer = new byte[0];
                }
            } catch (Exception ex) {
                errorReporter.reportException(ex);
                if (ex.getMessage() != null && ex.getMessage().compareTo(lastReadError) != 0) {
                    String s = "Exception trying to create the sockets to connect: " + ex;
                    LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, s);
                    lastReadError = ex.getMessage();
                }

                Log.d("Bluetooth", "exception trying to connect");
                cancel();
            }

            return previousbuffer;
        }

        /**
         * Each attempt sleeps connectDelayMs on this thread, builds a new socket, stops discovery
         * and connects. On success the listener is made inactive and reset, connected is set and
         * receivedData is cleared. On failure everything is closed and false is returned.
         */
        private boolean connectToDevice() {
            try {
                if (BluetoothConnection.this.deviceAddress.isEmpty()) {
                    return false;
                }

                Log.v("Bluetooth", "connecting to address: " + BluetoothConnection.this.deviceAddress);
                if (socket != null) {
                    socket = null;
                }

                // An interrupt from stop ends the attempt through the catch below, which returns
                // false.
                sleep(connectDelayMs);
                createBluetoothSocket();
                synchronized ("LOCK_BLUETOOTH_ADAPTER") {
                    // An ongoing discovery slows down RFCOMM connects on Android, so it is stopped
                    // right before connecting.
                    if (BluetoothConnection.this.adapter.isDiscovering()) {
                        BluetoothConnection.this.adapter.cancelDiscovery();
                    }
                }
                if (connect()) {
                    BluetoothConnection.this.listener.setActive(false);
                    this.connected = true;
                    this.receivedData = false;
                    BluetoothConnection.this.listener.onReset();
                    return true;
                }

                cancel();
            } catch (Exception ex) {
                BluetoothConnection.this.errorReporter.reportException(ex);
                LogUtility.logException("Bluetooth", LogType.SKY, "Error connectToDevice, connect delay= " + connectDelayMs, ex);
            }
            return false;
        }

        /**
         * Chooses the kind of socket from the current SecurityLevel. Any failure, an unhandled
         * mode or a null mode leaves socket null, and connect then logs that and returns false.
         */
        private void createBluetoothSocket() {
            try {
                Log.v("Bluetooth", "connecting to address: " + BluetoothConnection.this.deviceAddress);
                SecurityLevel sl = ObcCommunicationControl.getInstance().getBluetoothMode();
                switch (sl) {
                    case HAX:
                        Log.v("Bluetooth", "Bluetooth socket from createInsecureRfcommSocket (HAX)");
                        // Reflection is used because createInsecureRfcommSocket is not part of the
                        // public SDK; if the method is missing, the exception is caught below.
                        socket = (BluetoothSocket) remoteDevice.getClass().getMethod("createInsecureRfcommSocket", int.class).invoke(remoteDevice, 5);
                        break;

                    case SECURE:
                        Log.v("Bluetooth", "Bluetooth socket from createRfcommSocketToServiceRecord");
                        socket = remoteDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                        break;

                    case INSECURE:
                        Log.v("Bluetooth", "Bluetooth socket from createInsecureRfcommSocketToServiceRecord");

                        socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                        break;

                    default:
                        Log.e("Bluetooth", "Bluetooth Connection Type we don't handle: " + sl);
                }
            } catch (Exception ex) {
                LogUtility.logException("Bluetooth", LogType.SKY, "Error createBluetoothSocket, connect delay= " + connectDelayMs, ex);
            }
        }

        @SuppressLint("MissingPermission")
        private boolean connect() {
            if (socket == null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Connect cannot happen because socket is null");
                return false;
            }
            try {
                if (inputStream != null) {
                    closeInputStream();
                }
                if (outputStream != null) {
                    closeOutputStream();
                }

                String interModeStr = "Bluetooth before connect mode " + adapter.getScanMode();
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, interModeStr);

                socket.connect();
                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = new BufferedOutputStream(socket.getOutputStream());

                String isConnectedStr = "Bluetooth after connect, is connected = " + socket.isConnected();
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, isConnectedStr);

            } catch (Exception e) {
                errorReporter.reportException(e);
                LogUtility.logException("Bluetooth", LogType.SKY, "TESTPAIRISSUES - Error connect, connect delay= " + connectDelayMs, e);
                if (e.getMessage() != null && 0 != e.getMessage().compareTo(this.lastConnectError)) {
                    String message = "Exception trying to connect: " + e;
                    LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, message);
                    this.lastConnectError = e.getMessage();
                }
                Log.e("Bluetooth", "Exception while connecting", e);
                closeSocket();
                // A GC is requested at most once per 180000 ms of failures, counted from
                // lastGcTime. Example: failures at 100000 ms and 200000 ms after thread creation;
                // only the second exceeds the limit, so it requests a GC and restarts the
                // interval.
                long currentTime = System.currentTimeMillis();
                long millisSinceLastGC = currentTime - this.lastGcTime;
                Log.v("Bluetooth", "GC req interval " + millisSinceLastGC);
                if (millisSinceLastGC > 180000) {
                    Runtime.getRuntime().gc();
                    Log.v("Bluetooth", "GC requested for dangling socket collection..");
                    this.lastGcTime = System.currentTimeMillis();
                }

                return false;
            }
            // A successful connect requests a GC every time, regardless of the interval above.
            Runtime.getRuntime().gc();
            return true;
        }

        private void writeMessage(byte[] bytes, String dataString) {
            Log.v("Bluetooth", " Step 2 originalStringData: " + dataString);
            write(bytes, dataString);
        }

        /**
         * Does nothing when not connected, and only logs when the socket or stream is gone. Log
         * output depends on the message text: ACK messages also go to the ACK log, and null or
         * LOGGING messages go to onLoggingMessage instead of the normal log.
         */
        private void write(byte[] buffer, String originalStringData) {
            Log.v("Bluetooth", "write");
            if (!connected) {
                return;
            }
            try {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT_BINARY, "Sending data: " + buffer.length + " bytes");
                if (socket == null || !socket.isConnected() || outputStream == null) {
                    Log.v("Bluetooth", "The connection is lost, can't send data");
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "The connection is lost, can't send data");
                } else {
                    outputStream.write(buffer);
                    outputStream.flush();
                    if (originalStringData != null && originalStringData.contains("ACK")) {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.ACK, "ACK Msg written on Socket: " + originalStringData);
                    }
                    if (originalStringData == null || originalStringData.contains("LOGGING")) {
                        Log.i("Bluetooth", "Logging Message written on Socket: " + originalStringData);
                        onLoggingMessage(originalStringData);
                    } else {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Message written on Socket: " + originalStringData);
                    }

                    // A successful write counts as proof of pairing. Unless the control already
                    // reports an active connection, or the text is null or contains Source:
                    // Identification, the control is told the pairing is connected with trigger
                    // BT_SEND.
                    if (ObcCommunicationControl.getInstance().isActivelyConnected() ||
                            originalStringData == null || originalStringData.contains("Source: Identification")) {
                    } else {
                        ObcCommunicationControl.getInstance().onPairingChanged(true, ObcCommunicationControl.PairingTrigger.BT_SEND);
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Bluetooth pairingChanged to CONNECTED as data is been sent");
                    }

                    Log.v("Bluetooth", "Sent data");
                }
            } catch (Exception ex) {
                LogUtility.logException("Bluetooth", LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "Exception trying to write data to the tx-sky", ex);
                connected = false;
                BluetoothConnection.this.listener.onPairingChanged(false, ObcCommunicationControl.getInstance().getConnectionState());
            }
        }

        /**
         * Returns the listener's answer: true clears the buffer in processBuffer, and false keeps
         * it for the next call. Exceptions propagate to the run loop's catch.
         */
        private boolean processData(byte[] arr) {
            try {
                return BluetoothConnection.this.listener.sendRaw(arr);
            } catch (Exception e) {
                throw e;
            }
        }

        /**
         * The listener always gets the whole accumulated buffer, not just the new bytes. Example:
         * 10 kept bytes plus 6 new gives 16; if sendRaw returns false, all 16 are kept, and when 4
         * more arrive all 20 are passed again. Empty or unchanged input returns the buffer as it
         * is.
         */
        private byte[] processBuffer(byte[] previousbuffer, byte[] arr) {
            if (arr.length != 0 && previousbuffer.length != arr.length) {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT_BINARY,
                        String.format("Processing all data %d characters, %d new", arr.length, arr.length - previousbuffer.length));

                if (!processData(arr)) {
                    previousbuffer = arr;
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "The data has not been fully processed, saving up " + arr.length + " for next try");
                } else {
                    previousbuffer = new byte[0];
                }
            }
            return previousbuffer;
        }

        /**
         * Keeps reading while bytes are available and appends each chunk to a new combined array.
         * After each chunk, waitForInputStream gives more bytes time to arrive before the next
         * available() check.
         */
        private byte[] readAvailable(byte[] previousbuffer) throws IOException, InterruptedException {
            while (inputStream != null && inputStream.available() > 0) {
                Log.v("Bluetooth", "reading for data: ");
                byte[] arr = new byte[inputStream.available()];
                Log.v("Bluetooth", "bytes to read: " + inputStream.available() + " real size " + arr.length);
                int read = inputStream.read(arr);
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.PROT_BINARY,
                        String.format("Bluetooth received %d bytes - total buffer contains %d bytes", read, previousbuffer.length + read));
                byte[] bytes = new byte[arr.length + previousbuffer.length];
                if (previousbuffer.length > 0) {
                    System.arraycopy(previousbuffer, 0, bytes, 0, previousbuffer.length);
                }
                System.arraycopy(arr, 0, bytes, previousbuffer.length, arr.length);
                // Only the last byte of this chunk decides whether to wait.
                waitForInputStream(arr[arr.length - 1]);
                previousbuffer = bytes;
            }
            return previousbuffer;
        }

        /**
         * Always sleeps 10 ms. Then, unless the last byte equals 4, it polls up to 100 times at 50
         * ms until bytes are available or the stream has been cleared, which can add about 5
         * seconds per chunk. If it returns with nothing available, readAvailable's loop ends.
         */
        private void waitForInputStream(byte message) throws InterruptedException, IOException {
            Thread.sleep(10L);
            if (4 == message) {
                Log.v("Bluetooth", "Under this condition the wait for large buffers is skipped.");
            } else {
                int waitpass = 0;
                while (true) {
                    if (inputStream == null || inputStream.available() != 0 || waitpass >= 100) {
                        break;
                    }
                    ++waitpass;
                    if (waitpass == 1) {
                        Log.v("Bluetooth", "We are in the wait for InStream data");
                    }
                    sleep(50L);
                }
                if (inputStream != null) {
                    Log.v("Bluetooth", String.format("waitForInputStream - %d bytes available", inputStream.available()));
                }
            }
        }
    }
}
