/*
 * Keeps one TCP connection to a host:port, queues outgoing bytes for it and hands incoming bytes
 * to two listeners: a status listener gets them raw and a data listener gets them as UTF-8 text.
 * connect, or either setup method that stores a listener first, stops any running worker thread
 * and starts a new one. The worker opens the socket, then polls it about every half second. Each
 * poll reads whatever has arrived, passes it to dispatch, and writes out everything queueData has
 * collected since the last poll. On an I/O error or end of stream the worker closes the socket
 * and, while its running flag stays set, connects again; listeners hear onReset/enableSync when a
 * socket comes up and onPairingChanged(false) on each close.
 */
package app.communication;

import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;
import app.protocol.ObcCommunication;
import app.protocol.ServerCommunicationInterface;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.rest.ServerSendData;
import com.galdavik.txflexapp.jsonmessages.TcpIpMessage;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public final class TcpIpClient implements BluetoothChannel, RestChannel {
    /**
     * Set only by connect from the "host:port" string; the worker thread reads host and port again
     * on every connection attempt.
     */
    private String host = "";
    private String port = "";
    /**
     * Set by setupCommunication; receives raw incoming bytes, onReset when a socket comes up and
     * onPairingChanged on close.
     */
    private ObcCommunication statusListener = null;
    /**
     * Set by sendRequest; receives incoming data as text with the current sequence, enableSync on
     * connect and onPairingChanged on close.
     */
    private ServerCommunicationInterface dataListener = null;
    /**
     * The single current worker; null until the first connect, and replaced by each later connect.
     */
    private TcpIpThread thread = null;
    /**
     * The last value passed to sendData(long, ...), handed to the data listener with every
     * received message until the next send replaces it.
     */
    private long sequence = 0L;
    // Drops the current connection when the default network goes away.
    @SuppressLint("NewApi")
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        // disconnect only closes the socket and leaves the worker's running flag set, so the
        // worker's outer loop opens a new socket afterwards.
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            TcpIpClient.this.disconnect();
        }
    };

    @Override
    public boolean isConnected() {
        // True from the worker's first poll of a fresh socket until its next close.
        return this.thread != null && this.thread.isConnected();
    }

    @Override
    public void disconnect() {
        // Closing leaves the thread object in place and running, so the worker reconnects; only
        // connect and stop end the thread.
        if (this.thread != null) {
            Log.d("TcpIp", "call disconnect on mTcpIpThread " + this.host + ":" + this.port);
            this.thread.close();
        } else {
            Log.d("TcpIp", "disconnect on mTcpIpThread null");
        }

    }

    @Override
    public void reset() {
    }

    @Override
    public void setAvailable(boolean available) {
    }

    @Override
    public boolean isSocketReady() {
        // receiving becomes true only once data has arrived on the current socket and resets on
        // each new connection, so a connected but silent socket is not ready.
        return this.thread != null && this.thread.isConnected() && this.thread.isReceiving();
    }

    @Override
    public String getConnectedAddress() {
        return null;
    }

    @Override
    public void requestConnect() {
    }

    @Override
    public void sendData(byte[] data, String msgType) {
        // msgType plays no part here; with no worker thread the bytes are not kept anywhere.
        if (this.thread != null) {
            this.thread.queueData(data);
        }
    }

    @Override
    public void sendData(long current, ServerSendData data, boolean canRepeat) {
        TcpIpMessage message = new TcpIpMessage(data.getName(), data.getMessage());
        Gson gson = new Gson();

        byte[] bytes;
        // The catch makes the method return before queuing or updating sequence when serialising
        // the message fails.
        try {
            bytes = gson.toJson(message).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("TcpIp", "UTF-8 encoding not supported", e);
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Error parsing text on " + data.getName() + " " + Log.getStackTraceString(e));
            return;
        }

        // The bytes are only queued here; the worker writes them on its next poll, and replies
        // dispatched from then on carry this new sequence.
        this.write(bytes);
        this.sequence = current;
    }

    @Override
    public void sendRequest(String ipPort, ServerCommunicationInterface communication) {
        this.dataListener = communication;
        this.connect(ipPort);
    }

    @Override
    public void setupCommunication(String ipPort, ObcCommunication communication) {
        this.statusListener = communication;
        this.connect(ipPort);
    }

    public void connect(String ipPort) {
        String[] splitUrl = ipPort.split("[:]");
        if (2 == splitUrl.length) {
            this.host = splitUrl[0];
            this.port = splitUrl[1];
            Log.d("TcpIp", "updating ip port to " + this.host + ":" + this.port);
            if (this.thread != null) {
                // The old worker must stop first so that only one thread holds a socket; host and
                // port are already updated, so the old worker would otherwise reconnect to the new
                // address.
                this.thread.running = false;

                // Each pass sleeps and then interrupts the worker, so a sleep inside processIo
                // throws, close nulls the socket, and run's loops end.
                while(this.thread.isAlive()) {
                    Log.d("TcpIp", "mTcpIpThread thread still running");

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException interrupted) {
                        Log.e("TcpIp", "Sleep interrupted", interrupted);
                        Thread.currentThread().interrupt();
                    }

                    this.thread.interrupt();
                }

                Log.d("TcpIp", "mTcpIpThread thread shut down");
                // The old worker is already dead here, so close runs on this thread: it notifies
                // the listeners of the lost pairing and sleeps 500 ms.
                this.disconnect();
                this.thread = null;
            }

            Log.d("TcpIp", "creating new TcpIpThread " + this.host + ":" + this.port);
            this.thread = new TcpIpThread();
            this.thread.start();
        } else {
            Log.d("TcpIp", "TCP/IP format is wrong");
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "TCP/IP format of ip is wrong, expecting ip:port instead of " + ipPort);
        }

    }

    /**
     * Lets queued bytes go out before shutting down, then stops the worker for good, unlike
     * disconnect.
     */
    private void stopTcpIp() {
        Log.d("TcpIp", "stopTcpIp " + this.host + ":" + this.port);
        if (this.thread != null) {
            Log.d("TcpIp", "stopping TcpIp");
            // Wait until queued data has been sent, or the connection drops
            if(this.thread.isConnected()) {
                // processIo empties pendingData after writing it, so this wait ends when the queue
                // has been flushed or the connection drops; if the worker was not connected,
                // queued bytes are not waited for.
                while (this.thread.isConnected() && this.thread.pendingData != null && this.thread.pendingData.length > 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException interrupted) {
                        Log.e("TcpIp", "Sleep interrupted", interrupted);
                        Thread.currentThread().interrupt();
                    }
                }
            }

            // With running cleared, the outer loop in run ends once close has nulled the socket;
            // the interrupt below forces that close.
            this.thread.running = false;

            while (this.thread.isAlive()) {
                Log.d("TcpIp", "mTcpIpThread thread still running");

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException interrupted) {
                    Log.e("TcpIp", "Sleep interrupted", interrupted);
                    Thread.currentThread().interrupt();
                }

                this.thread.interrupt();
            }

            // Called once more on this thread after the worker has ended, so listeners are told of
            // the lost pairing even when the worker had already closed.
            this.thread.close();
        } else {
            Log.d("TcpIp", "TcpIpThread null");
        }

        Log.d("TcpIp", "stopTcpIp done");
    }

    @Override
    public void stop() {
        this.stopTcpIp();
    }

    public void write(byte[] outBuffer) {
        if (this.thread != null) {
            this.thread.queueData(outBuffer);
        }

    }

    public TcpIpClient() {
        ConnectivityManager connectivityManager = (ConnectivityManager) FlexApplication.getAppContext().getSystemService("connectivity");

        try {
            // Any exception from unregistering is logged and ignored, so the registration below
            // always runs.
            connectivityManager.unregisterNetworkCallback(this.networkCallback);
        } catch (Exception e) {
            Log.e("TcpIp", Log.getStackTraceString(e));
        }

        connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
    }

    /**
     * Owns the socket and streams; run connects and loops over processIo, while other threads call
     * queueData, close and the getters.
     */
    private class TcpIpThread extends Thread {
        /**
         * Volatile because the client's isConnected and stopTcpIp read it from other threads.
         */
        private volatile boolean connected;
        private boolean receiving;
        private boolean running = true;
        private Socket socket;
        private PushbackInputStream inputStream;
        private DataInputStream dataInput;
        private OutputStream outputStream;
        private DataOutputStream dataOutput;
        /**
         * Bytes waiting to be written; starts empty, grows through queueData and is reset to empty
         * after each write.
         */
        private byte[] pendingData;

        private TcpIpThread() {
            this.connected = false;
            this.receiving = false;
            this.socket = null;
            this.inputStream = null;
            this.dataInput = null;
            this.outputStream = null;
            this.dataOutput = null;
            this.pendingData = new byte[0];
        }

        public boolean isConnected() {
            return this.connected;
        }

        public boolean isReceiving() {
            return this.receiving;
        }

        /**
         * Closes each stream and then the socket, nulling each field only when its close succeeds;
         * a null socket is what ends run's inner loop.
         */
        public void close() {
            this.connected = false;
            if (TcpIpClient.this.statusListener != null) {
                TcpIpClient.this.statusListener.onPairingChanged(false, ObcCommunicationControl.getInstance().getConnectionState());
            }

            if (TcpIpClient.this.dataListener != null) {
                TcpIpClient.this.dataListener.onPairingChanged(false);
            }

            if (this.dataInput != null) {
                try {
                    this.dataInput.close();
                    this.dataInput = null;
                } catch (IOException e) {
                    Log.e("TcpIp", "Exception while closing data input stream", e);
                }
            }

            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                    this.inputStream = null;
                } catch (IOException e) {
                    Log.e("TcpIp", "Exception while closing input stream", e);
                }
            }

            if (this.dataOutput != null) {
                try {
                    this.dataOutput.close();
                    this.dataOutput = null;
                } catch (IOException e) {
                    Log.e("TcpIp", "Exception while closing data output stream", e);
                }
            }

            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                    this.outputStream = null;
                } catch (IOException e) {
                    Log.e("TcpIp", "Exception while closing output stream", e);
                }
            }

            try {
                if (this.socket != null) {
                    Log.d("TcpIp", "TcpIp close socket");
                    this.socket.close();
                    this.socket = null;
                }
            } catch (IOException e) {
                Log.e("TcpIp", "Exception while closing socket", e);
            }

            try {
                // Runs on whichever thread calls close; inside run's catch it is the only pause
                // before the next connection attempt.
                Thread.sleep(500L);
            } catch (InterruptedException interrupted) {
                Log.e("TcpIp", "Sleep interrupted", interrupted);
                Thread.currentThread().interrupt();
            }

        }

        private void processIo() {
            try {
                if (this.dataInput == null) {
                    this.close();
                }

                // Only the first poll of a new socket takes this branch, marking it connected and
                // asking the listeners to reset and resync.
                if (!this.connected) {
                    Log.d("TcpIp", "changing to connected");
                    this.connected = true;
                    this.receiving = false;
                    if (TcpIpClient.this.statusListener != null) {
                        TcpIpClient.this.statusListener.onReset();
                    }

                    if (TcpIpClient.this.dataListener != null) {
                        TcpIpClient.this.dataListener.enableSync();
                    }
                }

                byte[] buffer = new byte[0];
                int counter = 0;

                // available() stays 0 once the server has closed the connection; only a read tells
                // that end of stream (-1) from a quiet link. It waits at most the socket's timeout,
                // and a byte that it reads is pushed back for the loop below.
                if (this.inputStream != null && this.inputStream.available() == 0) {
                    try {
                        int next = this.inputStream.read();
                        if (next < 0) {
                            throw new EOFException("Connection closed by " + TcpIpClient.this.host + ":" + TcpIpClient.this.port);
                        }
                        this.inputStream.unread(next);
                    } catch (SocketTimeoutException quiet) {
                        // Nothing arrived within the timeout: the link is open and quiet.
                    }
                }

                // Collect everything available in chunks of up to 1000 bytes
                while(this.dataInput != null && this.dataInput.available() > 0) {
                    Log.d("TcpIp", "data available " + this.dataInput.available());
                    if (this.connected && !this.receiving) {
                        this.receiving = true;
                    }

                    // Waiting before each read gives the rest of a message time to arrive, so it
                    // is more likely to be gathered into one buffer: 10 ms while more than 1000
                    // bytes are pending, otherwise 500 ms.
                    if (this.dataInput.available() > 1000) {
                        Thread.sleep(10L);
                    } else {
                        Thread.sleep(500L);
                    }

                    // The log line appears on the first chunk and then on every twentieth: counter
                    // reaches 21 on chunk 21, logs, and restarts at 1.
                    if (counter == 0) {
                        Log.d("TcpIp", "RESPONSE FROM SERVERS: Received Message");
                    }

                    ++counter;
                    if (counter > 20) {
                        Log.d("TcpIp", "RESPONSE FROM SERVERS: Received Message");
                        counter = 1;
                    }

                    byte[] readBytes = new byte[1000];
                    // Appends up to 1000 bytes to buffer by copying into a larger array; for
                    // example 1000 bytes and then 300 bytes give a 1300-byte buffer.
                    int size = this.dataInput.read(readBytes, 0, 1000);
                    byte[] tmpBuffer = new byte[buffer.length];
                    System.arraycopy(buffer, 0, tmpBuffer, 0, buffer.length);
                    buffer = new byte[tmpBuffer.length + size];
                    System.arraycopy(tmpBuffer, 0, buffer, 0, tmpBuffer.length);
                    System.arraycopy(readBytes, 0, buffer, tmpBuffer.length, size);
                }

                if (buffer.length != 0) {
                    Log.d("TcpIp", "RESPONSE FROM SERVERS: Processing Message (length = " + buffer.length + ")");
                    // Everything gathered in this poll goes out as one message, whatever its
                    // internal boundaries.
                    this.dispatch(buffer);
                }

                if (this.dataOutput == null) {
                    this.close();
                }

                // The whole queue is written in one call and then replaced with an empty array,
                // which ends stopTcpIp's wait.
                if (this.pendingData != null && this.pendingData.length > 0) {
                    Log.d("TcpIp", "DATA TRYING TO BE SENT");
                    this.dataOutput.write(this.pendingData);
                    this.pendingData = new byte[0];
                    Log.d("TcpIp", "sent data");
                }

                // This sleep sets the polling interval of the inner loop in run.
                Thread.sleep(500L);
            } catch (Exception e) {
                Log.e("TcpIp", "S: Error", e);
                this.close();
            }

        }

        /**
         * The status listener gets the raw bytes; the data listener gets them decoded as UTF-8, or
         * null if decoding fails.
         */
        protected void dispatch(byte[] message) {
            String messageString = null;
            if (TcpIpClient.this.statusListener != null) {
                TcpIpClient.this.statusListener.sendRaw(message);
            }

            if (TcpIpClient.this.dataListener != null) {
                if (message != null) {
                    try {
                        messageString = new String(message, StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        Log.e("TcpIp", "UTF-8 encoding not supported", e);
                    }
                }

                // Tags the reply with the sequence of the most recent sendData(long, ...) call,
                // whichever request it answers.
                TcpIpClient.this.dataListener.dataReceived(messageString, TcpIpClient.this.sequence, null);
            }

        }

        /**
         * Appends rather than replaces, so data queued between polls goes out together; for
         * example 10 pending bytes plus 5 new ones give a 15-byte queue.
         */
        public void queueData(byte[] outBuffer) {
            Log.d("TcpIp", "write");
            byte[] combined = new byte[this.pendingData.length + outBuffer.length];
            System.arraycopy(this.pendingData, 0, combined, 0, this.pendingData.length);
            System.arraycopy(outBuffer, 0, combined, this.pendingData.length, outBuffer.length);
            this.pendingData = combined;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(1);
            Log.d("TcpIp", "TcpIpThread run for " + TcpIpClient.this.host + ":" + TcpIpClient.this.port);
            this.running = true;

            // Each pass opens a new socket; after any close this loop reconnects until connect or
            // stopTcpIp clears running.
            while(this.running) {
                try {
                    Log.d("TcpIp", "C: Connecting... to " + TcpIpClient.this.host + ":" + TcpIpClient.this.port + " " + android.os.Process.myTid());
                    InetAddress serverAddr = InetAddress.getByName(TcpIpClient.this.host);
                    // A port that is not a number throws here, which the catch below handles like
                    // any other failed connection.
                    this.socket = new Socket(serverAddr, Integer.parseInt(TcpIpClient.this.port));
                    // A read waits at most 1 ms, so processIo's end-of-stream check does not block.
                    this.socket.setSoTimeout(1);
                    this.inputStream = new PushbackInputStream(this.socket.getInputStream());
                    if (this.inputStream != null) {
                        this.dataInput = new DataInputStream(this.inputStream);
                    }

                    this.outputStream = this.socket.getOutputStream();
                    if (this.outputStream != null) {
                        this.dataOutput = new DataOutputStream(this.outputStream);
                    }

                    // The inner loop runs while the socket reports connected; Socket.isConnected
                    // stays true after a remote close, so leaving it depends on close() nulling
                    // the socket after an I/O error or the end of stream in processIo.
                    while(this.socket != null && this.socket.isConnected()) {
                        this.processIo();
                    }
                } catch (Exception e) {
                    Log.e("TcpIp", "Exception during run", e);
                    // A failed connection attempt or a dropped connection closes everything and
                    // loops back to try again after close's 500 ms pause.
                    this.close();
                }
            }

            Log.d("TcpIp", "TcpIpThread done for " + TcpIpClient.this.host + ":" + TcpIpClient.this.port);
        }
    }
}
