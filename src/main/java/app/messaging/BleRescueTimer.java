package app.messaging;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.push.PushCommunicationControl;
import app.util.TimeUtility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer to periodically check the connection to the OBC and the server. If the connection
 * has been lost this starts a Bluetooth rescue or a new pairing attempt.
 */
public final class BleRescueTimer
{
    public static final String TAG = "a";
    /**
     * The maximum value of attempts for pairing the Phone with the device.
     */
    private static final int MAX_ATTEMPTS = 10;
    /**
     * Rescue interval in MS: 15 minutes.
     */
    private static final long RESCUE_INTERVAL = 15 * 60 * 1000L;
    /**
     * Initial delay for the rescue timer. Wait one minute before firing the first attempt.
     */
    private static final long INITIAL_DELAY = 1 * 60 * 1000L;
    /**
     * Single instance of this timer. We only need a single object across the App.
     */
    public static BleRescueTimer instance;

    /**
     * Lock guarding the creation of the instance.
     */
    public static final Object LOCK = new Object();
    /**
     * Time of the first attempt to stop the timer while the pairing was not complete.
     */
    public static long firstAttemptTime;
    /**
     * Counter to hold a count of attempts until the timer was stopped to avoid infinite attempts.
     */
    public static int attempts = 0;

    /**
     * The timer we use in the App.
     */
    public Timer timer;

    /**
     * The task we use to check the connection.
     */
    public TimerTask task;
    /**
     * Recovery time passed to the main service with a Bluetooth rescue request.
     */
    public long recoveryTime = 0;

    /**
     * Singleton instance.
     *
     * @return Instance of this object
     */
    public static BleRescueTimer getInstance()
    {
        synchronized (LOCK)
        {
            if (instance == null)
            {
                instance = new BleRescueTimer();
            }

            return instance;
        }
    }

    /**
     * Retrieve the current log instance. Use this for inner class logging.
     *
     * @return Instance of the current log.
     */
    public static String getTag()
    {
        return TAG;
    }

    /**
     * Creates an intent for the pairing operation and starts it, giving up after too many
     * attempts.
     *
     * @param pairingKey The pairing key to identify the source in the logs.
     */
    @SuppressLint("MissingPermission")
    public static void startPairing(String pairingKey)
    {
        // Only try again if more than 10 seconds have passed since the first attempt
        long currentTime = TimeUtility.getSecondsSince2000();
        // Both values are in seconds since 2000. firstAttemptTime is only set by cancelTimer, so
        // while it is still 0 this difference is the full current time and the check passes.
        if ((currentTime - firstAttemptTime) > 10)
        {
            attempts++;
            // The counter is reset only through resetAttempts, so after ten counted attempts every
            // later call stops the timer instead of pairing.
            if (attempts >= MAX_ATTEMPTS)
            {
                LogUtility.log(getTag(), LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "BLERescueTimer, Run() - Connected but no settings and giving up after 2 attempts.");
                // Stopping with false ignores the pairing state, so the timer is cancelled and
                // recoveryTime and firstAttemptTime are reset to 0.
                getInstance().stop(false);
            }
            else
            {
                LogUtility.log(getTag(), LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "createIntentForPairingOperationOperation " + getTag());
                Context context = FlexApplication.getAppContext();
                Intent intentStartService = new Intent(context, MainService.class);
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "TESTPAIRISSUES -- Pair start from BLE Rescue timer");

                intentStartService.setAction("com.galdavik.txflexapp.mainservice.action.pairing");
                intentStartService.putExtra("com.galdavik.txflexapp.mainservice.extra.barcode", pairingKey);
                // This starts the service as a foreground service, so the service has to go into
                // the foreground soon after it is started.
                context.startForegroundService (intentStartService);
            }

        }
    }

    /**
     * Returns true if any of the profiles pass to gotProfileConnectionState(int profile) is connected
     * else false is returned
     **/
    public static boolean isAnyProfileConnected(BluetoothAdapter bluetoothAdapter)
    {
        // The || chain stops at the first connected profile, so the profiles after it are neither
        // queried nor logged.
        return (
                isProfileConnected(1,bluetoothAdapter)
                        || isProfileConnected(2,bluetoothAdapter)
                        || isProfileConnected(7,bluetoothAdapter)
                        || isProfileConnected(8,bluetoothAdapter)
                        || isProfileConnected(21,bluetoothAdapter)
                        || isProfileConnected(10,bluetoothAdapter)
                        || isProfileConnected(22,bluetoothAdapter)
                        || isProfileConnected(28,bluetoothAdapter)
                        || isProfileConnected(3,bluetoothAdapter)
                        || isProfileConnected(19,bluetoothAdapter));
    }

    /**
     * Will return true if the profile is connect and false if not
     **/
    public static boolean isProfileConnected(int profile, BluetoothAdapter bluetoothAdapter)
    {
        boolean isConnected = false;
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT);
        final int STATE_CONNECTED = 2;

        // Without the connect permission the profile is reported as not connected and the adapter
        // is never asked.
        if (permission == PackageManager.PERMISSION_GRANTED && bluetoothAdapter.getProfileConnectionState(profile) == STATE_CONNECTED)
        {
            isConnected = true;
        }


        LogUtility.log(getTag(), LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "isProfileConnected(), "
                + " Bluetooth profile = " + profile + " connection status = " + isConnected);
        return isConnected;
    }

    /**
     * Creates an intent for the BleRescue Operation and start it.
     *
     * @param pairingKey The pairing key to identify the source in the logs.
     */
    @SuppressLint("MissingPermission")
    public void startBleRescue(String pairingKey)
    {
        LogUtility.log(getTag(), LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "createIntentForBleRescueOperation " + getTag());
        Context context = FlexApplication.getAppContext();
        Intent intentStartService = new Intent(context, MainService.class);
        intentStartService.setAction("com.galdavik.txflexapp.mainservice.action.bluetoothRescue");
        intentStartService.putExtra("com.galdavik.txflexapp.mainservice.extra.barcode", pairingKey);
        // The value is 0 unless updateRecoveryTime ran after the last stop.
        intentStartService.putExtra("com.galdavik.txflexapp.mainservice.extra.time.recovery", recoveryTime);
        context.startForegroundService (intentStartService);
    }

    /**
     * Creates the task that checks the connection and starts a rescue or a pairing when needed.
     */
    public final void initTask()
    {
        // Create new task to execute our bluetooth rescue operation to try to reconnect to an
        // available device.
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    // An empty key is still passed on to the rescue or pairing request.
                    String barcode = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).
                            getString("DeviceCredentials", "");
                    boolean isConnected = ObcCommunicationControl.getInstance().isActivelyConnected();
                    boolean isPaired = ObcCommunicationControl.getInstance().isPairingComplete();

                    // The pairing key itself is not written to the log
                    LogUtility.log(getTag(), LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                            "BLERescueTimer, Run() - pairing key: " + (barcode != null && !barcode.isEmpty() ? "****" : "") + "isConnected: " + isConnected);


                    // Checks run in order: a rescue when the OBC link is down, pairing when it is
                    // up but not paired, and a server and push check only when both are fine.
                    if (!isConnected)
                    {
                        startBleRescue(barcode);
                    }
                    else if (!isPaired)
                    {
                        startPairing(barcode);
                    }
                    else
                    {
                        // The instance is looked up again on each use, so it may change between
                        // the null check and the calls.
                        if (ServerCommunicationControl.getInstance() != null && ServerCommunicationControl.getInstance().isCommunicationAllowed())
                        {
                            ConnectionState connstate = ServerCommunicationControl.getInstance().getConnectionState();
                            // The second condition covers the case where the server connection is
                            // established but the push connection is not.
                            if (connstate != ConnectionState.CONNECTED || PushCommunicationControl.current().getState() != ConnectionState.CONNECTED)
                            {
                                startPairing(barcode);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // we log the exception, but will ensure that the timer always runs
                    LogUtility.logException(getTag(), LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "BLERescueTimer - uncaught exception - ensure the timer continues - Exception: " + e.getMessage(), e);
                }
            }
        };
    }

    /**
     * Lets pairing be tried again: the attempt counter starts over at 0.
     */
    public void resetAttempts()
    {
        attempts = 0;
    }

    /**
     * Sets the recovery time to the current time.
     */
    public void updateRecoveryTime()
    {
        // This is in seconds since 2000, not milliseconds.
        recoveryTime = TimeUtility.getSecondsSince2000();
    }

    /**
     * Starts the Timer.
     */
    public void start()
    {
        // Calling start twice without stop replaces the reference, and the old Timer keeps
        // running.
        timer = new Timer();
        initTask();
        // The first check runs after one minute and then every fifteen minutes, counted from the
        // scheduled start.
        timer.schedule(task, INITIAL_DELAY, RESCUE_INTERVAL);
    }

    /**
     * Stops the timer and resets the recovery and first attempt times.
     *
     * @param checkPairing If set to true the timer keeps running as long as the pairing is not
     *                     complete. If false the timer is stopped ignoring the pairing state.
     */
    public void stop(boolean checkPairing)
    {
        cancelTimer(checkPairing, false);
    }

    /**
     * Stops the timer without resetting the recovery and first attempt times.
     */
    public void pause()
    {
        // A pause never looks at the pairing state and keeps recoveryTime and firstAttemptTime for
        // a later start.
        cancelTimer(false, true);
    }

    /**
     * Cancels the timer.
     *
     * @param checkPairing set to true if the timer should not be stopped while pairing is not complete.
     * @param pause        true if it is pause timer and if some counters should be preserved for
     *                     later
     */
    public final void cancelTimer(boolean checkPairing, boolean pause)
    {
        boolean canStopTimer = true;
        if (checkPairing)
        {
            if (!ObcCommunicationControl.getInstance().isPairingComplete())
            {
                // Don't stop the timer yet if we haven't completed the pairing.
                canStopTimer = false;

                // Only the first refused stop is recorded, so later refusals leave the time
                // unchanged.
                if (firstAttemptTime == 0)
                {
                    firstAttemptTime = TimeUtility.getSecondsSince2000();
                }
            }
        }
        // A refused stop leaves the timer running and the counters unchanged, and so does a call
        // with no timer.
        if (timer != null && canStopTimer)
        {
            // purge drops cancelled tasks from the queue before cancel ends the timer thread, and
            // a running task still finishes.
            timer.purge();
            timer.cancel();
            timer = null;
            if (!pause) // if it is not pause then reset all counters
            {
                recoveryTime = 0;
                firstAttemptTime = 0;
            }
        }
    }
}
