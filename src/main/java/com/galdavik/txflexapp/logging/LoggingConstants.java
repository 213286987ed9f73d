package com.galdavik.txflexapp.logging;

import app.util.TimeUtility;

import java.util.Date;

/**
 * Several names repeat those in LoggConstants, but USE_BATCH_LOGGING differs between them.
 */
public interface LoggingConstants {

    /**
     * Defines the date format example to be used across the logging related functionality
     */
    String FILE_DATE_PATTERN_EXAMPLE = TimeUtility.formatIsoUtc(new Date());

    /**
     * Defines the length of the formatted date example
     */
    int FILE_DATE_PATTERN_LENGTH = FILE_DATE_PATTERN_EXAMPLE.length();

    String APPLICATION_TYPE = "flexsolo";

    /**
     * Defines the date format pattern to be used for log messages/loglines.
     */
    String LOGLINE_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss.SSS";

    /**
     * Defines the plain text file extension.
     */
    String CASUAL_FILE_EXTENSION = ".txt";

    /**
     * Defines the name of the archive with the zipped logs.
     */
    String LOGS = "_logs_";

    /**
     * Constant defining name of the <b>Logs</b> directory.
     */
    String DIR_LOGS = "Logs";

    String DIR_SEPARATOR = "/";

    /**
     * Constant defining the message to be send as part of the response in case there are no logs present on the device
     */
    String NO_FEATURE_LOGS_PRESENT_MESSAGE = "No logs present on the device";

    /**
     * Size of the log line.
     */
    int LOG_LINE_SIZE = 1000 * 10;

    /**
     * String used to connect names to the one string with each other. For example file, zip or log type name.
     */
    String NAME_SEPARATOR = "_";

    /**
     * Defines the logging pattern format for appending into the file.
     */
    String LOG_PATTERN = "%msg%n";

    /**
     * Defines the format of the log pattern to be at least readable in the logcat.
     */
    String LOGCAT_LOG_PATTERN = "%logger{36} - %msg%n";

    /**
     * Defines the maximum count of rolling files per log type.
     */
    int MAX_ROLLING_FILES_COUNT = 5;

    /*
     * Defines the maximum count of rolling files per log type when we are in DEBUG.
     */
    int MAX_ROLLING_FILES_DEBUG_COUNT = 9;

    /**
     * Number which is used for conversion between the units like for example from kB to _B (bytes). 1024
     */
    long BYTES_IN_1_KB = 1024;

    /**
     * Constant representing the file size of <b>172 KB</b>.
     */
    long FILE_SIZE_172_KB = BYTES_IN_1_KB * 172;

    /**
     * Constant representing the file size of <b>2 MB</b>.
     */
    long FILE_SIZE_2_MB = 2 * 1024 * 1024;

    /**
     * Constant representing the file size of <b>200 KB</b>.
     */
    long FILE_SIZE_200_KB = BYTES_IN_1_KB * 200;

    /**
     * Constant representing the file size of <b>300 KB</b>.
     */
    long FILE_SIZE_300_KB = BYTES_IN_1_KB * 300;

    /**
     * Constant representing the file size of <b>150 KB</b>.
     */
    long FILE_SIZE_150_KB = BYTES_IN_1_KB * 150;

    /**
     * Constant representing the file size of <b>301 KB</b>.
     */
    long FILE_SIZE_301_KB = BYTES_IN_1_KB * 301;

    /**
     * Constant representing the file size of <b>240 KB</b>.
     */
    long FILE_SIZE_240_KB = BYTES_IN_1_KB * 240;

    /**
     * Constant representing the file size of <b>500 KB</b>.
     */
    long FILE_SIZE_500_KB = BYTES_IN_1_KB * 500;

    /**
     * Constant representing the time span of <b>2 months</b> (58 days) in milli second metric.
     */
    long TWO_MONTHS_IN_MILLIS = 58L * 24 * 60 * 60 * 1000;

    /**
     * Constant which should turn on/turn off batch logging for all features.
     */
    boolean USE_BATCH_LOGGING = false;
}
