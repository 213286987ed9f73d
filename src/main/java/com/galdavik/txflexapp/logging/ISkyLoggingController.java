/*
 * Extends the base controller with per-type log level settings, writing a list of entries in one
 * call, and marking entries' server sync status. It also covers fetching and clearing stored
 * records and supplying request callbacks for single entries. Only the signatures are fixed here;
 * behaviour comes from the implementing class.
 */
package com.galdavik.txflexapp.logging;

import app.callback.RequestCallback;

import app.model.enums.SendStatus;

import java.util.List;
import java.util.Set;

public interface ISkyLoggingController extends ILoggingController {
    boolean initializeLogLevels();

    boolean updateLogServerSyncUpto(SendStatus forStatus, long upToId, String logType);

    boolean updateLogServerSync(List<LoggingInfo> loggingInfoToSend, SendStatus newStatus);

    void fetchRecordsToSendFile(Set<LogType> logTypes);

    List<LoggingInfo> fetchAllLogs(long timeStamp);

    void log(List<LoggingInfo> loggingInfo);

    int clearLogRecords(boolean clearNonFlexLogs);
    int resetSyncStatusRoutine(SendStatus from, SendStatus to);
    void cleanUpLoggings();

    RequestCallback getLogCallBack(LoggingInfo loggingInfo);
    RequestCallback getSyncLogCallBack(LoggingInfo loggingInfo);

    int getLogLevel(LogType logType);
    void setLogLevel(String type, int levelValue); //type is the String value.

    void setAllLogLevels(int value);

    void resetLogLevels();

    void resetLogFilesRequestedFlag();
    Set<LogType> getAllLogTypes();
}
