/*
 * Carries out a remote service operation pushed to the device: force-closing the app softly or
 * hard, unpairing, switching the server communication mode, or clearing the cache. processMessage
 * first runs validateMessage, which checks the expiry window, the target IMEI, the operation and
 * the communication type. It then works out a wait period, may show a toast on the main thread,
 * sleeps the calling thread for that period and dispatches to one private helper per operation.
 * The kill and clear-cache paths end by killing the app's own process. The AuthenticationHandler
 * used for logoff is injected from the app component in the no-args constructor.
 */
package com.galdavik.txflexapp.parsers;

import app.util.TimeUtility;

import app.context.FlexApplication;

import androidx.core.content.ContextCompat;

import android.os.Process;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import control.ClearResult;
import app.control.SettingsStoreImpl;

import java.util.concurrent.atomic.AtomicBoolean;

import app.connection.ServerCommunicationControl;
import app.connection.ObcCommunicationControl;

import app.comm.AuthenticationHandler;

/**
 * A class to take care of the JSON parser class needed for requests for remote service operations.
 */
public final class JsonParserRemoteServiceOperations extends BaseMessagePush {
    public static final String TAG = "PubNub";

    private final static int SECOND_IN_MILLI = 1000;
    /**
     * Injected in the constructor; only forceUnpair uses it, to log off.
     */
    AuthenticationHandler authenticationCommunication;
    @SerializedName("IMEIObc")
    private String imeiObc;
    /**
     * Compared with TimeUtility.getSecondsSince2000Synced in checkIfMessageIsNotExpired, so it is
     * on that seconds scale.
     */
    @SerializedName("ExecutionTime")
    private long executionTime;
    /**
     * Zero means the message never expires; any other value requires a non-zero executionTime in
     * validateMessage.
     */
    @SerializedName("ExpiryDuration")
    private int expiryDuration;

    @SerializedName("ServiceOperation")
    private ServiceOperation serviceOperation;

    @SerializedName("BlockUserReaction")
    private boolean blockUserReaction;

    @SerializedName("CommunicationType")
    private CommunicationType communicationType;

    /**
     * Seconds to wait before acting; processMessage multiplies it by 1000 for Thread.sleep.
     */
    @SerializedName("GracePeriod")
    private int gracePeriod;

    /**
     * With these defaults a message lacking ServiceOperation fails validation, and
     * blockUserReaction true suppresses the toast unless the message sets it false.
     */
    public JsonParserRemoteServiceOperations() {
        super();
        expiryDuration = 0;
        serviceOperation = ServiceOperation.UNKNOWN;
        blockUserReaction = true;
        communicationType = CommunicationType.UNKNOWN;
        gracePeriod = 0;
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    public JsonParserRemoteServiceOperations(String imeiObc,
                                             long executionTime, int expiryDuration, boolean blockUserReaction,
                                             ServiceOperation serviceOperation, CommunicationType communicationType,
                                             int gracePeriod) {
        // this() runs first, so injection and defaults happen before the arguments overwrite the
        // fields.
        this();

        this.imeiObc = imeiObc;
        this.executionTime = executionTime;
        this.expiryDuration = expiryDuration;
        this.blockUserReaction = blockUserReaction;
        this.serviceOperation = serviceOperation;
        this.communicationType = communicationType;
        this.gracePeriod = gracePeriod;
    }

    private boolean checkIfMessageIsNotExpired() {
        // Without an expiry duration the message is always treated as current.
        if (!hasExpiryTime()) {
            return true;
        }
        long now = TimeUtility.getSecondsSince2000Synced();
        // The deadline is inclusive: with executionTime 1000 and expiryDuration 60 the message is
        // valid up to now = 1060 and expired at 1061.
        return (executionTime
                + expiryDuration) >= now;
    }

    private static boolean clearCache() {
        // The lambdas cannot assign a local boolean, so an AtomicBoolean carries the outcome out
        // of the callbacks.
        AtomicBoolean result = new AtomicBoolean(false);
        new SettingsStoreImpl().clearCache(true)
                .subscribe((res) -> {
                    // ClearResult.Failure is the last step: the data has been cleared.
                    if (res instanceof ClearResult.Failure) {
                        int pId1 = Process.myPid();
                        Process.killProcess(pId1);
                        result.set(true);
                    }

                }, (capturedError -> {
                    LogUtility.logException(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations clearCache() - Exception message: ", capturedError);
                    // After logging the error, the process exits with status 2.
                    System.exit(2);
                    result.set(false);
                }));
        // Returns only what the callbacks set before subscribe returned; if the stream emits
        // later, false is returned here.
        return result.get();
    }

    private boolean forceUnpair() {
        // Any exception from resetting the pairing session id or from the logoff is caught below
        // and becomes false rather than reaching the caller.
        try {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "!!! FlexRemoteServiceOperations -- entering in forceUnpair()");
            ObcCommunicationControl.getInstance();
            ObcCommunicationControl.storePairingSessionId(0);
            authenticationCommunication.logoff();
            return true;
        } catch (Exception e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations forceUnpair() - Exception message:" + e.getMessage(), e);
            return false;
        }
    }

    private boolean hasExpiryTime() {
        return expiryDuration != 0;
    }

    private boolean killFlexApplication(boolean isSoft) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "!!! FlexRemoteServiceOperations -- entering in killFlexApplication()");
        // A soft kill skips the unpair and connection shutdown and goes straight to killing the
        // process.
        if (!isSoft) {
            // first try with connection.
            try {
                forceUnpair();
            } catch (Exception e1) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "!!! FlexRemoteServiceOperations -- Error doing killFlexApplication() - Exception message:" + e1.getMessage(), e1);
                // try to shut the connection anyway, this is it.
                try {
                    // The server and OBC shutdowns sit in separate try blocks, so a failure in one
                    // still lets the other run.
                    ServerCommunicationControl.getInstance().shutdownProtocol();
                    ServerCommunicationControl.getInstance().stopCommunication(true, false, true);
                } catch (Exception e2) {
                    LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "!!! FlexRemoteServiceOperations -- Error doing killFlexApplication() - Attempt II (Server) - Exception message:" + e2.getMessage(), e2);
                }
                try {
                    ObcCommunicationControl.getInstance().stopConnection(true, false);
                } catch (Exception e2) {
                    LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "!!! FlexRemoteServiceOperations -- Error doing killFlexApplication() - Attempt II (BT channel) - Exception message:" + e2.getMessage(), e2);
                }
            }
        }
        try {
            final int pId = Process.myPid();
            Process.killProcess(pId);
            // killProcess on the app's own pid is followed by an explicit SIGNAL_KILL to the same
            // pid.
            Process.sendSignal(pId, Process.SIGNAL_KILL);
            return true;
        } catch (Exception e1) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "!!! FlexRemoteServiceOperations -- Error doing kill process - Exception message:" + e1.getMessage(), e1);
            // Both paths return true, so a failed kill is visible only in the log.
            return true;
        }
    }

    private static boolean switchCommunication(CommunicationType cType) {
        try {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "!!! FlexRemoteServiceOperations -- entering in switchCommunication() - CommunicationType: " + cType.name());
            // DIRECT requests communication with true and INDIRECT with false; any other type is
            // only logged, and the UI notifications below are still sent.
            switch (cType) {
                case DIRECT -> ServerCommunicationControl.getInstance()
                        .requestCommunication(true);
                case INDIRECT -> ServerCommunicationControl.getInstance()
                        .requestCommunication(false);
                default -> LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER,
                        "!!! FlexRemoteServiceOperations not a valid operation - normally cannot get here (should be captured in validation.");
            }
            // Both UI notifications follow whichever branch ran, and an exception in either one
            // yields false.
            com.galdavik.txflexapp.wrappers.UiEventQueue.getInstance()
                    .postEventCode(11116);
            ObcCommunicationControl.getInstance().sendUiMessage(9871);
            return true;
        } catch (Exception e1) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations switchCommunication() - Exception message:" + e1.getMessage(), e1);
            return false;
        }
    }

    @Override
    public boolean processMessage() {
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations received");
        if (!validateMessage()) {
            return false;
        }
        int waitPeriod = gracePeriod;

        // True exactly when the operation is SOFT_KILL.
        boolean softKillWithUIInfo = false || ((serviceOperation == ServiceOperation.SOFT_KILL));
        // Example: SOFT_KILL with GracePeriod 0 gets waitPeriod 300, a five-minute wait; a
        // non-zero grace period is used as given, and other operations keep theirs, including 0.
        if (softKillWithUIInfo
                && ((serviceOperation == ServiceOperation.SOFT_KILL)
                && gracePeriod == 0)) {
            // set the default grace period of a soft kill
            waitPeriod = 5 /* mins */ * 60 /* secs per min */;

        }
        // The toast appears only for a soft kill whose message sets BlockUserReaction false; a
        // hard kill, unpair, switch or clear cache never shows it.
        if (!blockUserReaction && softKillWithUIInfo) {

            StringBuilder message = new StringBuilder();
            message.append("Remote service operation '");
            switch (serviceOperation) {
                case SOFT_KILL, HARD_KILL -> message.append("force close application");
                case UNPAIR -> message.append("force unpair");
                case SWITCH_COMMUNICATION ->
                        message.append("switch communication " + communicationType.name());
                case CLEAR_CACHE -> message.append("clear cache");
                default -> message.append(serviceOperation.name());
            }
            message.append("' was issued.");
            // Example: waitPeriod 300 adds the line "Remote command will be executed within 300
            // seconds."
            if (waitPeriod != 0) {
                message.append("\n");
                message.append("Remote command will be executed within " + waitPeriod + " seconds.");
            } else {
                message.append("\n");
                message.append("Immediate execution of action.");
            }
            final CharSequence textMsg = message.toString();
            // Toasts must be shown on the main thread, so the text is posted to the main executor
            // rather than shown from the calling thread.
            ContextCompat.getMainExecutor(FlexApplication.getAppContext()).execute(() -> Toast
                    .makeText(FlexApplication
                                    .getAppContext(),
                            textMsg, Toast.LENGTH_LONG)
                    .show());

        }
        if (waitPeriod != 0) {
            try {
                // Blocks the thread that called processMessage for the whole wait. The product is
                // an int, so a grace period above 2147483 seconds overflows. Any exception from
                // the sleep is swallowed, and the operation then runs at once.
                Thread.sleep(waitPeriod * 1000);
            } catch (Exception eWait) {
                // do nothing here.
            }
        }
        boolean result = false;
        // Validation has already rejected null and UNKNOWN, so the default branch is reached only
        // by an operation not listed here, leaving result false.
        switch (serviceOperation) {
            case SOFT_KILL -> result = killFlexApplication(true);
            case HARD_KILL -> result = killFlexApplication(false);
            case UNPAIR -> result = forceUnpair();
            case SWITCH_COMMUNICATION -> result = switchCommunication(communicationType);
            case CLEAR_CACHE -> result = clearCache();
            default -> LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER,
                    "!!! FlexRemoteServiceOperations not a valid operation - normally cannot get here (should be captured in validation.");
        }
        return result;
    }

    public boolean validateMessage() {
        // The expiry checks apply only when ExpiryDuration is non-zero.
        if (hasExpiryTime()) {
            // expiryTime in combination with no execution time (executionTime == 0) => invalid to proceed.
            if (executionTime == 0) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations validation but no pass - expiry duration without a valid execution time is not accepted."
                        + "executionTime: " + executionTime
                        + "expiryDuration: "
                        + expiryDuration);
                return false;
            }
            if (!checkIfMessageIsNotExpired()) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations validation but no pass - Message is expired."
                        + "executionTime: " + executionTime
                        + "expiryDuration: "
                        + expiryDuration);
                return false;
            }
        }

        // A missing or empty IMEIObc skips this check, so the operation applies to any device.
        // Otherwise it must equal the stored ImeiTxsky value exactly, and an unset preference
        // reads as empty and never matches.
        if (imeiObc != null && !imeiObc.isEmpty()) {
            final String imeiDevice = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("ImeiTxsky", "");
            if (!imeiObc.equals(imeiDevice)) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations validation but no pass - No matching IMEI (could be normal as not paired)."
                        + "imei of mobile: " + imeiDevice
                        + "target imei: " + imeiObc);
                return false;
            }
        }
        // null is rejected as well as UNKNOWN, since the parsed JSON can leave the field null.
        if (serviceOperation == null || serviceOperation == ServiceOperation.UNKNOWN) {

            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations validation but no pass - No service operation is filled in.");
            return false;
        }
        if (serviceOperation == ServiceOperation.SWITCH_COMMUNICATION) {
            // Only the switch operation needs a communication type; the other operations ignore
            // it.
            if (communicationType == CommunicationType.UNKNOWN) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations validation but no pass - Service operation is SWITCH COMMUNICATION but communication type is not set (UNKNOWN).");
                return false;
            }

        }
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "!!! FlexRemoteServiceOperations validation passed.");
        return true;
    }

}
