/*
 * Routes each log type's lines into its own logback file logger that rolls by size, and sends log
 * files or single lines to a remote LogSender. Construction registers on the default EventBus,
 * stops the logger context, reads each type's level from the config controller, schedules a daily
 * expired-data worker and queues appender setup on a single-thread executor. Event handlers then
 * change a type's rolling size when its level changes, send a just-rolled file when its level asks
 * for immediate sending, and answer push requests by sending matching files in name order,
 * throttled per type. File reads, deletions, appender changes and log writes synchronize on the
 * instance.
 */
package com.galdavik.txflexapp.logging;

import app.context.FlexApplication;
import app.files.AppDirectories;
import app.files.FileArchiver;
import app.files.FilesUtility;
import app.comm.LogSender;
import app.control.PermissionChecker;
import startup.StartupMessage;
import uievent.WriteToStoragePermissionGrantedEvent;
import app.util.CompressionUtility;
import app.util.TimeUtility;

import dagger.Lazy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import com.galdavik.txflexapp.core.config.ILogConfigController;
import com.galdavik.txflexapp.core.config.events.LogFeatureConfigEvent;
import com.galdavik.txflexapp.core.config.pojo.LogFeatureConfig;
import com.galdavik.txflexapp.logging.deleteExpired.DeleteExpiredDataWorker;
import com.galdavik.txflexapp.logging.events.LogFileJustRolledToArchiveEvent;
import com.galdavik.txflexapp.logging.events.LogRequestPushMessageEvent;
import com.galdavik.txflexapp.logging.events.pojo.LogFileJustRolledToArchive;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.login.models.pojo.events.LogoutEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class LoggingControllerSA implements ILoggingController {

    /**
     * A push request for a type is ignored if the last accepted one for that type is 5000 ms old
     * or less; e.g. accepted at 10000, a request at 15000 is skipped (difference not above 5000),
     * one at 15001 is accepted.
     */
    private static final long MINIMUM_REQUEST_RESEND_INTERVAL_IN_MS = 5000L;
    private static final String LOG_TAG = "LoggingControllerSA";

    private PermissionChecker permissionsController;
    private ILogConfigController logConfigController;
    private LoggerContext loggerContext;
    private EventBus eventBus;

    private PeriodicWorkRequest periodicDeleteExpiredDataWorkRequest;

    /**
     * Posts to the main thread; the WorkManager enqueue in requestPeriodicExpiredLogFilesDeletion
     * runs through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Configured level per type, used by log() to filter lines and to pick the rolling file size;
     * a missing entry counts as LOGLEVEL_NORMAL.
     */
    private ConcurrentHashMap<LogType, LogLevel> featureConfigMap = new ConcurrentHashMap<>();
    /**
     * Filled by configureLoggingToFile; reconfigureLoggingFileAppender looks appenders up here,
     * and a non-empty map makes the setup task treat file logging as done.
     */
    private ConcurrentHashMap<LogType, TimestampedRollingFileAppender> fileAppendersMap = new ConcurrentHashMap<>();

    /**
     * Time in epoch milliseconds of the last accepted push request per type.
     */
    private ConcurrentHashMap<LogType, Long> lastLogRequests = new ConcurrentHashMap<>();

    /**
     * log() writes to the logback loggers only once this is true; set by the background setup
     * task.
     */
    private volatile boolean isLogToFilesInitialized = false;

    /**
     * Lets only the first failure to get the log directory be reported as a critical line, so
     * repeated lookups don't send the same report again.
     */
    private volatile boolean isFirstAttempToCreateDirs = true;


    private LinkedBlockingQueue<Runnable> bgTasksQueue = new LinkedBlockingQueue<>();

    /**
     * One worker thread with an unbounded queue, so submitted tasks run one at a time in
     * submission order; clearing bgTasksQueue drops tasks not yet started.
     */
    private ExecutorService executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, bgTasksQueue);

    /**
     * Divisor used to show file sizes in KB in the send log line.
     */
    private long bytesIn1Kb = 1024;

    /**
     * Lazy, so the sender is obtained only when a line or file is first sent.
     */
    private Lazy<LogSender> loggingCommunicationSender;

    public LoggingControllerSA(Lazy<LogSender> loggingCommunicationSender,
                               PermissionChecker permissionsController, ILogConfigController logConfigController,
                               LoggerContext loggerContext) {
        this.loggingCommunicationSender = loggingCommunicationSender;
        this.permissionsController = permissionsController;
        this.logConfigController = logConfigController;
        this.loggerContext = loggerContext;

        // Event subscription, context stop and the queued file setup all start from inside the
        // constructor.
        init();
    }

    /**
     * Builds one rolling appender for a type: it writes to roller.txt in the log directory, rolls
     * when the size chosen from the type's level is reached into roller_1.txt to roller_5.txt, and
     * is attached to the logger named after the type. Throws on any setup failure; the caller
     * catches it.
     */
    private void configureLoggingToFile(LogType logTypeObj) throws Exception {
        // Drops tasks still waiting in the executor queue; the task running this method is not
        // affected.
        bgTasksQueue.clear();

        String previousLogTypeFilePath = null;

        File logFilesDir = getLogDirPath();

        // Looks for an earlier .txt file of this type, whose name contains the type name followed
        // by "_logs_"; with no directory the array stays null and no earlier file is used.
        File[] logTypeFiles = logFilesDir == null ? null : logFilesDir.listFiles((file, s) -> s.contains(logTypeObj.getName() + "_logs_") && s.endsWith(".txt") );
        Log.i(LOG_TAG, "configureLoggingToFile()," +
                "logType=" + logTypeObj +
                ", logFilesDir=" + logFilesDir.getAbsolutePath() +
                ", logTypeFiles=" + logTypeFiles);
        // Only the first match is used, and only when it is writable; File.listFiles gives no
        // order guarantee.
        if (logTypeFiles != null && logTypeFiles.length > 0) {
            File logTypeFile = logTypeFiles[0];
            if (logTypeFile.canWrite()) {
                previousLogTypeFilePath = logTypeFile.getAbsolutePath();
            }
        }

        TimestampedRollingFileAppender<ILoggingEvent> fileAppender = new TimestampedRollingFileAppender<>();
        fileAppender.setAppend(true);
        fileAppender.setContext(loggerContext);
        fileAppender.setFile(getLogFilePath("roller.txt"));

        SizeBasedTriggeringPolicy triggeringPolicy = new SizeBasedTriggeringPolicy();
        // The maximum file size comes from the type's current level, defaulting to
        // LOGLEVEL_NORMAL.
        LogLevelToSendImmedAndFileSizeParams logLevelToSendImmedFileSizeObj = LogLevelToSendImmedAndFileSizeParams.getLogLevelToSendImmedAndFileSize(getNonNullLogLevelByLogName(logTypeObj));
        triggeringPolicy.setMaxFileSize(logLevelToSendImmedFileSizeObj.getFileSize());
        triggeringPolicy.setContext(loggerContext);
        triggeringPolicy.start();

        FixedWindowTimestampedRollingPolicy rollingPolicy = new FixedWindowTimestampedRollingPolicy(logTypeObj.getName());
        rollingPolicy.setMaxIndex(5);
        rollingPolicy.setFileNamePattern(getLogFilePath("roller_%i.txt"));
        Log.i(LOG_TAG, "configureLoggingToFile(), " +
                "logType=" + logTypeObj + ", " +
                "previousLogTypeFilePath=" + previousLogTypeFilePath);
        // Gives the rolling policy the earlier writable file of this type found above.
        if (previousLogTypeFilePath != null) {
            rollingPolicy.setNewFilePath(previousLogTypeFilePath);
        }
        // The policy is given its parent appender and context before start, and both policies are
        // set on the appender before the appender starts.
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.setContext(loggerContext);
        rollingPolicy.start();

        fileAppender.setTriggeringPolicy(triggeringPolicy);
        fileAppender.setRollingPolicy(rollingPolicy);
        fileAppender.setEncoder( getLogMessageFormatter(false) );
        fileAppender.start();

        // Logger name equals the type name; log() fetches the same name to write lines, so these
        // must match.
        Logger debugFeatureLogger = loggerContext.getLogger(logTypeObj.getName());

        debugFeatureLogger.addAppender(fileAppender);
        Log.i(LOG_TAG, "configureLoggingToFile( "+ logTypeObj +" ), addAppender() "+fileAppender.toString());
        // Kept so a later level change can resize this appender and so a repeated setup sees that
        // setup already ran.
        fileAppendersMap.put(logTypeObj, fileAppender);
    }

    /**
     * Returns the "Logs" directory under the app files directory, creating it with mkdir if it is
     * missing; returns null if the lookup throws.
     */
    private File getLogDirPath() {
        File logFileDir = null;
        try {
            logFileDir = AppDirectories.getAppFilesDir("Logs");
            if (logFileDir != null && !logFileDir.exists()) {
                logFileDir.mkdir();
            }
        } catch (Exception e) {
            if (isFirstAttempToCreateDirs) {
                isFirstAttempToCreateDirs = false;
                log(LogType.FLEX, LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, "failed to get dir for logFiles: " + e.getMessage());
            }
        }

        return logFileDir;
    }

    /**
     * With a null directory, java.io.File resolves the name on its own, relative to the working
     * directory.
     */
    private String getLogFilePath(final String fileName) {
        File logFilesDir = getLogDirPath();
        File logFileObj = new File(logFilesDir, fileName);
        return logFileObj.getAbsolutePath();
    }

    /**
     * Pattern is "%msg%n", or "%logger{36} - %msg%n" when the logger name is wanted; the only
     * caller passes false, and log() already puts the timestamp in each message.
     */
    private PatternLayoutEncoder getLogMessageFormatter(boolean includeLoggerName) {
        PatternLayoutEncoder logEncoder = new PatternLayoutEncoder();
        logEncoder.setContext(loggerContext);
        String pattern = "";
        if (includeLoggerName) {
            pattern  += "%logger{36} - ";
        }
        pattern += "%msg%n";
        logEncoder.setPattern(pattern);
        logEncoder.start();

        return logEncoder;
    }

    /**
     * Unconfigured types fall back to LOGLEVEL_NORMAL.
     */
    private LogLevel getNonNullLogLevelByLogName(LogType feature) {
        LogLevel logLevelObj = featureConfigMap.get(feature);
        return logLevelObj == null ? LogLevel.LOGLEVEL_NORMAL : logLevelObj;
    }

    private void init() {
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        
        // Stopping the logback context shuts down appenders already attached to it before this
        // class adds its own.
        loggerContext.stop();

        // Built once with a one-day period and reused on every enqueue.
        periodicDeleteExpiredDataWorkRequest =
                new PeriodicWorkRequest.Builder(DeleteExpiredDataWorker.class, 1, TimeUnit.DAYS)
                        .build();

        Log.i(LOG_TAG, " initFileBasedLogging(), isLogToFilesInitialized= " + isLogToFilesInitialized);
        initFileBasedLogging();
    }

    /**
     * Refreshes every type's level from the config controller, re-enqueues the cleanup worker,
     * then queues appender setup; calling it twice adds no duplicate appenders because the second
     * task sees a non-empty appender map.
     */
    private void initFileBasedLogging() {
        for(LogType logTypeObj: LogType.values()) {
            LogLevel logLevelObj = logConfigController.getLogLevelEnumForFeature(logTypeObj.getName());
            featureConfigMap.put(logTypeObj, logLevelObj);
        }

        requestPeriodicExpiredLogFilesDeletion();

        executor.execute(() -> {
            // The setup runs under the instance lock, so log() and file sends wait until it ends.
            synchronized (LoggingControllerSA.this) {
                Log.i(LOG_TAG, "initFileBasedLogging(), execute(), isLogToFilesInitialized=" + isLogToFilesInitialized);
                try {
                    // A previous run that added any appender counts as done.
                    if (!fileAppendersMap.isEmpty()) {
                        isLogToFilesInitialized = true;
                    }

                    if (!isLogToFilesInitialized) {
                        for (LogType logTypeObj : LogType.values()) {
                            configureLoggingToFile(logTypeObj);
                        }

                        isLogToFilesInitialized = true;
                    }
                } catch (Exception e) {
                    log(LogType.FLEX, LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, "failed to configure loggingToFile: " + e.getMessage());
                }

            }
        });


    }

    /**
     * Only changes the rolling size of an existing appender to match the type's new level; a type
     * with no appender is left alone.
     */
    private synchronized void reconfigureLoggingFileAppender(LogType logType) {
        TimestampedRollingFileAppender<ILoggingEvent> fileAppender = fileAppendersMap.get(logType);
        if (fileAppender != null) {
            fileAppender.setNewLogFileSize(LogLevelToSendImmedAndFileSizeParams.getLogLevelToSendImmedAndFileSize(getNonNullLogLevelByLogName(logType)).getFileSize());
        }
    }

    /**
     * The unique name with REPLACE means each call (init and every login) replaces the scheduled
     * cleanup rather than adding a second one.
     */
    private void requestPeriodicExpiredLogFilesDeletion() {
        handler.post(() -> {
            WorkManager.getInstance(FlexApplication.getAppContext()).enqueueUniquePeriodicWork("clear_flex_app_debug_data_worker_id",
                    ExistingPeriodicWorkPolicy.REPLACE, periodicDeleteExpiredDataWorkRequest);
        });
    }

    /**
     * Sends one file of a type and returns true if something was sent, false if an exception
     * occurred. A null, missing or empty file sends a "No logs present on the device" line stamped
     * with the current time instead.
     */
    private boolean sendFileToSyncDBAndDeleteIt(final Pair<LogType, File> logTypeAndFile) {
        boolean deleteFileIfNotSent = false;
        try {
            LogType logType = logTypeAndFile.first;
            File logFile = logTypeAndFile.second;
            if (logFile == null || !logFile.exists() || logFile.length() == 0) {
                String lastDbTimetamp = TimeUtility.formatIsoUtc(new Date());
                loggingCommunicationSender.get().sendLogMessage(logType, String.format("%s: %s", TimeUtility.formatUtcDate(new Date(), "dd/MM/yyyy HH:mm:ss.SSS"), "No logs present on the device"), lastDbTimetamp, false);
                LogUtility.log(LOG_TAG , LogLevel.LOGLEVEL_NORMAL , LogType.SERVER, " Logs Sync- inside sendFileToSyncDBAndDeleteIt(): sendLogMessage() current logType: "+logType+" with no files for present LogType");
                return true;
            }

            String logFileName = logFile.getName();
            if (logFileName == null) {
                return deleteFileIfNotSent;
            }
            String logMessage = "";
            // The timestamp is read from the file name right after the type prefix; e.g. a type
            // named "x" has the 7-character prefix "x_logs_", so the timestamp is characters 7 to
            // 7 + FILE_DATE_PATTERN_LENGTH, with "_" turned into ":". A shorter name throws and
            // the method returns false.
            int logTypePrefixLength = (logType.getName() + "_logs_").length();
            String lastDbTimetamp = logFileName.substring(logTypePrefixLength, LoggingConstants.FILE_DATE_PATTERN_LENGTH + logTypePrefixLength).replace("_", ":");
            Log.d(LOG_TAG, String.format("sendFileToSyncDBAndDeleteIt(%s) - timestamp: %s", logFileName, lastDbTimetamp));
            synchronized (LoggingControllerSA.this) {
                // .txt files are read and Base64-encoded, gzip files are read as they are; any
                // other name sends an empty message.
                if (logFileName.endsWith(".txt")) {
                    logMessage = CompressionUtility.encodeBase64(FileArchiver.readFileBytes(logFile, true));
                } else if (FilesUtility.isGzip(logFileName)) {
                    logMessage = FilesUtility.readFileMapped(logFile);
                }
            }
            loggingCommunicationSender.get().sendLogMessage(logType, logMessage, lastDbTimetamp, true);
            LogUtility.log(LOG_TAG , LogLevel.LOGLEVEL_NORMAL , LogType.SERVER, " Logs Sync- inside sendFileToSyncDBAndDeleteIt(): sendLogMessage() current logType: "+logType+", fileName: "+logFileName+"(delete only files with .gz extension)");

            // Only gzip files are deleted after a send; a .txt file stays on disk.
            if (FilesUtility.isGzip(logFileName)) {
                synchronized (LoggingControllerSA.this) {
                    logFile.delete();
                }
            }
            return true;
        } catch (Exception e) {
            log(LogType.FLEX, LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, "failed to send logFile: " + e.getMessage());
        }

        return deleteFileIfNotSent;
    }

    /**
     * Drops queued tasks, then on the executor deletes every file in the log directory whose name
     * contains "_logs_", and clears the queue again so tasks queued during the deletion are
     * dropped as well.
     */
    public void deletePersonalLogFeatureFiles() {
        bgTasksQueue.clear();

        executor.execute(() -> {
            synchronized (LoggingControllerSA.this) {
                File logDir = getLogDirPath();
                if (logDir != null) {
                    File[] logFiles = logDir.listFiles((file, s) -> s.contains("_logs_"));
                    FilesUtility.deleteAll(logFiles);
                }
                bgTasksQueue.clear();
            }
        });

    }

    @Override
    public void exportLoggings(boolean isManuallyTriggered) {

    }

    @Override
    public boolean isBatchingEnabled() {
        return false;
    }

    @Override
    public void log(LoggingInfo info) {
        // Passes on the info's own timestamp rather than the current time.
        this.log(info.getLogType(), info.getLogLevel(), info.getUnixTimestamp(), info.getLogging());
    }

    /**
     * Sticky, so the latest posted config event is also delivered at registration. Unknown short
     * names are ignored; the new level is stored, and the appender is resized only when the level
     * is new or differs from the old one.
     */
    @Subscribe(sticky = true)
    public void onLogFeatureConfigChanged(LogFeatureConfigEvent event){
        executor.execute(() -> {
            synchronized (LoggingControllerSA.this) {
                LogFeatureConfig logFeatureConfigObj = event.getLogFeatureConfig();
                if (logFeatureConfigObj != null) {
                    String logTypeString = logFeatureConfigObj.getName();
                    LogType logType = LogType.getLogTypeByShortName(logTypeString);
                    if (logType == null) {
                        return;
                    }

                    LogLevel logLevelBeforeUpdate = featureConfigMap.get(logType);

                    featureConfigMap.put(logType, logFeatureConfigObj.getLevel());
                    LogUtility.log(LOG_TAG , LogLevel.LOGLEVEL_MAXIMUM , LogType.SERVER, " onLogFeatureConfigChanged() name: "+logTypeString+", logType: "+logType+", LOG_LEVEL : "+logLevelBeforeUpdate);
                    if ((logLevelBeforeUpdate == null) || (logLevelBeforeUpdate != logFeatureConfigObj.getLevel())) {
                        try {
                            reconfigureLoggingFileAppender(logType);
                        } catch (Exception e) {
                            log(LogType.FLEX, LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, "failed to configure loggingToFile for logType: " + logType + ", error: " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the posting thread, not the executor, and looks the type up by its full logger name
     * rather than its short name. The rolled file is sent only when the type's level is marked for
     * immediate sending.
     */
    @Subscribe(sticky = true)
    public void onLogFileJustRolledToArchive(LogFileJustRolledToArchiveEvent event) {
        LogFileJustRolledToArchive logFileObj = event.getLogFileJustRolledToArchiveObj();
        String logTypeString = logFileObj.getLoggerName();
        LogType logType = LogType.getLogTypeByName(logTypeString);
        if (logType == null) {
            return;
        }

        LogLevelToSendImmedAndFileSizeParams logLevelToSendImmedFileSizeObj = LogLevelToSendImmedAndFileSizeParams.getLogLevelToSendImmedAndFileSize(getNonNullLogLevelByLogName(logType));
        LogUtility.log(LOG_TAG , LogLevel.LOGLEVEL_NORMAL , LogType.SERVER, " Logs Sync - Flow 1(Automatic on meeting Max Files Size): inside onLogFileJustRolledToArchive() logTypeString: "+logTypeString+" ,logType: "+logType+", LOG_LEVEL: "+logLevelToSendImmedFileSizeObj.getLogLevel()+" , isSendImmediately : "+logLevelToSendImmedFileSizeObj.isSendImmediately()+", MaxFileSizeSet: "+logLevelToSendImmedFileSizeObj.getFileSize());
        if (logLevelToSendImmedFileSizeObj.isSendImmediately()) {
            String filePathJustRolled = logFileObj.getFilePath();
            try {
                File logFile = new File(filePathJustRolled);
                sendFileToSyncDBAndDeleteIt(new Pair<>(logType, logFile));
            } catch (Exception e) {
                log(LogType.FLEX, LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, "failed to send just rolled loggingFile: " + filePathJustRolled + ", err: " + e.getMessage());
            }
        }
    }

    /**
     * Handles a push request on the executor: keeps known, unthrottled types, lists each type's
     * files by name prefix and sends them one after another.
     */
    @Subscribe(sticky = true)
    public void onLogFilesSendRequested(LogRequestPushMessageEvent logRequestPushMessageEvent) {
        LogUtility.log(LOG_TAG , LogLevel.LOGLEVEL_NORMAL , LogType.SERVER, " Logs Sync - Flow 2(ULS Logs Request) : inside onLogFilesSendRequested() called");
        executor.execute(() -> {
            try {
                List<String> requestedFeatureTextNames = logRequestPushMessageEvent.getLogRequestPushMessage().getFeatureTexts();
                if (requestedFeatureTextNames == null) {
                    return;
                }

                Set<LogType> requestedLogTypes = new HashSet<>();
                for(String featureTextName: requestedFeatureTextNames) {
                    LogType logType = LogType.getLogTypeByShortName(featureTextName);
                    if (logType == null) {
                        continue;
                    }

                    // The request time is recorded when the type is accepted, before sending, so a
                    // failed send still blocks repeats for 5 seconds.
                    Long lastLogsRequestTimestamp = lastLogRequests.get(logType);
                    long currTimestamp = new Date().getTime();
                    if ((lastLogsRequestTimestamp == null) || ((currTimestamp - lastLogsRequestTimestamp) > MINIMUM_REQUEST_RESEND_INTERVAL_IN_MS)) {
                        lastLogRequests.put(logType, currTimestamp);
                        requestedLogTypes.add(logType);
                    }

                }
                if (requestedLogTypes.isEmpty()) {
                    return;
                }

                List<Pair<LogType, File>> logFiles = new ArrayList<>();
                File logFilesDir = getLogDirPath();
                for(LogType logType: requestedLogTypes) {
                    final String logFileName = logType.getName() + "_logs_";

                    // A type without files gets a null entry, which makes
                    // sendFileToSyncDBAndDeleteIt send the "No logs present" line.
                    File[] requestedLogFilesForLogType = logFilesDir.listFiles((file, fileName) -> fileName.startsWith(logFileName));
                    //check if files present or not
                    if (requestedLogFilesForLogType == null || requestedLogFilesForLogType.length == 0) {
                        logFiles.add(new Pair<>(logType, null));
                    } else {
                        List<File> fileList = Arrays.asList(requestedLogFilesForLogType);
                        // Files of one type are sent in ascending name order.
                        Collections.sort(fileList, (file1, file2) -> (file1.getName().compareTo(file2.getName())));
                        for (File file: fileList) {
                            logFiles.add(new Pair<>(logType, file));
                        }
                    }
                }

                for(Pair<LogType, File> logTypeAndFile: logFiles) {
                    LogUtility.log(LOG_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Logs Sync- Flow 2(ULS Logs Request): inside onLogFilesSendRequested(): to call sendFileToSyncDBAndDeleteIt() for logType: " + logTypeAndFile.first + " , LOG_LEVEL : " + getNonNullLogLevelByLogName(logTypeAndFile.first) + " with file size: " + (logTypeAndFile.second == null ? 0 : logTypeAndFile.second.length()/bytesIn1Kb) + " KB");
                    sendFileToSyncDBAndDeleteIt(logTypeAndFile);
                }

            } catch (Exception e) {
                log(LogType.FLEX, LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, "failed to gather info about logFiles: " + e.getMessage());
            }

        });

    }

    /**
     * Runs on the main thread; sends any startup message as a critical line and re-enqueues the
     * cleanup worker.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserLoggedIn(LoginEvent loginEvent) {
        Log.i(LOG_TAG, "onUserLoggedIn(), initFileBasedLogging(), isLogToFilesInitialized= " + isLogToFilesInitialized);

        String startMsg = StartupMessage.getMessage();
        if (!TextUtils.isEmpty(startMsg)) {
            log(LogType.FLEX, LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, startMsg);
        }

        requestPeriodicExpiredLogFilesDeletion();
    }

    @Subscribe(sticky = true)
    public void onUserLoggedOut(LogoutEvent logoutEventObj) {
        Log.i(LOG_TAG, "onUserLoggedOut(), isLogToFilesInitialized= false");
    }

    @Subscribe(sticky = true)
    public void onWriteToStoragePermissionGranted(WriteToStoragePermissionGrantedEvent writeToStoragePermissionGrantedEvt) {
        Log.i(LOG_TAG, "onWriteToStoragePermissionGranted(), initFileBasedLogging(), isLogToFilesInitialized= " + isLogToFilesInitialized);

        // Retries file setup only while it hasn't completed.
        if (!isLogToFilesInitialized) {
            initFileBasedLogging();
        }
    }

    @Override
    public void onSettingUpdateReceived() {
    }

    @Override
    public void syncBatchLogging(int batchSize) {
    }

    @Override
    public void syncLoggings() {
    }

    /**
     * Stamps the line with the current time.
     */
    private synchronized void log(LogType logType, LogLevel loglevel, String message){
        log(logType, loglevel, new Date().getTime(), message);
    }

    /**
     * Prefixes the message with its UTC time as "dd/MM/yyyy HH:mm:ss.SSS: ". Critical lines are
     * sent at once, with a send failure going to Log.e so it doesn't call back into log(). Once
     * file logging is set up, a line is written if it is critical or its level value is at most
     * the configured one; e.g. configured value 3 writes values 1 to 3 and drops 4.
     */
    private synchronized void log(LogType logType, LogLevel logLevel, long logTimestamp, String message){

        LogLevel configuredLogLevel = featureConfigMap.get(logType);
        String timestampString = TimeUtility.formatUtcDate(new Date(logTimestamp), "dd/MM/yyyy HH:mm:ss.SSS");
        message = String.format("%s: %s", timestampString, message);
        if (configuredLogLevel == null) {
            configuredLogLevel = LogLevel.LOGLEVEL_NORMAL;
        }

        if (logLevel == LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY) {
            LogUtility.log(LOG_TAG , LogLevel.LOGLEVEL_NORMAL , LogType.SERVER, " Logs Sync for LOGLEVEL_CRITICAL_SEND_IMMEDIATELY to call sendLogMessage() logType : "+logType);
            try {
                String lastDbTimetamp = TimeUtility.formatIsoUtc(new Date(logTimestamp));
                loggingCommunicationSender.get().sendLogMessage(logType, message, lastDbTimetamp, false);
            } catch (Exception e) {
                Log.e(LOG_TAG, "can't send logline immediately", e);
            }
        }

        if (isLogToFilesInitialized) {
            if (logLevel == LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY || logLevel.getValue() <= configuredLogLevel.getValue()) {
                Logger debugFeatureLogger = loggerContext.getLogger(logType.getName());
                // Written at debug level to the logger named after the type, which carries the
                // file appender.
                debugFeatureLogger.debug(message);
            }
        }
    }
}
