/*
 * Stores application log entries in a Room-backed Logging table and moves them out in three ways:
 * per-entry or batched messages tracked in the sky sync column, whole per-type text files sent on
 * a pushed server request and tracked in the server sync column, and local text exports to device
 * storage. Entries enter through log(). The codes 0, 1 and 2 mean not sent, uploading and sent,
 * and the callbacks built here move a row forward on success or back to 0 on failure.
 * getInstance() creates one shared instance whose constructor registers with EventBus, so sticky
 * LogRequestPushMessageEvent posts reach onLogFilesSendRequested; that method throttles each type
 * and runs fetchRecordsToSendFile on an IO thread. Per-type level thresholds are mirrored to
 * shared preferences and filter batched sends, and cleanUpLoggings trims the table by age and by
 * database size or free space.
 */
package com.galdavik.txflexapp.logging;

import app.util.AuthPrefs;
import app.util.CompressionUtility;
import app.util.TimeUtility;

import app.context.FlexApplication;

import app.protocol.ServerCommunicationInterface;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import app.logging.observables.DelayedObservable;
import app.logging.observables.NamedPairObservable;
import app.logging.observables.RowCountObservable;
import app.logging.observables.TimeoutDefaults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.model.enums.SendStatus;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;

import app.files.AppDirectories;
import app.files.FileArchiver;
import app.files.FilesUtility;

import com.galdavik.txflexapp.dataaccess.logging.LoggingRoomDatabase;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.bluetooth.messages.BluetoothMessageDatabase;
import database.AppDatabaseHelper;
import app.helpers.ScanTypeMapper;
import app.flexconfig.GeneralConfig;
import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.request.RequestError;
import app.comm.LogSender;
import app.connection.ServerCommunicationControl;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import ui.recording.RecordObserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * The single implementation of ISkyLoggingController used through getInstance(); all state below
 * belongs to that one object.
 */
public class LoggingController implements ISkyLoggingController {
    /**
     * Field separator in exported text lines, giving "date @@ type @@ level @@ message";
     * LINE_SEPARATOR ends each line with the same marker plus CR LF.
     */
    public static final String SEPARATOR = " @@ ";
    public static final String LINE_SEPARATOR = " @@\r\n";

    private static final String TAG = "LoggingController";

    private static final int CLEAR_CACHE_MAX_FILE_VERSIONS = 3;
    /**
     * 2 * 1024 * 1024 = 2,097,152 characters; serves as the initial capacity of the upload buffer
     * and as the size at which buffered lines are written to a file and sent.
     */
    private static final int FILE_SIZE_2_MB = 2 * 1024 * 1024;
    /**
     * Text export file names: the clear-cache variant is chosen when exportLoggings gets
     * deleteLogs = true, the plain one otherwise, and each export deletes and recreates its file.
     */
    private static final String TXFLEXLOGS = "txflexlogs.txt";
    private static final String TXFLEXLOGS_CLEAR_CACHE = "txflexlogs-clear-cache.txt";
    /**
     * Database dump file names, chosen by the same deleteLogs flag as the text export names.
     */
    public static final String TXFLEXLOGS_DB =  "txflexlogs-db.txt";
    private static final String TXFLEXLOGS_DB_CLEAR_CACHE = "txflexlogs-db-clear-cache.txt";
    private static final String INFOLIST = "loggingInfoList ::";
    private static final String LOGTYPE = "LogType : ";

    /**
     * getLastSendTime ignores a repeated request for the same log type that arrives within this
     * many milliseconds.
     */
    private static final long MINIMUM_REQUEST_RESEND_INTERVAL_IN_MS = 5000L;
    /**
     * 30 days in seconds (30 * 86,400 = 2,592,000); cleanUpLoggings multiplies it by 1000 to
     * compare it with millisecond timestamps.
     */
    private static final long ONE_MONTH = 2592000L;
    /**
     * Format of one uploaded line: the formatted UTC date, a colon and a space, then the message.
     */
    private static final String PERCENTILE = "%s: %s";

    /**
     * Created lazily, and only while holding lock, in getInstance().
     */
    private static ISkyLoggingController loggingController;
    private static final Object lock = new Object();

    /**
     * Channel for per-entry and synchronize messages, used by syncBatchLogging and syncLoggings.
     */
    protected LogSender loggingCommunication;
    /**
     * Channel for whole log files and for the log-request reset, used by
     * sendFileToSyncDBAndDeleteIt and resetLogFilesRequestedFlag.
     */
    LogSender loggingCommunicationSender;
    private LoggingRoomDatabase loggingDatabaseHelper = null;


    /**
     * Gate for getBatchedSkySyncLoggings. It is false while one call is between reading a batch
     * and marking it uploading, so an overlapping call returns an empty list and does not fetch
     * the same rows again.
     */
    private boolean isLogUpdateDone = true;
    private int recursionIndex = 0;
    /**
     * Set after the first initializeLogLevels call so that preferences are read only once.
     */
    private boolean initialized = false;
    /**
     * Per-type level thresholds. getLogLevel reads them, initializeLogLevels loads them, and
     * setLogLevel, setAllLogLevels and resetLogLevels write them together with their preference
     * keys.
     */
    private int logLevelFlex = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelPlan = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelQP = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelFProtB = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelCrash = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelTts = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelUI = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelTtsLo = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelServer = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelText = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelIS = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelLogin = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelTpi = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelPic = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelProt = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelSky = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelBTMes = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelActivi = LogLevel.LOGLEVEL_NORMAL.getValue();
    private int logLevelDocume = LogLevel.LOGLEVEL_NORMAL.getValue();

    /**
     * Time of the last accepted file request per log type, in epoch milliseconds. getLastSendTime
     * writes it and fetchRecordsToSendFile reads it, both from the background task started by the
     * EventBus handler.
     */
    private ConcurrentHashMap<LogType, Long> lastLogRequests = new ConcurrentHashMap<>();
    /**
     * Largest number of timestamps bound in one updateServerSyncStatus call. updateSyncStatus
     * splits longer lists into chunks of this size, which keeps each statement under SQLite's
     * limit on bound variables.
     */
    static final int SQLITE_MAX_VAR_UPDATE_COUNT = 990;
    /**
     * Set while a non-legacy export runs, so a second export request returns at once. The legacy
     * retry call ignores it.
     */
    boolean busyExporting = false;

    /**
     * Watcher whose emitter finalize() completes. The constructor assigns this field twice, so it
     * ends up holding the watcher for SENT rows.
     */
    private NamedPairObservable dbRecordWatcher;

    /**
     * Injects dependencies and opens the logging database, then registers with EventBus only if
     * not yet registered. Registering here also lets EventBus deliver any sticky
     * LogRequestPushMessageEvent that was posted before the instance existed.
     */
    private LoggingController() {
        FlexApplication.getInstance().getAppComponent().inject(this);
        loggingDatabaseHelper = LoggingRoomDatabase.getInstance(FlexApplication.getAppContext());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // check if there are records in the "Logging" table whose SyncstatusSky value is not equal to SendStatus::SENT
        dbRecordWatcher =
                new RowCountObservable(loggingDatabaseHelper, "Logging",
                        "Logging table NOT_SENT/UPLOADING records ",
                        "SyncstatusSky != ? " + Arrays.toString(new String[]{String.valueOf(SendStatus.SENT.ordinal())}));
        // Each watcher starts after a delay of one TimeoutDefaults.TIMEOUT_UNIT and reports
        // through its own RecordObserver. The first counts rows whose SyncstatusSky differs from
        // SENT's ordinal, the second rows equal to it.
        DelayedObservable.create(1L, TimeoutDefaults.TIMEOUT_UNIT, dbRecordWatcher)
                .subscribe(new RecordObserver());
        // check if there are records in the "Logging" table whose SyncstatusSky value is equal to SendStatus::SENT
        dbRecordWatcher =
                new RowCountObservable(loggingDatabaseHelper, "Logging",
                        "Logging table SENT records ",
                        "SyncstatusSky = ? " + Arrays.toString(new String[]{String.valueOf(SendStatus.SENT.ordinal())}));
        DelayedObservable.create(1L, TimeoutDefaults.TIMEOUT_UNIT, dbRecordWatcher)
                .subscribe(new RecordObserver());
    }

    /**
     * Builds the row to insert: copies the level value, type name, timestamp and message, and sets
     * both sync columns to 0, the not-sent code, so both upload paths pick up every new row.
     */
    private LoggingInfo createLoggingEntity(LoggingInfo loggingInfo) {
        LoggingInfo logging = new LoggingInfo();
        logging.setLevel(loggingInfo.getLogLevel().getValue());
        logging.setType(loggingInfo.getLogType().getName());
        logging.setTimestamp(loggingInfo.getTimestamp());
        logging.setSyncStatusServer(0);
        logging.setSyncStatusSky(0);
        logging.setLogging(loggingInfo.getLogging());
        return logging;
    }

    /**
     * Returns true when the database file exceeds 100 MiB (104,857,600 bytes) or free space falls
     * below 50 MiB (52,428,800 bytes). Example: a 60 MiB database with 40 MiB free returns true
     * because of the free-space rule alone.
     */
    private boolean databaseSizeLimitsReached(long databaseSize, long availableSpace) {
        long maxDatabaseSize = 100 * 1024 * 1024;
        long minFreeSpace = 50 * 1024 * 1024;
        if (databaseSize > maxDatabaseSize || availableSpace < minFreeSpace) {
            return true;
        }

        return false;
    }

    private void deleteProtocolLogs() {
        Cursor cursor = null;
        long count = 0;
        try {
            // Counts protocol rows before deleting. The finally block closes the cursor even if
            // reading it throws, and the delete runs only when the count is above zero.
            cursor = loggingDatabaseHelper.loggingDao().getProtocolLogCount();
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
        } finally {
           close(cursor);
        }
        if(count>0) {
            loggingDatabaseHelper.loggingDao().deleteProtocolLogs();
        }
    }

    /**
     * Writes the given entries to a text file, then writes a database dump file, either in the
     * public Downloads directory or, when useLegacyLocation is true, in the app files directory.
     * If the text file cannot be created in Downloads, the method calls itself once with
     * useLegacyLocation set and returns. An unexpected exception is logged, and its message and
     * stack trace are written into the text export file instead.
     */
    private void exportLoggings(boolean deleteLogs, boolean useLegacyLocation,
                                List<LoggingInfo> loggingInfoList) {
        // skip if an export is already running, unless this is the retry in the legacy location
        if (busyExporting && !useLegacyLocation) {
            return;
        }

        try {
            if (!useLegacyLocation) {
                // busyExporting belongs to the non-legacy call only. The nested legacy retry runs
                // while the outer call still holds it, and the finally block at the end leaves the
                // flag alone for that nested call.
                busyExporting = true;
            }

            // A null list means every stored row is read now through getAllLoggings.
            if (null == loggingInfoList) {
                loggingInfoList = getAllLoggings();
            }

            File exportDir;
            if (!useLegacyLocation) {
                exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            } else {
                exportDir = AppDirectories.getAppFilesDir(null);
            }
            // An empty list skips the text file, but the database dump below is still written.
            if (!loggingInfoList.isEmpty()) {
                exportDir.mkdirs();
                File file;
                if (deleteLogs) {
                    file = new File(exportDir, TXFLEXLOGS_CLEAR_CACHE);
                } else {
                    file = new File(exportDir, TXFLEXLOGS);
                }
                // Deleting first lets createNewFile return true for a file that already existed.
                // createNewFile returns false when the file still exists or cannot be created, and
                // that triggers the legacy retry.
                if (file.exists()) {
                    file.delete();
                }

                boolean successful = false;
                try {
                    successful = file.createNewFile();
                    if (!successful) {
                        Log.e(TAG, "Could not create file: " + file.getName());

                        // The retry passes the list already loaded, so the table is not read a
                        // second time.
                        if (!useLegacyLocation) {
                            // retry the export in the legacy location
                            exportLoggings(deleteLogs, true, loggingInfoList);
                            return;
                        }
                    }
                } catch (IOException e) {
                    Log.e(LoggingController.class.getSimpleName(), "Exception while creating new file", e);
                }
                // Append mode has no effect on earlier content because the file was just
                // recreated. Nothing is written unless createNewFile succeeded.
                try (FileOutputStream f = new FileOutputStream(file.toString(), true);
                     OutputStreamWriter outStreamWriter = new OutputStreamWriter(f)) {
                    if (successful) {
                        StringBuilder sb = new StringBuilder();
                        for (LoggingInfo element : loggingInfoList) {
                            // Stored timestamps are offset by TimeUtility.Y2K_EPOCH_MILLIS; adding
                            // it gives the Java epoch milliseconds Date expects. SimpleDateFormat
                            // formats in the device's default time zone.
                            Date date = new Date(element.getTimestamp() + TimeUtility.Y2K_EPOCH_MILLIS);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            String dateStr = dateFormat.format(date);
                            sb.append(dateStr);
                            sb.append(SEPARATOR);
                            sb.append(element.getLogType().getName());
                            sb.append(SEPARATOR);
                            sb.append(element.getLogLevel().getValue());
                            sb.append(SEPARATOR);
                            sb.append(element.getLogging());
                            sb.append(LINE_SEPARATOR);
                            // Writes one entry at a time and clears the builder after each, so the
                            // text for the whole export is never built in memory at once.
                            outStreamWriter.write(sb.toString());
                            sb.setLength(0);
                        }
                        outStreamWriter.flush();
                        f.flush();
                    }
                } catch (FileNotFoundException e) {
                    Log.e("Exception", "File not found: " + e.toString());
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }
            }

            // The dump holds the Bluetooth message table description followed by the application
            // database export, written as bytes in the platform default charset.
            try {
                exportDir.mkdirs();

                File DBfile;
                if (deleteLogs) {
                    DBfile = new File(exportDir, TXFLEXLOGS_DB_CLEAR_CACHE);
                } else {
                    DBfile = new File(exportDir, TXFLEXLOGS_DB);
                }
                if (DBfile.exists()) {
                    DBfile.delete();
                }

                boolean success = false;
                try {
                    success = DBfile.createNewFile();
                    if (!success) {
                        Log.e(TAG, "Could not create file: " + DBfile.getName());
                    }
                } catch (IOException e) {
                    Log.e(LoggingController.class.getSimpleName(), "Exception while creating new file", e);
                }

                if (success) {
                    // Nothing is written when the file could not be created, and no legacy retry
                    // happens for this file.
                    try (FileOutputStream DBFile = new FileOutputStream(DBfile.toString(), true)) {
                        StringBuilder result = new StringBuilder();
                        BluetoothMessageDatabase.getInstance(FlexApplication.getAppContext()).describeTable(result);
                        if (result.length() > 0) {
                            DBFile.write(result.toString().getBytes());
                            DBFile.flush();
                            result.setLength(0);
                        }

                        // The builder was cleared after a non-empty description was written, so
                        // this write carries only the export output. If the description was empty,
                        // the same builder is passed on unchanged.
                        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).exportDatabase(result);
                        DBFile.write(result.toString().getBytes());
                        DBFile.flush();
                    } catch (IOException e) {
                        Log.e("Exception", "File write failed: " + e.toString());
                    }
                }
            } catch (Exception f) {
                // Catching here keeps a dump failure away from the outer handler, so a text export
                // that was already written is not replaced by an error report.
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Unhandled exception DB export: ", f);
            }
        } catch (Exception e) {
            // The error report goes to the text export's file name in the same location, replacing
            // any partial export.
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Unhandled exception exportlogs: ", e);
            File errorDir;

            if (!useLegacyLocation) {
                errorDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            } else {
                errorDir = AppDirectories.getAppFilesDir(null);
            }
            File errorFile;
            if (deleteLogs) {
                errorFile = new File(errorDir, TXFLEXLOGS_CLEAR_CACHE);
            } else {
                errorFile = new File(errorDir, TXFLEXLOGS);
            }
            if (errorFile.exists()) {
                errorFile.delete();
            }

            try {
                // In the Downloads location a failed create ends the method. In the legacy
                // location the write is still attempted, because FileWriter creates the file when
                // it can.
                if (!errorFile.createNewFile()) {
                    Log.e(TAG, "Could not create file: " + errorFile.getName());
                    if (!useLegacyLocation) {
                        return;
                    }
                }
            } catch (IOException e1) {
                Log.e(LoggingController.class.getSimpleName(), "Exception while creating new file", e1);
            }

            Writer writer = null;
            try {
                writer = new FileWriter(errorFile);
                writer.write("Unhandled exception exportlogs: " + e.getMessage() + "\n" + LogUtility.printCurrentStackTrace(e));
            } catch (IOException e1) {
                Log.e(LoggingController.class.getSimpleName(), "Exception while creating new file", e1);
            } finally {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e1) {
                        Log.e(LoggingController.class.getSimpleName(), "Exception while creating new file", e1);
                    }
                }
            }
        } finally {
            // Only the call that set busyExporting clears it.
            if (!useLegacyLocation) {
                busyExporting = false;
            }
        }
    }

    /**
     * Returns the app files directory only when useBackupPath is true, and null otherwise.
     * getFreeSpaceSize passes false, so it always uses the database file path.
     */
    private static String getDatabaseDirectory(Context context, boolean useBackupPath) {
        String dir = null;
        if (useBackupPath) {
            File contextDir = context.getFilesDir();
            if (contextDir != null) {
                dir = contextDir.toString();
            }
        }
        return dir;
    }

    /**
     * Size in bytes of the logging database file; File.length() gives 0 when the file does not
     * exist.
     */
    private long getDatabaseFileSize() {
        String sqLiteDatabasePath = loggingDatabaseHelper.getOpenHelper().getWritableDatabase().getPath();
        Context context = FlexApplication.getAppContext();
        File databasePath = context.getDatabasePath(sqLiteDatabasePath);
        return databasePath.length();
    }

    /**
     * Holding lock makes concurrent first calls share one instance, so the constructor's EventBus
     * registration and watchers are set up once.
     */
    public static ISkyLoggingController getInstance() {
        synchronized (lock) {
            if (loggingController == null) {
                loggingController = new LoggingController();
            }
            return loggingController;
        }
    }

    private void getLastSendTime(Set<LogType> typesToSend, LogType type, Long value, long currentTime) {
        // Accepts a type that was never requested, or whose last accepted request is more than
        // 5000 ms old, and records currentTime. Example: last 10,000 and now 14,000 gives 4,000,
        // so the type is skipped; now 15,001 gives 5,001, so it is added.
        if (value == null || currentTime - value > MINIMUM_REQUEST_RESEND_INTERVAL_IN_MS) {
            lastLogRequests.put(type, currentTime);
            typesToSend.add(type);
        }
    }

    /**
     * Returns the "Logs" subdirectory of the app files directory and creates it if missing. It
     * returns null when the lookup yields null or throws; the exception is logged.
     */
    private File getLogDirPath() {
        File dir;
        dir = null;
        try {
            dir = AppDirectories.getAppFilesDir("Logs");
            if (dir != null && !dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception e) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "failed to get dir for logFiles: " + e.getMessage());
        }
        return dir;
    }

    /**
     * Callback for a list-based file send. It marks every listed entry by timestamp in the server
     * column: sent on success, not sent on either failure path.
     */
    public static class SendLogFileCommunicationCallback implements RequestCallback {
        final List<LoggingInfo> loggingInfoList;

        public SendLogFileCommunicationCallback(List<LoggingInfo> loggingInfoList) {
            this.loggingInfoList = loggingInfoList;
        }

        @Override
        public int uniqueFunctionCode() {
            return 22;
        }

        @Override
        public Object[] callbackArguments() {
            // Flattens the list into timestamp and type-name pairs: two entries give four
            // elements, and a null list gives an empty array.
            List<Object> arguments = new ArrayList<>();
            if (loggingInfoList != null) {
                for (LoggingInfo loggingInfo : loggingInfoList) {
                    arguments.add(loggingInfo.getTimestamp());
                    arguments.add(loggingInfo.getLogType().getName());
                }
            }
            return arguments.toArray();
        }

        @Override
        public void onSuccess(CommunicationType communicationType, BigInteger requestCounter) {
            LoggingController.getInstance().updateLogServerSync(loggingInfoList, SendStatus.SENT);
        }

        @Override
        public boolean onFailure(CommunicationType communicationType, BigInteger requestCounter) {
            LoggingController.getInstance().updateLogServerSync(loggingInfoList, SendStatus.NOT_SENT);
            return true;
        }

        @Override
        public boolean onFailure(CommunicationType communicationType, BigInteger requestCounter, RequestError requestError) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "error while sending the logs via webservice  ");
            LoggingController.getInstance().updateLogServerSync(loggingInfoList, SendStatus.NOT_SENT);
            // On 401, or on any other 4xx while no token is stored, drops the stored token and
            // asks ServerCommunicationControl to revalidate. Other codes and a null error only
            // reset the entries.
            if(requestError != null && (requestError.getCode() == 401 || (requestError.getCode() >= 400 && requestError.getCode() <= 499 && AuthPrefs.getSecureString("AuthToken").isEmpty()))) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "error while sending the logs via webservice  " + requestError.toString());
                AuthPrefs.removeSecureValue("AuthToken");
                ServerCommunicationControl.getInstance().revalidateAuthToken();
            }
            return true;
        }
    }

    /**
     * Factory for the list-based callback; the list is kept as given and read later, when the
     * result arrives.
     */
    public static RequestCallback getSendLogFileCommunicationCallback(List<LoggingInfo> loggingInfoList){
        return new SendLogFileCommunicationCallback(loggingInfoList);
    }

    /**
     * Callback for one uploaded file. It keeps only the newest entry's timestamp and type name, so
     * the result updates every row of that type up to the timestamp through
     * updateLogServerSyncUpto instead of listing each row.
     */
    public static class SendLogFileImprovedCommunicationCallback implements RequestCallback {
        final long latestLoggingInfoTimestamp;
        final String logTypeName;

        /**
         * A null entry stores timestamp 0 and the type name "UNKNOWN", and the result still runs
         * updateLogServerSyncUpto with those values.
         */
        public SendLogFileImprovedCommunicationCallback(LoggingInfo loggingInfo) {
            if (null != loggingInfo) {
                this.latestLoggingInfoTimestamp = loggingInfo.getTimestamp();
                this.logTypeName = loggingInfo.getLogType().getName();
            }
            else {
                this.latestLoggingInfoTimestamp = 0L;
                this.logTypeName = "UNKNOWN";
            }
        }

        public SendLogFileImprovedCommunicationCallback(long latestLoggingInfoTimestamp, String logTypeName) {
            this.latestLoggingInfoTimestamp = latestLoggingInfoTimestamp;
            this.logTypeName = logTypeName;
        }

        @Override
        public int uniqueFunctionCode() {
            return 23;
        }

        @Override
        public Object[] callbackArguments() {
            Object[] arguments = new Object[2];
            arguments[0] = latestLoggingInfoTimestamp;
            arguments[1] = logTypeName;

            return arguments;
        }

        @Override
        public void onSuccess(CommunicationType communicationType, BigInteger requestCounter) {
            // Success moves rows from uploading (1) to sent (2); both failure paths move them from
            // 1 back to 0, where the next file request finds them again.
            LoggingController.getInstance().updateLogServerSyncUpto(SendStatus.SENT,
                    latestLoggingInfoTimestamp, logTypeName);
        }

        @Override
        public boolean onFailure(CommunicationType communicationType, BigInteger requestCounter) {
            LoggingController.getInstance().updateLogServerSyncUpto(SendStatus.NOT_SENT,
                    latestLoggingInfoTimestamp, logTypeName);
            return true;
        }

        @Override
        public boolean onFailure(CommunicationType communicationType, BigInteger requestCounter, RequestError requestError) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "error while sending the logs via webservice  ");
            LoggingController.getInstance().updateLogServerSyncUpto(SendStatus.NOT_SENT,
                    latestLoggingInfoTimestamp, logTypeName);

            // Same token rule as the list-based callback: 401, or any 4xx while no token is
            // stored, clears the token and asks for revalidation.
            if(requestError != null &&
                    (requestError.getCode() == 401 ||
                            (requestError.getCode() >= 400 && requestError.getCode() <= 499 && AuthPrefs.getSecureString("AuthToken").isEmpty()))) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "error while sending the logs via webservice  " + requestError.toString());
                AuthPrefs.removeSecureValue("AuthToken");
                ServerCommunicationControl.getInstance().revalidateAuthToken();
            }
            return true;
        }
    }
    /**
     * The second argument is stored as the callback's log type name and returned as its second
     * callback argument.
     */
    public static RequestCallback getSendLogFileImprovedCommunicationCallback(long timestamp, String timeZoneDisplayName) {
        return new SendLogFileImprovedCommunicationCallback(timestamp, timeZoneDisplayName);
    }

    /**
     * Uploads one log file through loggingCommunicationSender. Returns true when the send was
     * issued or there was nothing to send, and false when the name is null or an exception occurs.
     */
    private boolean sendFileToSyncDBAndDeleteIt(File fileObject , LogType logType, LoggingInfo loggingInfo) {

        boolean status = true;
       try {
           // A missing or empty file counts as success, so the caller moves on without sending
           // anything.
           if (fileObject == null || !fileObject.exists() || fileObject.length() == 0) {
               LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "inside sendFileToSyncDBAndDeleteIt(): Failed to send log lines as file is not correct!");
               return true;
           }
           String fileName = fileObject.getName();
           if (fileName == null) {
               return false;
           }

           // The timestamp sent with the file is cut from its name. It starts right after "<type
           // name>_logs_" and spans LoggConstants.FILE_DATE_PATTERN_LENGTH characters, with
           // underscores turned into colons. A name too short for this makes substring throw, and
           // the catch returns false.
           String logType_plusUnderscore = logType.getName() + "_logs_";
           int start_timestamp = logType_plusUnderscore.length();
           int end_timestamp = start_timestamp + LoggConstants.FILE_DATE_PATTERN_LENGTH;

           String timestamp = fileName.substring(start_timestamp, end_timestamp);
           timestamp = timestamp.replace("_", ":");
           Log.d(TAG, String.format("sendFileToSyncDBAndDeleteIt(%s) - timestamp: %s", fileName, timestamp));
           String content = "";
           // .txt files are read as bytes and Base64-encoded, and gzip files go through
           // FilesUtility.readFileMapped. With any other name the content stays empty and
           // sendLogMessage is still called.
           synchronized (this) {
               if (fileName.endsWith(".txt")) {
                   Log.d(TAG, "file ends with .txt");
                   content = CompressionUtility.encodeBase64(FileArchiver.readFileBytes(fileObject, true));
               } else if (FilesUtility.isGzip(fileName)) {
                   Log.d(TAG, "file ends with .zip");
                   content = FilesUtility.readFileMapped(fileObject);
               }
           }

           // note that the callback keeps record of the latest LoggingInfo object processed
           RequestCallback loggingCallback = loggingInfo != null ?
                   new LoggingController.SendLogFileImprovedCommunicationCallback(loggingInfo) : null;
           // A null loggingInfo, as for the database dumps, means no callback, so the send changes
           // no sync status.
           loggingCommunicationSender.sendLogMessage(logType, content, timestamp, true, loggingCallback);
           LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Logs Sync- inside sendFileToSyncDBAndDeleteIt(): sendLogMessage() current logType: " + logType + ", fileName: " + fileName + "(delete only files with .gz extension)");
           // Only gzip files are removed after sending; .txt files written by
           // fetchRecordsToSendFile remain in the Logs directory.
           if (FilesUtility.isGzip(fileName)) {
               synchronized (this) {
                   Log.d(TAG, "delete file");
                   boolean deleteStatus = fileObject.delete();
                   LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "file deleted successfully" + deleteStatus);
               }
           }
       }
       catch(Exception e){
           LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " Logs Sync- inside sendFileToSyncDBAndDeleteIt(): " + e.toString());
           return false;
       }
        return status;
    }
    /**
     * Sets the sky sync code of rows up to loggingInfo's timestamp to status's ordinal, passing
     * SENT's ordinal to the DAO as prev_status. When more than 999 rows change, clearLogRecords
     * runs: it deletes sent rows if server communication is allowed and unsent rows otherwise.
     */
    private void updateLogSkySyncUpto(LoggingInfo loggingInfo, SendStatus status) {
        String code = Long.toString(status.ordinal());
        String timestamp = Long.toString(loggingInfo.getTimestamp());
        String prev_status = Long.toString(SendStatus.SENT.ordinal());

        int updatedRows = loggingDatabaseHelper.loggingDao().updateSkySyncStatusUpto(code, timestamp, prev_status);
        if (updatedRows > 999) {
            Log.d(TAG, "cleaning db cause there are too many loggings " + updatedRows);
            LoggingController.getInstance().clearLogRecords(ServerCommunicationControl.getInstance().isCommunicationAllowed());
        }
    }
    /**
     * Writes updateCode into the server column for rows with the listed timestamps and returns the
     * number of changed rows. Longer lists are split recursively: 2,500 timestamps become 990 and
     * 1,510, then the 1,510 become 990 and 520, so three DAO calls run. An exception in a chunk is
     * logged, and that chunk counts as 0.
     */
    private int updateSyncStatus(List<Long> timestampList, int updateCode) {
        int rowChanged = 0;

        // lists of more than SQLITE_MAX_VAR_UPDATE_COUNT items are split and updated in parts
        if (timestampList.size() <= SQLITE_MAX_VAR_UPDATE_COUNT) {
            try {
                String[] timestampString = new String[timestampList.size()];
                for (int i = 0; i < timestampList.size(); i++) {
                    timestampString[i] = String.valueOf(timestampList.get(i));
                }
                rowChanged = loggingDatabaseHelper.loggingDao().updateServerSyncStatus(updateCode, timestampString);
                Log.d(TAG, "updateLogServerSync : items, updated " + rowChanged + " rows");
            }


            catch (Exception e) {
                Log.d(TAG, "Exception while updating SyncStatus :-" + e.getMessage());
            }
        } else {
            // subList returns views of the caller's list, so the list must not change while the
            // recursion runs.
            List<Long> subList1 = timestampList.subList(0, SQLITE_MAX_VAR_UPDATE_COUNT);
            List<Long> subList2 = timestampList.subList(SQLITE_MAX_VAR_UPDATE_COUNT, timestampList.size());
            rowChanged = updateSyncStatus(subList1, updateCode) + updateSyncStatus(subList2, updateCode);
        }
        return rowChanged;
    }
    /**
     * Writes the builder's text to the file and replaces any earlier content. Write errors are
     * logged, which can leave the file partial or empty.
     */
    private void writeRecordsInLogFile(StringBuilder builder, File file) {
        String lineString;
        try (FileWriter fileWrite = new FileWriter(file);
             BufferedWriter bufferWriter = new BufferedWriter(fileWrite)) {
            lineString = builder.toString();
            bufferWriter.append(lineString);
            bufferWriter.flush();
        } catch (IOException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "failed to write to file: " + e.getMessage(), e);
        }
    }

    /**
     * Runs only when the TimestampDifferenceSyncstatus preference holds something other than an
     * empty string or "false". Deletes rows older than 30 days on the synced clock and all
     * protocol rows. Then, if databaseSizeLimitsReached, it deletes the oldest quarter of the
     * remaining rows.
     */
    @Override
    public void cleanUpLoggings() {
        String timestampDifference = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("TimestampDifferenceSyncstatus","");
        if(!timestampDifference.isEmpty() && !timestampDifference.equals("false")) {
            long recordCount = loggingDatabaseHelper.loggingDao().getCount();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "[CLEANUP LOGGING] Amount of records before cleanup: " + recordCount);
            // getMillisSince2000Synced is on the same scale as stored timestamps; the cutoff lies
            // 2,592,000 * 1000 = 2,592,000,000 ms earlier.
            long timeOneMonthEarlier = TimeUtility.getMillisSince2000Synced() - ONE_MONTH * 1000;
            loggingDatabaseHelper.loggingDao().deleteLogsBefore(timeOneMonthEarlier);
            deleteProtocolLogs();
            recordCount = loggingDatabaseHelper.loggingDao().getCount();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "[CLEANUP LOGGING] Amount of records after 1 month cleanup: " +
                            recordCount);

            // Size, free space and recordCount are all measured after the age-based deletion.
            long databaseSize = getDatabaseFileSize();
            long availableSpace = getFreeSpaceSize();
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "[CLEANUP LOGGING] Checking to cleanup the database. The current database size is " +
                            databaseSize + " bytes, free space is " + availableSpace + " bytes.");

            if (databaseSizeLimitsReached(databaseSize, availableSpace)) {
                int percentageToDelete = 25;
                // Example: 40,000 remaining rows gives 40,000 * 25 / 100 = 10,000 oldest rows
                // deleted; the double cast keeps the fraction before the truncation to long.
                long deletedAmountOfRecords = (long) (recordCount * (double) percentageToDelete / 100);
                loggingDatabaseHelper.loggingDao().deleteOldestLogs(deletedAmountOfRecords);
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                        "[CLEANUP LOGGING] Deleted " + deletedAmountOfRecords +
                                " of " + recordCount + "." +
                                " The current database size is " + getDatabaseFileSize() + " bytes, free space is " + getFreeSpaceSize() + " bytes.");
            }
        }
    }

    /**
     * Delegates to clearLogsThatAreSent with the same flag.
     */
    @Override
    public int clearLogRecords(boolean onlySentLogs) {
        int rowsDeleted = 0;
        rowsDeleted = clearLogsThatAreSent(onlySentLogs);
        return rowsDeleted;
    }

    /**
     * true deletes rows already sent, false deletes rows not yet sent; returns the DAO's count of
     * deleted rows.
     */
    public int clearLogsThatAreSent(boolean onlySentLogs) {
        int rowsDeleted;

        if (onlySentLogs) {
            rowsDeleted = loggingDatabaseHelper.loggingDao().deleteSentLogs();
        }
        else {
            rowsDeleted = loggingDatabaseHelper.loggingDao().deleteUnsentLogs();
        }
        return rowsDeleted;
    }

    /**
     * Null-tolerant cursor close, used in the finally blocks of every cursor read here.
     */
    public void close(Cursor cursor) {
        if(cursor!=null) {
            cursor.close();
        }
    }

    /**
     * Delegates to getBatchLoggings for the given timestamp.
     */
    @Override
    public List<LoggingInfo> fetchAllLogs(long timestamp) {
        return getBatchLoggings(timestamp);
    }

    /**
     * Builds and uploads per-type log files while holding this object's monitor, so only one run
     * is active at a time. It needs the FlexApiKey and FlexSecretKey preferences, an auth token,
     * and a connected communication channel; if any is missing it logs and returns. For each type
     * it reads pages of up to 500 rows, first rows already uploading (1) and then rows not sent
     * (0). It sends a file each time the buffer reaches 2 MB, and once more for what remains.
     */
    @Override
    public void fetchRecordsToSendFile(Set<LogType> typesToSend) {
        synchronized(this) {
                if (typesToSend != null && !typesToSend.isEmpty()) {

                    Log.d(TAG, "Log Types  To send : " + typesToSend.toString());
                    SharedPreferencesWrapper instance = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
                    String IntegratorApiKey = instance.readString("FlexApiKey", "");
                    String IntegratorSecretKey = instance.readString("FlexSecretKey", "");
                    String accessToken = AuthPrefs.getSecureString("AuthToken");
                    ServerCommunicationInterface sci = ServerCommunicationControl.getInstance().getProtocol();
                    if (!IntegratorApiKey.isEmpty() && !IntegratorSecretKey.isEmpty()) {
                        // A missing token gets one restart of the rest service and one re-read; if
                        // it is still empty, the whole request ends without sending any type.
                        if (accessToken.isEmpty()) {
                            // token is missing: restart the rest service to get a new one
                            if (null != sci) {
                                sci.restartRestService();
                                accessToken = AuthPrefs.getSecureString("AuthToken");
                            }
                            if (accessToken.isEmpty()) {
                                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                                        "Token  missing and logging Integrator details are present so not able to send the logs via webservice ");
                                return;
                            }
                        }
                        if (sci != null && sci.getCommunication() != null && sci.getCommunication().isConnected()) {
                            File filedirPath = getLogDirPath();
                            long timeStamp = 0L;
                            for (LogType toSend : typesToSend) {
                                long requestedTime;
                                // The request time comes from lastLogRequests, set by
                                // getLastSendTime. A type with no entry uses the current time and
                                // records it, and every page query for the type receives this
                                // value as requestedTime.
                                if (lastLogRequests.containsKey(toSend)) {
                                    requestedTime = lastLogRequests.get(toSend);
                                } else {
                                    requestedTime = new Date().getTime();
                                    lastLogRequests.put(toSend, requestedTime);
                                }

                                // Each type starts from its first page with an empty buffer sized
                                // for 2 MB.
                                timeStamp = 0L;
                                StringBuilder fileStringBuilder = new StringBuilder(FILE_SIZE_2_MB);
                                SendStatus currentStatus = SendStatus.UPLOADING;
                                List<LoggingInfo> loggingInfoList = getServerSyncLoggings(toSend.getName(), requestedTime, currentStatus, timeStamp);
                                LoggingInfo lastProcessedLog = ((loggingInfoList != null) && !loggingInfoList.isEmpty()) ?
                                                                                loggingInfoList.get(loggingInfoList.size() - 1) : null;
                                Log.d(TAG, INFOLIST + loggingInfoList.size() + LOGTYPE + toSend);
                                // The loop ends only when a not-sent page comes back empty.
                                // Example: 700 uploading and 300 not-sent rows give uploading
                                // pages of 500 and 200, then an empty page switches the state to
                                // not sent. A page of 300 is then buffered and marked uploading,
                                // and the next not-sent query after its last timestamp returns
                                // empty.
                                while (!loggingInfoList.isEmpty() || currentStatus != SendStatus.NOT_SENT) {
                                    if (loggingInfoList.isEmpty() && currentStatus == SendStatus.UPLOADING) {
                                        currentStatus = SendStatus.NOT_SENT;
                                        timeStamp = 0L;
                                        loggingInfoList = getServerSyncLoggings(toSend.getName(), requestedTime, currentStatus, 0L);
                                        if (loggingInfoList == null || loggingInfoList.isEmpty()) {
                                            break;
                                        }
                                        lastProcessedLog = loggingInfoList.get(loggingInfoList.size() - 1);
                                        timeStamp = lastProcessedLog.getTimestamp();
                                    } else {
                                        // timeStamp tracks the last row of the current page and is
                                        // the paging key for the next query.
                                        if (!loggingInfoList.isEmpty()) {
                                            timeStamp = lastProcessedLog.getTimestamp();
                                        }
                                    }
                                    for (int i = 0; i < loggingInfoList.size(); i++) {
                                        // Each line is the UTC date with milliseconds, then ": "
                                        // and the message, ending with a newline.
                                        String logMessage = String.format(PERCENTILE,
                                                TimeUtility.formatUtcDate(new Date(loggingInfoList.get(i).getTimestamp() + TimeUtility.Y2K_EPOCH_MILLIS), "dd/MM/yyyy HH:mm:ss.SSS"),
                                                loggingInfoList.get(i).getLogging());
                                        fileStringBuilder.append(logMessage);
                                        fileStringBuilder.append("\n");
                                    }
                                    Log.d(TAG, INFOLIST + loggingInfoList.size() + LOGTYPE + toSend + " Updated Status to Uploading");
                                    // Only not-sent pages change state: rows of this type up to
                                    // the page's last timestamp move from 0 to 1. Pages read in
                                    // the uploading state already carry code 1.
                                    if (currentStatus != SendStatus.UPLOADING) {
                                        updateLogServerSyncUpTo(lastProcessedLog, toSend, SendStatus.UPLOADING);
                                    }
                                    // Once the buffer holds 2,097,152 characters or more, it is
                                    // written to "<type>_logs_<formatIsoUtc(now)>.txt" and sent
                                    // with the page's last entry. That entry's callback later
                                    // moves rows up to its timestamp from 1 to 2, or back to 0.
                                    if (fileStringBuilder.length() >= FILE_SIZE_2_MB) {
                                        String timeZoneDisplayName = TimeUtility.formatIsoUtc(new Date());
                                        String fileName = toSend.getName() + "_logs_" + timeZoneDisplayName + ".txt";
                                        File file = new File(filedirPath, fileName);
                                        writeRecordsInLogFile(fileStringBuilder, file);
                                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "inside onLogFilesSendRequested(): to call sendFileToSyncDBAndDeleteIt() for logType: " + toSend.getName());
                                        sendFileToSyncDBAndDeleteIt(file, toSend, lastProcessedLog);
                                        fileStringBuilder.setLength(0);
                                    }
                                    // Next page after timeStamp in the current state. When the
                                    // page is empty, lastProcessedLog keeps the last entry
                                    // actually buffered, so the final file is still tied to it.
                                    loggingInfoList = getServerSyncLoggings(toSend.getName(), requestedTime, currentStatus, timeStamp);
                                    lastProcessedLog = ((loggingInfoList != null) && !loggingInfoList.isEmpty()) ?
                                                                        loggingInfoList.get(loggingInfoList.size() - 1) : lastProcessedLog;
                                    Log.d(TAG, "loggingInfoList :: " + loggingInfoList.size() + LOGTYPE + toSend + " Update LoggingInfoList");
                                }
                                // Sends whatever remains below 2 MB, tied to the newest entry
                                // buffered.
                                if (fileStringBuilder.length() > 0) {
                                    String timeZoneDisplayName = TimeUtility.formatIsoUtc(new Date());
                                    String fileName = toSend.getName() + "_logs_" + timeZoneDisplayName + ".txt";
                                    File file = new File(filedirPath, fileName);
                                    writeRecordsInLogFile(fileStringBuilder, file);
                                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "inside onLogFilesSendRequested(): to call sendFileToSyncDBAndDeleteIt() for logType: " + toSend.getName());
                                    sendFileToSyncDBAndDeleteIt(file, toSend, lastProcessedLog);
                                }

                                // For FLEX, the Bluetooth message table description and the
                                // application database export are also uploaded, with no callback.
                                // If the description alone exceeds 2 MB it is sent as its own file
                                // and a new name is built. Otherwise the same builder, still
                                // holding the description, goes to exportDatabase and both are
                                // written as one file. Exceptions here are caught so the remaining
                                // types still run.
                                if ((toSend == LogType.FLEX)) {

                                    try {
                                        String timeZoneDisplayName = TimeUtility.formatIsoUtc(new Date());

                                        String fileName = toSend.getName() + "_logs_" + timeZoneDisplayName + ".txt";
                                        File DBfile = new File(filedirPath, fileName);

                                        StringBuilder result = new StringBuilder();
                                        BluetoothMessageDatabase.getInstance(FlexApplication.getAppContext()).describeTable(result);
                                        if (result.length() > FILE_SIZE_2_MB) {
                                            writeRecordsInLogFile(result, DBfile);
                                            sendFileToSyncDBAndDeleteIt(DBfile, toSend, null);
                                            result.setLength(0);

                                            timeZoneDisplayName = TimeUtility.formatIsoUtc(new Date());
                                            fileName = toSend.getName() + "_logs_" + timeZoneDisplayName + ".txt";
                                            DBfile = new File(filedirPath, fileName);
                                        }
                                        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).exportDatabase(result);

                                        writeRecordsInLogFile(result, DBfile);
                                        sendFileToSyncDBAndDeleteIt(DBfile, toSend, null);

                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                                    "Not sending the log files as rest service is not connected");
                        }
                    } else {
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Logging Integrator details are Missing so not able to send the logs via webservice ");
                    }
                } else {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "inside fetchRecordsToSendFile- No Features/LogTypes to send");
                }
            }
    }

    /**
     * When the object is collected, unregisters it from EventBus and completes the row-count
     * watcher's emitter before the superclass finalizer runs.
     */
    @Override
    public void finalize() throws Throwable {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(dbRecordWatcher!=null) {
            dbRecordWatcher.completeEmitter();
        }
        super.finalize();
    }

    /**
     * Distinct log types present in the table, read through newGetAllLogTypes.
     */
    @Override
    public Set<LogType> getAllLogTypes() {
        Set<LogType> logTypesCopy;
        logTypesCopy = newGetAllLogTypes();
        return logTypesCopy;
    }

    /**
     * Reads every stored row into LoggingInfo objects, mapping the stored level with
     * ScanTypeMapper.toLogLevel and the type by name. A null or empty cursor gives an empty list.
     */
    public List<LoggingInfo> getAllLoggings() {
        List<LoggingInfo> logging = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = loggingDatabaseHelper.loggingDao().getAllLogs();
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    long timestamp = cursor.getLong(cursor.getColumnIndex("Timestamp"));
                    long loglevel = cursor.getLong(cursor.getColumnIndex("Loglevel"));
                    String subject = cursor.getString(cursor.getColumnIndex("Type"));
                    String message = cursor.getString(cursor.getColumnIndex("Logging"));
                    LoggingInfo loggingInfo = new LoggingInfo(ScanTypeMapper.toLogLevel((int) loglevel),
                            LogType.getLogTypeByName(subject), message);
                    loggingInfo.setTimestamp(timestamp);
                    logging.add(loggingInfo);
                }
            }
        } finally {
            close(cursor);
        }
        return logging;
    }

    /**
     * Per-entry callback used by syncBatchLogging. Success marks only this entry's sky status sent
     * and failure marks it not sent, both on a background executor through the single-entry
     * updateLogSkySync.
     */
    @Override
    public RequestCallback getLogCallBack(LoggingInfo loggingInfo) {
        return new RequestCallback() {
            @Override
            public int uniqueFunctionCode() {
                return 6;
            }

            @Override
            public Object[] callbackArguments() {
                Object[] arguments = new Object[2];
                arguments[0] = loggingInfo.getTimestamp();
                arguments[1] = loggingInfo.getLogType().getName();
                return arguments;
            }

            @Override
            public void onSuccess(CommunicationType communicationType, BigInteger requestCounter) {
                updateLogSkySync(loggingInfo, SendStatus.SENT);
            }

            @Override
            public boolean onFailure(CommunicationType communicationType, BigInteger requestCounter) {
                updateLogSkySync(loggingInfo, SendStatus.NOT_SENT);
                return true;
            }
        };
    }

    /**
     * Rows returned by getBatchLogs for the given timestamp, converted the same way as in
     * getAllLoggings.
     */
    public List<LoggingInfo> getBatchLoggings(long timestamp) {
        List<LoggingInfo> loggingList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = loggingDatabaseHelper.loggingDao().getBatchLogs(timestamp);
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    long loggingTimeStamp = cursor.getLong(cursor.getColumnIndex("Timestamp"));
                    long loglevel = cursor.getLong(cursor.getColumnIndex("Loglevel"));
                    String type = cursor.getString(cursor.getColumnIndex("Type"));
                    String logging = cursor.getString(cursor.getColumnIndex("Logging"));
                    LoggingInfo loggingInfo = new LoggingInfo(ScanTypeMapper.toLogLevel((int) loglevel),
                            LogType.getLogTypeByName(type), logging);
                    loggingInfo.setTimestamp(loggingTimeStamp);
                    loggingList.add(loggingInfo);
                }
            }
        } finally {
            close(cursor);
        }

        return loggingList;
    }

    /**
     * Reads up to loggingBatchSize rows from getBatchedSkySyncLogs and marks each one uploading in
     * the sky column before returning them, so the next call does not pick them again.
     */
    public List<LoggingInfo> getBatchedSkySyncLoggings(int loggingBatchSize) {
        List<LoggingInfo> skySyncLoggings = new ArrayList<>();

        if(!isLogUpdateDone) {
            return skySyncLoggings;
        }
        // Closes the gate before touching the database; the list-based updateLogSkySync returns
        // true for UPLOADING, and that reopens it.
        isLogUpdateDone = false;

        Cursor cursor = null;
        try {
            cursor = loggingDatabaseHelper.loggingDao().getBatchedSkySyncLogs(loggingBatchSize);
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("Type"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("Timestamp"));
                    long loglevel = cursor.getLong(cursor.getColumnIndex("Loglevel"));
                    String logging = cursor.getString(cursor.getColumnIndex("Logging"));
                    LoggingInfo loggingInfo = new LoggingInfo(ScanTypeMapper.toLogLevel((int) loglevel),
                            LogType.getLogTypeByName(type), logging);
                    loggingInfo.setTimestamp(timestamp);
                    skySyncLoggings.add(loggingInfo);
                }
            }
        } finally {
            close(cursor);
        }
        // set Sky Sync Status to Uploading while processing.
        isLogUpdateDone = updateLogSkySync(skySyncLoggings, SendStatus.UPLOADING);
        android.util.Log.e(TAG, "getSkySyncLogging: from DB size " + skySyncLoggings.size());
        return skySyncLoggings;
    }

    /**
     * Reads ten pages and passes limit strings built from batchCount: index 0 gives "0,100", index
     * 3 gives "300,400", and index 9 gives "900,1000". Rows are appended in page order, and unlike
     * getBatchedSkySyncLoggings nothing is marked uploading.
     */
    public List<LoggingInfo> getSkySyncLoggings() {
        List<LoggingInfo> skySyncLoggings = new ArrayList<>();

        int batchCount = 10;
        for (int index = 0; index < batchCount; index++) {
            int fromList = index * 1000 / batchCount;
            int toList = (index + 1) * 1000 / batchCount;
            String limit = fromList + "," + toList;
            Cursor cursor = null;
            try {
                cursor = loggingDatabaseHelper.loggingDao().getSkySyncLogs(limit);
                if (hasRows(cursor)) {
                    while (cursor.moveToNext()) {
                        String type = cursor.getString(cursor.getColumnIndex("Type"));
                        long timestamp = cursor.getLong(cursor.getColumnIndex("Timestamp"));
                        long loglevel = cursor.getLong(cursor.getColumnIndex("Loglevel"));
                        String logging = cursor.getString(cursor.getColumnIndex("Logging"));
                        LoggingInfo loggingInfo = new LoggingInfo(ScanTypeMapper.toLogLevel((int) loglevel),
                                LogType.getLogTypeByName(type), logging);
                        loggingInfo.setTimestamp(timestamp);
                        skySyncLoggings.add(loggingInfo);
                    }
                }
            } finally {
                close(cursor);
            }
        }
        android.util.Log.e(TAG, "getSkySyncLoggings: from DB size " + skySyncLoggings.size());
        return skySyncLoggings;
    }

    /**
     * Callback for one synchronize message built around the last entry of the list. Success and
     * failure both apply updateLogSkySyncUpto with that entry's timestamp, which covers every
     * earlier row at once.
     */
    @Override
    public RequestCallback getSyncLogCallBack(LoggingInfo loggingInfo) {
        return new RequestCallback() {
            @Override
            public int uniqueFunctionCode() {
                return 5;
            }

            @Override
            public Object[] callbackArguments() {
                Object[] arguments = new Object[2];
                arguments[0] = loggingInfo.getTimestamp();
                arguments[1] = loggingInfo.getLogType().getName();
                return arguments;
            }

            @Override
            public void onSuccess(CommunicationType communicationType, BigInteger requestCounter) {
                updateLogSkySyncUpto(loggingInfo, SendStatus.SENT);
            }

            @Override
            public boolean onFailure(CommunicationType communicationType, BigInteger requestCounter) {
                updateLogSkySyncUpto(loggingInfo, SendStatus.NOT_SENT);
                return true;
            }
        };
    }

    /**
     * A null cursor and an empty cursor both count as having no rows.
     */
    public boolean hasRows(Cursor cursor) {
        return (cursor != null && cursor.getCount() > 0);
    }

    /**
     * Reads every stored threshold from preferences once and returns true on that call, false
     * afterwards. Missing keys default to LOGLEVEL_NORMAL's ordinal. A stored value that is not an
     * integer makes Integer.parseInt throw before initialized is set, so the next call tries
     * again.
     */
    @Override
    public boolean initializeLogLevels() {
        boolean changed = false;
        if (!initialized) {
            SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
            logLevelFlex = Integer.parseInt(preferences.readString("LoglevelFlex", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelPlan = Integer.parseInt(preferences.readString("LoglevelPlan", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelQP = Integer.parseInt(preferences.readString("LoglevelQP", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelFProtB = Integer.parseInt(preferences.readString("LoglevelFProtB", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelCrash = Integer.parseInt(preferences.readString("LoglevelCrash", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelTts = Integer.parseInt(preferences.readString("LoglevelTts", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelUI = Integer.parseInt(preferences.readString("LoglevelUI", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelServer = Integer.parseInt(preferences.readString("LoglevelServer", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelText = Integer.parseInt(preferences.readString("LoglevelText", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelIS = Integer.parseInt(preferences.readString("LoglevelIS", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelSky = Integer.parseInt(preferences.readString("LoglevelSky", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelLogin = Integer.parseInt(preferences.readString("LoglevelLogin", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelTpi = Integer.parseInt(preferences.readString("LoglevelTpi", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelPic = Integer.parseInt(preferences.readString("LoglevelPic", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelProt = Integer.parseInt(preferences.readString("LoglevelProt", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelBTMes = Integer.parseInt(preferences.readString("LoglevelBtMes", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelActivi = Integer.parseInt(preferences.readString("LoglevelActivi", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            logLevelDocume = Integer.parseInt(preferences.readString("LoglevelDOCUME", String.valueOf(LogLevel.LOGLEVEL_NORMAL.ordinal())));
            changed = true;
        }
        initialized = true;
        return changed;
    }

    @Override
    public boolean isBatchingEnabled() {
        return true;
    }

    @Override
    public void log(LoggingInfo loggingInfo) {
        // PROT and PROT_BINARY entries are never stored. Other entries are copied by
        // createLoggingEntity, so the row starts with both sync codes at 0.
        if(loggingInfo.getLogType() != LogType.PROT && loggingInfo.getLogType() != LogType.PROT_BINARY) {
            LoggingInfo logging = createLoggingEntity(loggingInfo);
            loggingDatabaseHelper.loggingDao().insertLog(logging);
            Log.i(TAG,"log(LoggingInfo loggingInfo) : isLogSyncEnabled = "+GeneralConfig.getInstance().isFeature15Enabled());
            Log.i(TAG,"Log inserted in DB: "+loggingInfo.logging);
        }
    }

    /**
     * Inserts the list as given, without the PROT filter or the status reset that log(LoggingInfo)
     * applies.
     */
    @Override
    public void log(List<LoggingInfo> loggingInfoList) {
        loggingDatabaseHelper.loggingDao().insertLogs(loggingInfoList);
        Log.i(TAG,"log(List<LoggingInfo> loggingInfoList) : isLogSyncEnabled = "+GeneralConfig.getInstance().isFeature15Enabled());
        Log.i(TAG,"Log :inserted in DB log(List<LoggingInfo>)"+ loggingInfoList.size());
    }


    /**
     * Returns the stored threshold for the type; an unhandled type logs an error and gets
     * LOGLEVEL_NORMAL's ordinal.
     */
    @Override
    public int getLogLevel(LogType loggingName) {
        int logLevelFinalValue = LogLevel.LOGLEVEL_NORMAL.ordinal();
        switch (loggingName) {
            case FLEX:
                logLevelFinalValue = logLevelFlex;
                break;
            case PLAN:
                logLevelFinalValue = logLevelPlan;
                break;
            case QP:
                logLevelFinalValue = logLevelQP;
                break;
            case PROT_BINARY:
                logLevelFinalValue = logLevelFProtB;
                break;
            case CRASH:
                logLevelFinalValue = logLevelCrash;
                break;
            case TRIP_TRACKING:
                logLevelFinalValue = logLevelTts;
                break;
            case UI:
                logLevelFinalValue = logLevelUI;
                break;
            case TRIP_TRACKING_LOCS:
                logLevelFinalValue = logLevelTtsLo;
                break;
            case SERVER:
                logLevelFinalValue = logLevelServer;
                break;
            case TEXT:
                logLevelFinalValue = logLevelText;
                break;
            case IS:
                logLevelFinalValue = logLevelIS;
                break;
            case LOGIN:
                logLevelFinalValue = logLevelLogin;
                break;
            case TPI:
                logLevelFinalValue = logLevelTpi;
                break;
            case PIC:
                logLevelFinalValue = logLevelPic;
                break;
            case PROT:
                logLevelFinalValue = logLevelProt;
                break;
            case SKY:
                logLevelFinalValue = logLevelSky;
                break;
            case BT_MESSAGE:
                logLevelFinalValue = logLevelBTMes;
                break;
            case ACTIVITY:
                logLevelFinalValue = logLevelActivi;
                break;
            case DOCUMENT:
                logLevelFinalValue = logLevelDocume;
                break;
            default:
                Log.e(TAG, "Log type we don't handle: " + loggingName);
                break;
        }
        return logLevelFinalValue;
    }

    /**
     * One page of at most 500 rows for the given type name and server sync state, with
     * requestedTime passed to the query. timestamp 0 requests the first page and any other value
     * the page after it. The result is never null, and the loops in fetchRecordsToSendFile rely on
     * that.
     */
    public List<LoggingInfo> getServerSyncLoggings(String type, long requestedTime, SendStatus status,long timestamp) {
        List<LoggingInfo> loggingList = new ArrayList<>();
        String limit = String.valueOf(500);

        Cursor cursor = null;
        try {
            if(timestamp == 0L) {
                cursor = loggingDatabaseHelper.loggingDao().getServerSyncLogs(type, requestedTime, status.ordinal(), limit);
            }
            else {
                cursor = loggingDatabaseHelper.loggingDao().getServerSyncLogsAfter(type, requestedTime, status.ordinal() ,limit, timestamp);
            }
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    String type2 = cursor.getString(cursor.getColumnIndex("Type"));
                    long timestamp2 = cursor.getLong(cursor.getColumnIndex("Timestamp"));
                    long loglevel = cursor.getLong(cursor.getColumnIndex("Loglevel"));
                    String logging = cursor.getString(cursor.getColumnIndex("Logging"));
                    LoggingInfo loggingInfo = new LoggingInfo(ScanTypeMapper.toLogLevel((int) loglevel),
                            LogType.getLogTypeByName(type2), logging);
                    loggingInfo.setTimestamp(timestamp2);
                    loggingList.add(loggingInfo);
                }
            }
        } finally {
            close(cursor);
        }
        android.util.Log.e(TAG, "getServerSyncLoggings: from DB size " + loggingList.size());
        return loggingList;
    }

    /**
     * Free bytes available to the app on the file system that holds the logging database, as
     * reported by StatFs.
     */
    public long getFreeSpaceSize() {
        long availableSpace;
        String dir = getDatabaseDirectory(FlexApplication.getAppContext(), false);
        // getDatabaseDirectory is called with false and so returns null, which makes the database
        // file path the StatFs target.
        if (dir == null) {
            dir = new File(loggingDatabaseHelper.getOpenHelper().getWritableDatabase().getPath()).getAbsolutePath();
        }

        StatFs statFs = new StatFs(dir);
        availableSpace = statFs.getAvailableBytes();

        return availableSpace;
    }

    /**
     * Maps each type name from getAllLogTypes through LogType.getLogType into a HashSet, so
     * repeated names give one entry.
     */
    public Set<LogType> newGetAllLogTypes() {
        Set<LogType> logTypes = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = loggingDatabaseHelper.loggingDao().getAllLogTypes();
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    LogType type = LogType.getLogType(cursor.getString(0));
                    logTypes.add(type);
                }
            }
        } finally {
            close(cursor);
        }
        return logTypes;
    }

    /**
     * Reads the ten pages of getSkySyncLoggings. When the list is not empty and feature 15 is
     * enabled, it sends them in one synchronize message whose callback is keyed to the last entry.
     */
    @Override
    public void syncLoggings() {
        List<LoggingInfo> loggingInfoList = getSkySyncLoggings();
        boolean isLogSyncEnabled = GeneralConfig.getInstance().isFeature15Enabled();
        Log.i(TAG,"syncLoggings() : isLogSyncEnabled = "+isLogSyncEnabled);
        if (!loggingInfoList.isEmpty() && isLogSyncEnabled) {
            RequestCallback requestCallback = getSyncLogCallBack(loggingInfoList.get(loggingInfoList.size() - 1));
            loggingCommunication.sendSynchronizeLogMessage(loggingInfoList, requestCallback);
        }
        else {
            Log.i(TAG,"Android Log : syncLoggings()");
        }
    }

    /**
     * When feature 15 is enabled, takes one batch that getBatchedSkySyncLoggings has marked
     * uploading. It keeps entries whose level value does not exceed the configured threshold of
     * their type and sends each with its own callback. Example: a threshold of 2 keeps levels 0 to
     * 2 and drops level 3.
     */
    @Override
    public void syncBatchLogging(int loggingBatchSize) {
        boolean isLogSyncEnabled = GeneralConfig.getInstance().isFeature15Enabled();

        Log.i(TAG,"syncBatchLogging called log(List<LoggingInfo> loggingInfoList) : isLogSyncEnabled = "+isLogSyncEnabled);
  //Send data only when loggingcommunication is enabled
        if(isLogSyncEnabled){
            // Fetch log objects from the database
            List<LoggingInfo>fetchedLoggingInfoList = getBatchedSkySyncLoggings(loggingBatchSize);
            if(fetchedLoggingInfoList.isEmpty()){
                android.util.Log.e(TAG, "syncBatchLogging: has empty batch");
                return;
            }
            // Keep only logs whose loglevel does not exceed the configured loglevel of their type:
            List<LoggingInfo> filteredLoggingInfoList = fetchedLoggingInfoList.stream()
                    .filter(Objects::nonNull)
                    .filter(logObj -> {
                        // getInstance() returns this same singleton, so the thresholds come from
                        // this object's fields.
                        int desiredLoglevel = getInstance().getLogLevel(logObj.getLogType());
                        return desiredLoglevel >= logObj.getLogLevel().getValue();
                    })
                    .collect(Collectors.toList());
            if(filteredLoggingInfoList.isEmpty()){
                android.util.Log.e(TAG, "syncBatchLogging: has empty batch after loglevel filter");
                return;
            }
            Log.i(TAG,"Log :fetch logbatch from DB log(List<LoggingInfo>): "+ filteredLoggingInfoList.size());
            // Each send gets its own callback, so every entry's sky status is settled on its own.
            filteredLoggingInfoList.forEach(loggingInfoObj -> {
                // Create a new RequestCallback instance for each LoggingInfo object
                RequestCallback requestCallback = getLogCallBack(loggingInfoObj);
                // Send the log message
                loggingCommunication.sendLogMessage(loggingInfoObj, requestCallback);
            });
        }
        else{
            android.util.Log.e(TAG, "syncBatchLogging: Not Sending log as setting not active");
        }
    }

    @Override
    public void onSettingUpdateReceived() {
        android.util.Log.e(TAG, "onSettingUpdateReceived: isEnabled: " + GeneralConfig.getInstance().isFeature15Enabled());
    }

    @Override
    public void resetLogFilesRequestedFlag() {

        Log.d("resetLogFilesRequestedFlag ()", "Resets the IsLogFileRequested Flag");
        loggingCommunicationSender.resetLogRequest(new RequestCallback() {
            @Override
            public int uniqueFunctionCode() {
                return 0;
            }

            @Override
            public Object[] callbackArguments() {
                return null;
            }

            @Override
            public void onSuccess(CommunicationType communicationType, BigInteger requestCounter) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                        "resetLogRequest  onSuccess");
            }

            @Override
            public boolean onFailure(CommunicationType communicationType, BigInteger requestCounter) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER,
                        "resetLogRequest  onFailure");
                return true;
            }
        });
    }

    /**
     * Sends the requested log types as files in the background.
     */
    @Subscribe(sticky = true)
    public void onLogFilesSendRequested(LogRequestPushMessageEvent logRequestPushMessage) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " onLogFilesSendRequested() called");

        // The task runs on an IO thread. It resets the request flag, maps each requested short
        // name to a LogType and skips unknown names, keeps the types that pass the 5000 ms
        // throttle, and hands them to fetchRecordsToSendFile. Exceptions are logged inside the
        // task.
        Single.<Integer>create(emitter -> {
            try {
                resetLogFilesRequestedFlag();
                List<String> logShortName = logRequestPushMessage.getLogRequestPushMessage().getFeatureTexts();
                if (logShortName != null && !logShortName.isEmpty()) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Log Types to send : " + logShortName.toString());
                    Set<LogType> typesToSend = new HashSet<>();
                    for (String shortName : logShortName) {
                        LogType logType = LogType.getLogTypeByShortName(shortName);
                        if (null != logType) {
                            getLastSendTime(typesToSend, logType, lastLogRequests.get(logType), new Date().getTime());
                        }
                    }
                    if (!typesToSend.isEmpty()) {
                        fetchRecordsToSendFile(typesToSend);
                    }
                }
            } catch (Exception e) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "failed to gather info about logFiles: " + e.getMessage());
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new SingleObserver<Integer>() {
                    Disposable disposable;
                    @Override
                    public void onError(Throwable e) {
                        android.util.Log.e(TAG, "onError()", e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Integer whocares) {
                        android.util.Log.d(TAG, "onSuccess: onLogFilesSendRequested = " + whocares);
                    }
                });
    }

    @Override
    public void resetLogLevels() {
        int logLevel = LogLevel.LOGLEVEL_NORMAL.ordinal();
        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        logLevelFlex = logLevel;
        wrapper.writeString("LoglevelFlex", String.valueOf(logLevel));
        logLevelPlan = logLevel;
        wrapper.writeString("LoglevelPlan", String.valueOf(logLevel));
        logLevelQP = logLevel;
        wrapper.writeString("LoglevelQP", String.valueOf(logLevel));
        logLevelFProtB = logLevel;
        wrapper.writeString("LoglevelFProtB", String.valueOf(logLevel));
        logLevelCrash = logLevel;
        wrapper.writeString("LoglevelCrash", String.valueOf(logLevel));
        logLevelTts = logLevel;
        wrapper.writeString("LoglevelTts", String.valueOf(logLevel));
        logLevelUI = logLevel;
        wrapper.writeString("LoglevelUI", String.valueOf(logLevel));
        logLevelTtsLo = logLevel;
        wrapper.writeString("LoglevelTtsLo", String.valueOf(logLevel));
        wrapper.writeString("LoglevelServer", String.valueOf(logLevelServer));
        logLevelServer = logLevel;
        wrapper.writeString("LoglevelServer", String.valueOf(logLevel));
        logLevelText = logLevel;
        wrapper.writeString("LoglevelText", String.valueOf(logLevel));
        logLevelIS = logLevel;
        wrapper.writeString("LoglevelIS", String.valueOf(logLevel));
        logLevelLogin = logLevel;
        wrapper.writeString("LoglevelLogin", String.valueOf(logLevel));
        logLevelTpi = logLevel;
        wrapper.writeString("LoglevelTpi", String.valueOf(logLevel));
        logLevelPic = logLevel;
        wrapper.writeString("LoglevelPic", String.valueOf(logLevel));
        logLevelProt = logLevel;
        wrapper.writeString("LoglevelProt", String.valueOf(logLevel));
        logLevelSky = logLevel;
        wrapper.writeString("LoglevelSky", String.valueOf(logLevel));
        logLevelBTMes = logLevel;
        wrapper.writeString("LoglevelBtMes", String.valueOf(logLevel));
        logLevelActivi = logLevel;
        wrapper.writeString("LoglevelActivi", String.valueOf(logLevel));
        logLevelDocume = logLevel;
        wrapper.writeString("LoglevelDOCUME", String.valueOf(logLevel));

    }

    @Override
    public int resetSyncStatusRoutine(SendStatus from, SendStatus to) {
        return newResetSyncStatusRoutine(from, to);
    }

    public int newResetSyncStatusRoutine(SendStatus from, SendStatus to) {
        String fromString = String.valueOf(from.ordinal());
        String toString = String.valueOf(to.ordinal());
        return loggingDatabaseHelper.loggingDao().resetSyncStatus(fromString, toString);
    }

    @Override
    public void setAllLogLevels(int loglevel) {
        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        logLevelFlex = loglevel;
        wrapper.writeString("LoglevelFlex", String.valueOf(loglevel));
        logLevelPlan = loglevel;
        wrapper.writeString("LoglevelPlan", String.valueOf(loglevel));
        logLevelQP = loglevel;
        wrapper.writeString("LoglevelQP", String.valueOf(loglevel));
        logLevelFProtB = loglevel;
        wrapper.writeString("LoglevelFProtB", String.valueOf(loglevel));
        logLevelCrash = loglevel;
        wrapper.writeString("LoglevelCrash", String.valueOf(loglevel));
        logLevelTts = loglevel;
        wrapper.writeString("LoglevelTts", String.valueOf(loglevel));
        logLevelUI = loglevel;
        wrapper.writeString("LoglevelUI", String.valueOf(loglevel));
        logLevelTtsLo = loglevel;
        wrapper.writeString("LoglevelTtsLo", String.valueOf(loglevel));
        wrapper.writeString("LoglevelServer", String.valueOf(logLevelServer));
        logLevelServer = loglevel;
        wrapper.writeString("LoglevelServer", String.valueOf(loglevel));
        logLevelText = loglevel;
        wrapper.writeString("LoglevelText", String.valueOf(loglevel));
        logLevelIS = loglevel;
        wrapper.writeString("LoglevelIS", String.valueOf(loglevel));
        logLevelLogin = loglevel;
        wrapper.writeString("LoglevelLogin", String.valueOf(loglevel));
        logLevelTpi = loglevel;
        wrapper.writeString("LoglevelTpi", String.valueOf(loglevel));
        logLevelPic = loglevel;
        wrapper.writeString("LoglevelPic", String.valueOf(loglevel));
        logLevelProt = loglevel;
        wrapper.writeString("LoglevelProt", String.valueOf(loglevel));
        logLevelSky = loglevel;
        wrapper.writeString("LoglevelSky", String.valueOf(loglevel));
        logLevelBTMes = loglevel;
        wrapper.writeString("LoglevelBtMes", String.valueOf(loglevel));
        logLevelActivi = loglevel;
        wrapper.writeString("LoglevelActivi", String.valueOf(loglevel));
        logLevelDocume = loglevel;
        wrapper.writeString("LoglevelDOCUME", String.valueOf(loglevel));
    }

    @Override
    public void setLogLevel(String logging, int loglevel) {
        LogType logType = LogType.getLogType(logging);
        if (logType == null) {
            Log.d(TAG, String.format("setLogLevel(String logging, int loglevel) log level not handled %s for type %d", logging, loglevel));
            return;
        }

        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        switch (logType) {
            case FLEX:
                logLevelFlex = loglevel;
                wrapper.writeString("LoglevelFlex", String.valueOf(loglevel));
                break;
            case PLAN:
                logLevelPlan = loglevel;
                wrapper.writeString("LoglevelPlan", String.valueOf(loglevel));
                break;
            case QP:
                logLevelQP = loglevel;
                wrapper.writeString("LoglevelQP", String.valueOf(loglevel));
                break;
            case PROT_BINARY:
                logLevelFProtB = loglevel;
                wrapper.writeString("LoglevelFProtB", String.valueOf(loglevel));
                break;
            case CRASH:
                logLevelCrash = loglevel;
                wrapper.writeString("LoglevelCrash", String.valueOf(loglevel));
                break;
            case TRIP_TRACKING:
                logLevelTts = loglevel;
                wrapper.writeString("LoglevelTts", String.valueOf(loglevel));
                break;
            case UI:
                logLevelUI = loglevel;
                wrapper.writeString("LoglevelUI", String.valueOf(loglevel));
                break;
            case TRIP_TRACKING_LOCS:
                logLevelTtsLo = loglevel;
                wrapper.writeString("LoglevelTtsLo", String.valueOf(loglevel));
                break;
            case SERVER:
                logLevelServer = loglevel;
                wrapper.writeString("LoglevelServer", String.valueOf(loglevel));
                break;
            case TEXT:
                logLevelText = loglevel;
                wrapper.writeString("LoglevelText", String.valueOf(loglevel));
                break;
            case IS:
                logLevelIS = loglevel;
                wrapper.writeString("LoglevelIS", String.valueOf(loglevel));
                break;
            case LOGIN:
                logLevelLogin = loglevel;
                wrapper.writeString("LoglevelLogin", String.valueOf(loglevel));
                break;
            case TPI:
                logLevelTpi = loglevel;
                wrapper.writeString("LoglevelTpi", String.valueOf(loglevel));
                break;
            case PIC:
                logLevelPic = loglevel;
                wrapper.writeString("LoglevelPic", String.valueOf(loglevel));
                break;
            case PROT:
                logLevelProt = loglevel;
                wrapper.writeString("LoglevelProt", String.valueOf(loglevel));
                break;
            case SKY:
                logLevelSky = loglevel;
                wrapper.writeString("LoglevelSky", String.valueOf(loglevel));
                break;
            case BT_MESSAGE:
                logLevelBTMes = loglevel;
                wrapper.writeString("LoglevelBtMes", String.valueOf(loglevel));
                break;
            case ACTIVITY:
                logLevelActivi = loglevel;
                wrapper.writeString("LoglevelActivi", String.valueOf(loglevel));
                break;
            case DOCUMENT:
                logLevelDocume = loglevel;
                wrapper.writeString("LoglevelDOCUME", String.valueOf(loglevel));
                break;
            default:
                break;
        }
    }

    /**
     * updateLogServerSync
     * update sync status of given loggingInfo to given SendStatus
     *
     * @return true if any row is changed.
     */
    @Override
    public boolean updateLogServerSync(List<LoggingInfo> loggingInfoList, SendStatus status) {
        boolean success = false;
        int updateCode;
        // In the server column, codes 0, 1 and 2 mean not sent, uploading and sent. Any other
        // status returns true without touching the database.
        switch (status) {
            case SENT:
                updateCode = 2;
                android.util.Log.e(TAG, "updateLogServerSync: SENT");
                break;
            case NOT_SENT:
                updateCode = 0;
                android.util.Log.e(TAG, "updateLogServerSync: NOT SENT");
                break;
            case UPLOADING:
                updateCode = 1;
                android.util.Log.e(TAG, "updateLogServerSync: Uploading");
                break;
            default:
                return true;
        }

        // Only timestamps are passed on, not types; the list may be of any length because
        // updateSyncStatus splits it.
        List<Long> timestampList = loggingInfoList.stream().map(LoggingInfo::getTimestamp).collect(Collectors.toList());
        Log.d(TAG, "updateLogServerSync timestamps size : " + timestampList.size());

        recursionIndex = 0;
        int rowChanged = updateSyncStatus(timestampList, updateCode);
        if (rowChanged > 0) {
            success = true;
        }
        return success;
    }

    public boolean updateLogServerSyncUpTo(LoggingInfo loggingInfo, LogType logType, SendStatus status) {
        // A null entry does nothing and reports true. Otherwise the call is delegated with the
        // entry's own timestamp and type name.
        if(loggingInfo == null){
            return true;
        }
        return updateLogServerSyncUpto(status, loggingInfo.getTimestamp(), loggingInfo.getLogType().getName());
    }

    @Override
    public boolean updateLogServerSyncUpto(SendStatus status, long timestamp, String logType) {
        boolean success = false;
        String fromString;
        String toString = "1";

        switch (status) {
            case SENT:
                fromString = "1";
                toString = "2";
                android.util.Log.e(TAG, "updateLogServerSync: SENT");
                break;
            case NOT_SENT:
                fromString = "1";
                toString = "0";
                android.util.Log.e(TAG, "updateLogServerSync: NOT SENT");
                break;
            case UPLOADING:
                fromString = "0";
                android.util.Log.e(TAG, "updateLogServerSync: Uploading");
                break;
            default:
                return true;
        }

        int updatedRows = loggingDatabaseHelper.loggingDao().updateServerSyncStatusUpto(toString, fromString, Long.toString(timestamp), logType);
        // More than 999 changed rows triggers clearLogRecords: sent rows are deleted when
        // communication is allowed, unsent rows otherwise.
        if (updatedRows > 999) {
            Log.d(TAG, "cleaning db cause there are too many loggings " + updatedRows);
            LoggingController.getInstance().clearLogRecords(ServerCommunicationControl.getInstance().isCommunicationAllowed());
        }
        if (updatedRows > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Updates the sky sync status of the given loggings to the given status.
     */
    public boolean updateLogSkySync(List<LoggingInfo> loggingInfoList, SendStatus status) {
        boolean success = false;
        int updateCode;
        if (status == SendStatus.SENT) {
            updateCode = 2;
            android.util.Log.e(TAG, "updateLogSkySync: SENT");
        }
        else if (status == SendStatus.NOT_SENT) {
            updateCode = 0;
            android.util.Log.e(TAG, "updateLogSkySync: NOT SENT");
        }
        else if (status == SendStatus.UPLOADING) {
            updateCode = 1;
            android.util.Log.e(TAG, "updateLogSkySync: Uploading");
        }
        else {
            return true;
        }
        // One DAO update per entry, matched by timestamp and type name. The total is only logged;
        // the method reports true whenever the status is handled, which is what reopens the
        // getBatchedSkySyncLoggings gate.
        int updatedCount = 0;
        for (LoggingInfo loggingInfo : loggingInfoList) {
            String timestamp = Long.toString(loggingInfo.getTimestamp());
            String logType = loggingInfo.getLogType().getName();
            updatedCount += (loggingDatabaseHelper.loggingDao().updateSkySyncStatus(updateCode, timestamp, logType));
        }
        Log.d(TAG, "updateLogSkySync for " + loggingInfoList.size() + " items, updated " + updatedCount + " rows");
        success = true;
        return success;
    }

    /**
     * Updates the sky sync status of the given loggingInfo to SENT or NOT_SENT in the background.
     *
     */
    public void updateLogSkySync(LoggingInfo info, SendStatus sendStatus) {

        // Timestamp and type are read here, on the caller's thread. Every SENT or NOT_SENT call
        // creates a new single-thread executor that runs one update, and any other status returns
        // before that.
        String timestamp = Long.toString(info.getTimestamp());
        String logType = info.getLogType().getName();

        int updateCode;

        if(sendStatus == SendStatus.SENT) {
            updateCode = 2;
        }
        else if(sendStatus == SendStatus.NOT_SENT) {
            updateCode = 0;
        }
        else {
            return;
        }
        Executors.newSingleThreadExecutor().execute(()-> {
            loggingDatabaseHelper.loggingDao().updateSkySyncStatus(updateCode, timestamp, logType);
        });
    }

    @Override
    public void exportLoggings(boolean deleteLogs) {
        exportLoggings(deleteLogs, false, null);
    }
}
