/*
 * Event that carries the details of a log file just rolled to archive; it holds one
 * LogFileJustRolledToArchive, set only by the constructor and exposed read-only.
 */
package com.galdavik.txflexapp.logging.events;

import com.galdavik.txflexapp.logging.events.pojo.LogFileJustRolledToArchive;

/**
 * Is sent when a logfile is just rolled to archive.
 */
public class LogFileJustRolledToArchiveEvent {

    public LogFileJustRolledToArchive getLogFileJustRolledToArchiveObj() {
        return logFileJustRolledToArchiveObj;
    }

    private LogFileJustRolledToArchive logFileJustRolledToArchiveObj;

    public LogFileJustRolledToArchiveEvent(LogFileJustRolledToArchive logFileJustRolledToArchive) {
        logFileJustRolledToArchiveObj = logFileJustRolledToArchive;
    }

    @Override
    public String toString() {
        // Nests the payload's own toString output, which lists the file path and logger name.
        return "LogFileJustRolledToArchiveEvent{" +
                "logFileJustRolledToArchiveObj=" + logFileJustRolledToArchiveObj +
                '}';
    }
}
