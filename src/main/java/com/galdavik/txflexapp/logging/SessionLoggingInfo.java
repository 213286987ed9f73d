/*
 * A log entry whose message is the caller's text alone, unprefixed and uncapped.
 */
package com.galdavik.txflexapp.logging;

public class SessionLoggingInfo extends LoggingInfo {

    public SessionLoggingInfo(LogLevel logLevel, LogType logType, String append) {
        super(logLevel, logType, append);

        // Replaces the base message, which drops both the state tag and the 10000-char cap.
        logging = append;
    }
}
