/*
 * Upload model for a whole log file: the shared fields from LogLineBase plus a string sent under
 * the JSON key file. Gson also writes superclass fields, so one JSON object carries all six
 * values.
 */
package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

public class LogFile extends LogLineBase {
    @SerializedName("file")
    private String logFile;

    public LogFile(final String vehicleId, final String applicationType, final String timestampAsString,
                   final String logType, final String logFile, final String token) {
        super(vehicleId, applicationType, timestampAsString, logType, token);
        this.logFile = logFile;
    }

    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(final String logFile) {
        this.logFile = logFile;
    }

    @Override
    public String toString() {
        return "LogLine{" +
                "logFile='" + logFile + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                ", applicationType='" + applicationType + '\'' +
                ", timestampAsString='" + timestampAsString + '\'' +
                ", logType='" + logType + '\'' +
                '}';
    }
}
