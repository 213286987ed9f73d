package com.galdavik.txflexapp.logging;

import app.context.FlexApplication;

import app.database.KpiTracker;

import app.files.AppDirectories;

import app.util.TimeUtility;

import org.apache.commons.io.FileUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.di.ServerRequestStoreImpl;

import app.di.MessageStoreImpl;

/**
 * Static facade over a lazily created singleton whose logging controller and crashlytics logger
 * are filled by dependency injection.
 */
public final class LogUtility {

    private static final String UNKNOWN = "unknown";

    private static final String TAG_SEPARATOR = ": ";

    /**
     * Instance of logging controller that handles all logging related and used requests of
     * this
     */
    ILoggingController loggingController;

    /**
     * Instance of the crashlytics logger.
     */
    ICrashlyticsLogger crashlyticsLogger;

    private static volatile LogUtility instance;

    /**
     * Raw log file for just for debugging
     */
    private static File rawLogFile;

    /**
     * Private constructor which injects the dependencies.
     */
    private LogUtility() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Initializes and returns an instance of the {@link LogUtility} class.
     *
     * @return instance of the {@link LogUtility} class.
     */
    private static LogUtility getInstance() {
        // Double-checked creation: the outer check skips the lock once an instance exists, the
        // inner one stops two threads racing in from both building one.
        if (instance == null) {
            synchronized (LogUtility.class) {
                if (instance == null) {
                    instance = new LogUtility();
                    // The constructor already injects this object, so this call fills the same two
                    // fields a second time.
                    FlexApplication.getInstance().getAppComponent().inject(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Creates the raw log file in the debug directory if it does not exist yet.
     */
    public static void checkOrCreateRawLogFile() {
        try {
            File logDir = AppDirectories.getDebugDir(FlexApplication.getAppContext());

            // The path is rebuilt on every call, so the static field always points at RawLog.txt
            // in the current debug directory.
            rawLogFile = new File(logDir.getAbsolutePath() + File.separator + "RawLog.txt");

            if (!rawLogFile.exists()) {
                rawLogFile.createNewFile();
            }
            Log.i(LogUtility.class.getSimpleName(), "checkOrCreateRawLogFile() --> Raw log file path @ " + rawLogFile.getAbsolutePath());
        } catch (Exception e) {
            // Any failure is only logged; rawLogFile may then be unset, and the methods that read
            // it throw a NullPointerException.
            Log.e(LogUtility.class.getSimpleName(), "checkOrCreateRawLogFile() --> " + e.getMessage());
        }

    }

    /**
     * Delete RawLogs File
     *
     * @return boolean
     */
    public static boolean deleteRawLogFile() {
        // Throws a NullPointerException if checkOrCreateRawLogFile has not run first.
        if (rawLogFile.exists()) {
            // toggles the flag which enables logging to the raw log file
            FlexApplication.isRunning = !FlexApplication.isRunning;
            return rawLogFile.delete();
        } else {
            return false;
        }

    }

    /**
     * Synchronize logs to the backend.
     */
    public static void syncLoggings() {
        getInstance().loggingController.syncLoggings();
    }

    public static synchronized void syncBatchLoggings(int numberOfFiles) {
        android.util.Log.e("LogUtility", "syncBatchLoggings: called ");
        getInstance().loggingController.syncBatchLogging(numberOfFiles);
    }

    /**
     * Export the logs.
     */
    public static void exportLoggings() {

        getInstance().loggingController.exportLoggings(false);

    }

    /**
     * Collect the cache metrics and export the logs before the cache is cleared.
     */
    public static void exportLoggingsBeforeClearCache() {

        try {
            // Metrics are collected before the export so the counts reflect the cache before it is
            // cleared; a failure here is logged and does not stop the export.
            KpiTracker.getInstance().setEnabled(false);
            int cacheCount = ServerRequestStoreImpl.getRequestCount();
            if (cacheCount > 0)
                KpiTracker.getInstance().handleResponse(RestService.RemovalReason.clearByUser, cacheCount);
            int stackCount = MessageStoreImpl.getPendingCount();
            if (stackCount > 0)
                KpiTracker.getInstance().setRetryLimit(stackCount);

        } catch (Exception e) {
            Log.e(LogUtility.class.getSimpleName(), "exportLoggingsBeforeClearCache() - failure to collect metrics--> " + e.getMessage());
        }

        getInstance().loggingController.exportLoggings(true);

    }


    /**
     * Trigger flush on the asynchronous logger.
     */
    public static void flush() {
        AsyncLogger.flush();
    }

    /**
     * This is for cases, when we now, that exception is expectable, and we don't differentiate
     * between specific exceptions. Otherwise not recommended to use it.
     *
     * @param logType   - Used to define the log file
     * @param message   - Message to log within the file
     * @param exception - Actually given exception to log into the file
     */
    public static void logException(LogType logType, String message, Exception exception) {
        // An empty tag makes addTag add no prefix.
        logException("", LogLevel.LOGLEVEL_ALWAYS, logType, message, exception);
    }

    public static void logException(String tag, LogType logType, String message, Throwable exception) {
        logException(tag, LogLevel.LOGLEVEL_ALWAYS, logType, message, exception);
    }

    public static void logException(String tag, LogLevel logLevel, LogType logType, String message, Exception exception) {
        logException(tag, logLevel, logType, message, (Throwable) exception);
    }

    /**
     * The crashlytics logger gets the raw message and exception, while the local log gets "tag:
     * message, Exception : " followed by the full stack trace.
     */
    public static void logException(String tag, LogLevel logLevel, LogType logType, String message, Throwable exception) {
        getInstance().crashlyticsLogger.logException(tag, logType, message, exception);
        StringBuilder loggingMessage = new StringBuilder();
        addTag(loggingMessage, tag);
        loggingMessage.append(message);
        addException(loggingMessage, exception);
        log(logLevel, logType, loggingMessage.toString());
    }

    private static void addTag(StringBuilder sb, String tag) {
        // Throws on a null tag; only an empty tag skips the prefix.
        if (!tag.isEmpty()) {
            sb.append(tag);
            sb.append(TAG_SEPARATOR);
        }
    }

    private static void addException(StringBuilder sb, Throwable exc) {
        sb.append(", Exception : ");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A null exception throws here, after the crashlytics logger has already been called.
        exc.printStackTrace(pw);
        sb.append(sw);
    }

    public static void log(LogLevel logLevel, LogType logType, String message) {
        getInstance().logPrivate(logLevel, logType, message, false);
    }

    public static void log(String tag, LogLevel logLevel, LogType logType, String message) {
        log(logLevel, logType, tag + ": " + message);
    }

    public static void log(final String tag, final LogLevel logLevel, final String message, LogType... types) {
        log(logLevel, tag + ": " + message, types);
    }

    /**
     * The message is logged once per given type; with no types nothing is logged.
     */
    public static void log(LogLevel logLevel, String message, LogType... types) {
        for (LogType logType : types) {
            log(logLevel, logType, message);
        }
    }

    public static void log(LogLevel logLevel, LogType logType, Exception exc) {
        log(logLevel, logType, Log.getStackTraceString(exc));
    }

    public static void log(LogLevel logLevel, LogType logType, String message, boolean skipRemote) {
        getInstance().logPrivate(logLevel, logType, message, skipRemote, false);
    }

    /**
     * Logs the message locally and hands it to the crashlytics logger.
     */
    public static void logWithCrashlytics(String tag, LogLevel logLevel, LogType logType, String message) {
        log(logLevel, logType, tag + ": " + message);
        getInstance().crashlyticsLogger.log(tag, logType, message);
    }

    /**
     * Logs display rotation settings such as default display rotation, rotation configuration and
     * display orientation request.
     *
     * @param tag      Tag which is used to mark the class from which the method is called.
     * @param activity Activity for which the log should be generated.
     */
    public static void logDisplayRotationState(Activity activity, String tag) {
        logDisplayRotationState(tag, activity, "");
    }

    /**
     * Logs display rotation settings such as default display rotation, rotation configuration and
     * display orientation request with some additional message prefix.
     *
     * @param tag           Tag which is used to mark the class from which the method is called.
     * @param activity      Activity for which the log should be generated.
     * @param messagePrefix Additional message prefix.
     */
    public static void logDisplayRotationState(String tag, Activity activity, String messagePrefix) {
        int requestedOrientation = activity.getRequestedOrientation();
        String requestedOrientationString;
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                requestedOrientationString = "Landscape";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                requestedOrientationString = "Portrait";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                requestedOrientationString = "Sensor";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                requestedOrientationString = "Sensor_Landscape";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                requestedOrientationString = "Sensor_Portrait";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                requestedOrientationString = "User";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                requestedOrientationString = "User_Landscape";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                requestedOrientationString = "User_Portrait";
                break;
            default:
                requestedOrientationString = String.valueOf(requestedOrientation);
                break;
        }

        // From API level 30 the rotation is read from the activity's own display, on earlier
        // versions from the window manager's default display.
        int defaultDisplayRotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getDisplay().getRotation() : activity.getWindowManager().getDefaultDisplay().getRotation();
        String defaultDisplayRotationString;
        switch (defaultDisplayRotation) {
            case Surface.ROTATION_0:
                defaultDisplayRotationString = ROTATION_0;
                break;
            case Surface.ROTATION_90:
                defaultDisplayRotationString = ROTATION_90;
                break;
            case Surface.ROTATION_180:
                defaultDisplayRotationString = ROTATION_180;
                break;
            case Surface.ROTATION_270:
                defaultDisplayRotationString = ROTATION_270;
                break;
            default:
                defaultDisplayRotationString = UNKNOWN;
        }

        int confOrientation = activity.getResources().getConfiguration().orientation;
        String confOrientationString;
        switch (confOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                confOrientationString = ORIENTATION_LANDSCAPE;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                confOrientationString = ORIENTATION_PORTRAIT;
                break;
            default:
                confOrientationString = UNKNOWN;
                break;
        }

        // The separator is added only to a non-empty prefix, so an empty prefix leaves the message
        // with no leading ": ".
        if (!messagePrefix.isEmpty()) {
            messagePrefix += ": ";
        }

        log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.UI, messagePrefix + "default display rotation: " + defaultDisplayRotationString
                + ", configuration rotation: " + confOrientationString + ", requestedOrientation: " + requestedOrientationString);
    }

    /**
     * Logs content of the given bundle.
     *
     * @param tag        Tag which is used to mark the class from which the method is called.
     * @param bundleName Bundle name to be used in the log.
     * @param bundle     Bundle whose content should be logged.
     */
    public static void logBundle(String tag, String bundleName, Bundle bundle) {
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys.isEmpty()) {
                log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.UI, String.format("[logBundle] %s = empty", bundleName));
            } else {
                for (String key : keys) {
                    // String.valueOf turns a null value into the text "null" instead of throwing.
                    String bundleString = String.format("[logBundle] %s: Value[%s] = %s", bundleName, key, String.valueOf(bundle.get(key)));
                    log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.UI, bundleString);
                }
            }
        } else {
            log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.UI, String.format("[logBundle] %s = null", bundleName));
        }
    }

    public static void logExtended(LogLevel logLevel, LogType logType, String message) {
        getInstance().logPrivate(logLevel, logType, message, true);
    }

    public static void logExtended(LogLevel logLevel, LogType logType, String message, boolean skipRemote) {
        getInstance().logPrivate(logLevel, logType, message, skipRemote, true);
    }

    public static void logFlexLogs(String tag, String message) {
        log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, message);
    }

    /**
     * Logs the message followed by the current stack trace.
     */
    public static void logWithTrace(LogLevel logLevel, LogType logType, String message) {
        getInstance().logPrivate(logLevel, logType, message + printCurrentStackTrace(), false);
    }

    /**
     * Logs the message followed by the current stack trace.
     */
    public static void logWithTrace(String tag, LogLevel logLevel, LogType logType, String message) {
        log(tag, logLevel, logType, message + printCurrentStackTrace());
    }

    private void logPrivate(LogLevel logLevel, LogType logType, String message, boolean extendedInfo) {
        logPrivate(logLevel, logType, message, false, extendedInfo);
    }

    /**
     * Main logging method for all type of logs.
     *
     * Plain text log is created based on the given message.
     *
     * It's important to know, which {@link LogLevel} should be a given message set and which
     * {@link LogType} is the most suitable for a given message.
     *
     * @param logLevel    - the log level of the given log.
     * @param logType     - the log type of the log.
     * @param message     - the message/text that should be a part of the log
     * @param skipRemote  if set to true, the log is not handed to the logging controller
     * @param extendedLog marks the log as an extended one
     */
    private void logPrivate(LogLevel logLevel, LogType logType, String message, boolean skipRemote, boolean extendedLog) {
        logPrivateInternal(logLevel, logType, message, skipRemote, extendedLog);
    }

    /**
     * Order matters: logcat and the raw file always get the entry, even when skipRemote stops it
     * from reaching the controller.
     */
    private void logPrivateInternal(LogLevel logLevel, LogType logType, String message, boolean skipRemote, boolean extendedLog) {
        LoggingInfo loggingInfo = new LoggingInfo(logLevel, logType, message);

        logToLogcat(loggingInfo);


        // This flag is the one deleteRawLogFile toggles; when it is false nothing is written to
        // the raw file.
        if (FlexApplication.isRunning) {
            logToRawLogFile(loggingInfo);

        }

        if (skipRemote) {
            return;
        }

        // Crash logs go to the controller on their own thread; other non-protocol logs go through
        // AsyncLogger; protocol logs are never sent to the controller.
        if (logType.isCrashLog()) {
            logSync(loggingInfo);
        } else if (!logType.isAboutProtocol()) {
            logAsync(loggingInfo);
        }
    }

    /**
     * Log given logging info synchronously.
     *
     * @param logging logging info to be saved locally and remote.
     */
    private void logSync(LoggingInfo logging) {
        // A new single-thread executor is created for each crash log and never shut down.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loggingController.log(logging));
    }

    /**
     * Log given logging info asynchronously.
     *
     * @param logging logging info to be saved locally and remote.
     */
    private void logAsync(LoggingInfo logging) {
        AsyncLogger.log(logging);
    }

    private void logToLogcat(LoggingInfo logging) {
        LogType logType = logging.getLogType();
        String tag = logType.getName();
        String message = logging.getLogging();
        // Protocol and crash types pick their logcat level by type, ignoring the log level.
        if (logType.isAboutProtocol()) {
            Log.v(tag, message);
        } else if (logType.isCrashLog()) {
            Log.e(tag, message);
        } else {
            switch (logging.getLogLevel()) {
                case LOGLEVEL_ALWAYS:
                    Log.e(tag, message);
                    break;
                case LOGLEVEL_INCREASED:
                case LOGLEVEL_MAXIMUM:
                    Log.v(tag, message);
                    break;
                case LOGLEVEL_NORMAL:
                    Log.d(tag, message);
                    break;
                case LOGLEVEL_CRITICAL:
                case LOGLEVEL_CRITICAL_SEND_IMMEDIATELY:
                    Log.w(tag, message);
                    break;
                default:
                    Log.e("LogUtility", "Log level we don't handle: " + logging.getLogLevel());
            }
        }
    }


    /**
     * Appends the given logging info as a line to the raw log file.
     *
     * @param logging - logging info to append
     */

    private static void logToRawLogFile(final LoggingInfo logging) {
        try {
            // Only writes when the file exists; deleting it stops raw logging here even while the
            // flag is set.
            if (rawLogFile.exists()) {
                // The timestamp counts from the Y2K epoch, so the offset is added to get a normal
                // Java date.
                Date date = new Date(logging.getTimestamp() + TimeUtility.Y2K_EPOCH_MILLIS);
                String logLine = String.format("%s: %s", TimeUtility.formatUtcDate(date, LoggConstants.LOGLINE_DATE_PATTERN), logging.getLogging());
                // The line is appended as UTF-16, so other writers of this file must use the same
                // charset.
                FileUtils.writeStringToFile(rawLogFile, logLine + System.lineSeparator(), StandardCharsets.UTF_16, true);
            }
        } catch (IOException e) {
            Log.e(LogUtility.class.getSimpleName(), "logToRawLogFile() --> " + e.getMessage());
        }
    }

    /// Get the current stacktrace of program so we know exactly what class called [Log]
    public static String printCurrentStackTrace() {
        StringBuilder sb = new StringBuilder();
        sb.append(" - StackTrace: ");
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // The trace also holds the frames of getStackTrace and of this method.
        for (StackTraceElement traceElement : stackTraceElements) {
            sb.append(traceElement.toString()).append("\n");
        }

        return sb.toString();
    }

    /// Get the stacktrace of the given exception
    public static String printCurrentStackTrace(Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append(" - StackTrace: ");
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        for (StackTraceElement traceElement : stackTraceElements) {
            sb.append(traceElement.toString()).append("\n");
        }

        return sb.toString();
    }

    /**
     * Display orientation constants which represents the possible display orientations.
     */
    private static final String ORIENTATION_LANDSCAPE = "ORIENTATION_LANDSCAPE",
            ORIENTATION_PORTRAIT = "ORIENTATION_PORTRAIT",
            ROTATION_0 = "ROTATION_0",
            ROTATION_90 = "ROTATION_90",
            ROTATION_180 = "ROTATION_180",
            ROTATION_270 = "ROTATION_270";
}
