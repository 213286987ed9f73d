package com.galdavik.txflexapp.logging;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility class for logging. It wraps the android.util.Log and provides a possibility
 * to redirect the logging to nowhere (by not logging a priority level that is less than a particular
 * threshold).
 */
public class Log {

    /**
     * Interface for logging levels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
        /**
         * VERBOSE to FAIL use the same numbers as android.util.Log's priority constants, with FAIL
         * matching ASSERT.
         */
        int VERBOSE = 2;
        int DEBUG = 3;
        int INFO = 4;
        int WARN = 5;
        int ERROR = 6;
        int FAIL = 7;
        /**
         * Above every checked level, so setting it suppresses all output, wtf included.
         */
        int NONE = 8;
    }

    /**
     * Lowest priority that is passed on to android.util.Log.
     */
    @Level
    private static int level = Level.VERBOSE;

    /**
     * Set the logging level.
     *
     * @param newLevel Logging level to set.
     */
    public static void setLevel(@Level int newLevel) {
        // The @Level annotation is kept only in source, so any int is accepted at runtime.
        level = newLevel;
    }

    public static void v(String tag, String msg) {
        if (level <= Level.VERBOSE)
            android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= Level.DEBUG)
            android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= Level.INFO)
            android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= Level.WARN)
            android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= Level.ERROR)
            android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level <= Level.ERROR)
            android.util.Log.e(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (level <= Level.WARN)
            android.util.Log.w(tag, msg, tr);
    }

    /**
     * wtf still prints at level ERROR; only NONE silences it.
     */
    public static void wtf(String tag, String msg) {
        if (level <= Level.FAIL)
            android.util.Log.wtf(tag, msg);
    }
    public static void wtf(String tag, String msg, Throwable tr) {
        if (level <= Level.FAIL)
            android.util.Log.wtf(tag, msg, tr);
    }

    public static String getStackTraceString(Exception ex) {
        return android.util.Log.getStackTraceString(ex);
    }

    private Log() { }
}
