package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Upload model for a single log line: the shared fields from LogLineBase plus the text under the
 * JSON key line. Gson writes superclass fields too, so one JSON object holds vehicle id, type,
 * date-time, feature, token and line.
 */
public class LogLine extends LogLineBase {
    @SerializedName("line")
    private String logLine;

    public LogLine(final String vehicleId, final String applicationType, final String timestampAsString,
                   final String logType, final String logLine, final String token) {
        super(vehicleId, applicationType, timestampAsString, logType, token);
        this.logLine = logLine;
    }

    public String getLogLine() {
        return logLine;
    }

    public void setLogLine(final String logLine) {
        this.logLine = logLine;
    }

    @Override
    public String toString() {
        return "LogLine{" +
                "logLine='" + logLine + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                ", applicationType='" + applicationType + '\'' +
                ", timestampAsString='" + timestampAsString + '\'' +
                ", logType='" + logType + '\'' +
                '}';
    }
}
