/*
 * Pairs each LogLevel with a send-immediately flag and a FileSize. Every constant sets the flag to
 * true, so only the size differs between levels. Lookup goes through an explicit switch rather
 * than the enum's own order, with LOGLEV_NORMAL as the default.
 */
package com.galdavik.txflexapp.logging;

import ch.qos.logback.core.util.FileSize;

/**
 * Maps each log level to its send-immediately flag and maximum file size.
 */
public enum LogLevelToSendImmedAndFileSizeParams
{
    LOGLEV_ALWAYS(LogLevel.LOGLEVEL_ALWAYS, true, new FileSize(0x004B000)),
    LOGLEV_CRITICAL(LogLevel.LOGLEVEL_CRITICAL, true, new FileSize(0x002B000)),
    LOGLEV_CRITICAL_SEND_IMMEDIATELY(LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, true, new FileSize(0x0032000)),
    LOGLEV_INCREASED(LogLevel.LOGLEVEL_INCREASED, true, new FileSize(0x0025800)),
    LOGLEV_MAXIMUM(LogLevel.LOGLEVEL_MAXIMUM, true, new FileSize(0x007D000)),
    LOGLEV_NORMAL(LogLevel.LOGLEVEL_NORMAL, true, new FileSize(0x003C000));

    /**
     * The fields are declared after this constructor, but they are plain instance fields, so the
     * order has no effect.
     */
    LogLevelToSendImmedAndFileSizeParams(LogLevel logL, boolean sendImmed, FileSize fileS){
        logLevel = logL;
        sendImmedate = sendImmed;
        fileSize = fileS;
    }

    private LogLevel logLevel;
    private boolean sendImmedate;
    private FileSize fileSize;

    public static LogLevelToSendImmedAndFileSizeParams getLogLevelToSendImmedAndFileSize(LogLevel logLevel){
        LogLevelToSendImmedAndFileSizeParams rtnVal;

        switch(logLevel){
            case LOGLEVEL_ALWAYS: rtnVal = LOGLEV_ALWAYS;
                break;
            case LOGLEVEL_CRITICAL: rtnVal = LOGLEV_CRITICAL;
                break;
            case LOGLEVEL_CRITICAL_SEND_IMMEDIATELY: rtnVal = LOGLEV_CRITICAL_SEND_IMMEDIATELY;
                break;
            case LOGLEVEL_INCREASED: rtnVal = LOGLEV_INCREASED;
                break;
            case LOGLEVEL_MAXIMUM: rtnVal = LOGLEV_MAXIMUM;
                break;
            // Only LOGLEVEL_NORMAL reaches here, since every other LogLevel constant has its own
            // case.
            default:
                rtnVal = LOGLEV_NORMAL;
        }

        return rtnVal;
    }

    public FileSize getFileSize() {
        return fileSize;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public boolean isSendImmediately() {
        return sendImmedate;
    }
}
