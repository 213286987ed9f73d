/*
 * Value holder that pairs an archived log file's path with the name of its logger; both are set
 * only in the constructor and read through getters.
 */
package com.galdavik.txflexapp.logging.events.pojo;

public class LogFileJustRolledToArchive {

    public LogFileJustRolledToArchive(String filePath, String loggerName) {
        this.filePath = filePath;
        this.loggerName = loggerName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLoggerName() {
        return loggerName;
    }

    private String filePath;
    private String loggerName;

    @Override
    public String toString() {
        // Both values are wrapped in single quotes, so a null value shows as 'null'.
        return "LogFileJustRolledToArchive{" +
                "filePath='" + filePath + '\'' +
                ", loggerName='" + loggerName + '\'' +
                '}';
    }
}
