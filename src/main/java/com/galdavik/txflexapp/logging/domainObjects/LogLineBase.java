package com.galdavik.txflexapp.logging.domainObjects;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the fields shared by LogLine and LogFile and maps them to JSON. The Java names differ from
 * the keys: applicationType is written as type, timestampAsString as dateTime and logType as
 * feature. The fields are protected so the subclasses' toString methods can read them directly.
 */
public class LogLineBase {
    @SerializedName("vehicleId")
    protected String vehicleId;
    @SerializedName("type")
    protected String applicationType;
    @SerializedName("dateTime")
    protected String timestampAsString;
    @SerializedName("feature")
    protected String logType;
    @SerializedName("token")
    protected String token;

    public LogLineBase() {
    }

    public LogLineBase(final String vehicleId, final String applicationType,
                       final String timestampAsString, final String logType, final String token) {
        this.vehicleId = vehicleId;
        this.applicationType = applicationType;
        this.timestampAsString = timestampAsString;
        this.logType = logType;
        this.token = token;
    }

    @Override
    public String toString() {
        return "LogLineBase{" +
                "vehicleId='" + vehicleId + '\'' +
                ", applicationType='" + applicationType + '\'' +
                ", timestampAsString='" + timestampAsString + '\'' +
                ", logType='" + logType + '\'' +
                '}';
    }
}
