package com.galdavik.txflexapp.logging;

import app.util.TimeUtility;

import java.util.Date;

/**
 * The date example is formatted once, when the interface is first loaded, so its length is fixed
 * from then on.
 */
public interface LoggConstants {

    /**
     * Defines the date format example to be used across the logging related functionality
     */
    String FILE_DATE_PATTERN_EXAMPLE = TimeUtility.formatIsoUtc(new Date());

    /**
     * Defines the length of the formatted date example
     */
    int FILE_DATE_PATTERN_LENGTH = FILE_DATE_PATTERN_EXAMPLE.length();

    /**
     * Defines the date format pattern to be used for log messages/loglines.
     */
    String LOGLINE_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss.SSS";

    /**
     * Defines the name of the archive with the zipped logs.
     */
    String LOGS = "_logs_";

    /**
     * Constant defining name of the <b>Logs</b> directory.
     */
    String DIR_LOGS = "Logs";

    /**
     * Constant defining the message to be send as part of the response in case there are no logs present on the device
     */
    String NO_FEATURE_LOGS_PRESENT_MESSAGE = "No logs present on the device";

    String TAG_LOGGING = "Logging";

    /**
     * Defines the plain text file extension.
     */
    String CASUAL_FILE_EXTENSION = ".txt";

    /**
     * Note that LoggingConstants defines the same name as false, so which value applies depends on
     * which interface the code reads.
     */
    boolean USE_BATCH_LOGGING = true;

    /**
     * Three minutes: 60 * 1000 * 3 = 180000 ms.
     */
    int LOG_BATCH_TIMEOUT_MS = 60 * 1000 * 3;

    int LOG_BATCH_SIZE = 100 ;
    int DEBUG_LOG_BATCH_SIZE = 20 ;
}
