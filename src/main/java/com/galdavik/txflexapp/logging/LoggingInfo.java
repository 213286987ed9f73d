/*
 * Holds one log entry: its message text, two timestamps, level and type, plus a key, a numeric
 * level, a type string and two sync-status ints that only the setters fill. The three-argument
 * constructor stamps the entry with milliseconds since 2000 from TimeUtility and with wall-clock
 * epoch milliseconds. For log types that ask for it, it then writes a bracketed communicator-state
 * tag, appends the caller's text and caps the whole message. The no-argument constructor leaves
 * every field at its default, for code that fills an entry through the setters alone.
 */
package com.galdavik.txflexapp.logging;

import app.util.NetworkUtility;
import app.util.TimeUtility;

import app.context.FlexApplication;

import app.push.PushCommunicationControl;

import app.request.RestCommunicationControl;

import android.content.Context;

import java.util.Date;

import app.connection.BaseConnectionControl;
import app.connection.ConnectionState;

public class LoggingInfo {

    /**
     * Starts empty so the state tag and the appended text build on it; a subclass may overwrite it
     * once the base constructor has run.
     */
    protected String logging = "";

    private long timestamp;

    private long unixTimestamp;

    private LogLevel logLevel;

    private LogType logType;

    private String type;

    private int level;

    private long key;

    private int syncStatusServer;

    private int syncStatusSky;

    public LoggingInfo() {
    }

    public LoggingInfo(LogLevel logLevel, LogType logType, String append) {

        // Two clocks are kept: this one counts from 2000, while unixTimestamp below counts from
        // the Unix epoch.
        timestamp = TimeUtility.getMillisSince2000();

        final Date date = new Date();
        unixTimestamp = date.getTime();

        this.logLevel = logLevel;
        this.logType = logType;

        // Must run before the append so the tag lands in front of the caller's text.
        addCommunicationStatePrefixIfNeeded();

        logging = logging + append;
        // Caps the message at 2*5000 = 10000 chars, tag included; for example, a 12000-char result
        // keeps only its first 10000 chars.
        logging = logging.substring(0, Math.min(2*5000, logging.length()));
    }

    // Prepends "[network,rest,push,internet] - " flags; upper case means available/connected
    private void addCommunicationStatePrefixIfNeeded() {

        // logType must be non-null here, because it is dereferenced without a check.
        if( logType.isToAddInfoAboutCommunicatorState() ) {

            boolean networkAvailable = false;

            Context appContext = FlexApplication.getAppContext();

            String networkIndicator = "-";

            // Without an application context the network flag stays "-" and networkAvailable stays
            // false, so the REST flag below is forced to "-" as well.
            if(appContext != null) {
                networkAvailable = NetworkUtility.isNetworkAvailableLogged(appContext);
                networkIndicator = networkAvailable ? "N" : "n";
            }

            String state = "[" + networkIndicator;

            RestCommunicationControl restCommunicationControl = RestCommunicationControl.getInstance();
            BaseConnectionControl pushCommunicationControl = PushCommunicationControl.current();

            String restCommunicationState = "-";
            // The REST flag reflects the connection only when the network was reported available;
            // otherwise it is "-" even if a control exists.
            if(networkAvailable && restCommunicationControl != null) {
                restCommunicationState = (restCommunicationControl.getStatus() == ConnectionState.CONNECTED) ? "R" : "r";
            }

            state = state + "," + restCommunicationState;

            String pushCommunicationState = "-";
            if(pushCommunicationControl != null) {
                // Shows "-" only when there is no push control; with a control but no network it
                // shows "p" even if the state is CONNECTED.
                pushCommunicationState = (networkAvailable && pushCommunicationControl.getState() == ConnectionState.CONNECTED) ? "P" : "p";
            }

            state = state + "," + pushCommunicationState;

            // Internet counts as up if the cached check says so or push is connected; for example,
            // network up, REST connected, push down and no cached internet gives "[N,R,p,i] - ".
            String internetIndicator = NetworkUtility.isInternetAvailableCached() || pushCommunicationState.compareTo("P") == 0 ? "I" : "i";
            state = state + "," + internetIndicator;
            state = state + "] - ";

            logging = logging + state;
        }
    }

    public long getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogType getLogType() {
        return logType;
    }

    public String getLogging() {
        return logging;
    }

    public int getSyncStatusServer() {
        return syncStatusServer;
    }

    public int getSyncStatusSky() {
        return syncStatusSky;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setLogging(String logging) {
        this.logging = logging;
    }

    public void setSyncStatusServer(int syncStatusServer) {
        this.syncStatusServer = syncStatusServer;
    }

    public void setSyncStatusSky(int syncStatusSky) {
        this.syncStatusSky = syncStatusSky;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }
}
