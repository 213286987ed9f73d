package app.comm;

import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LoggingInfo;

import app.callback.RequestCallback;

import java.util.List;

/**
 * Describes communication actions for sending log data to the server.
 */
public interface LogSender {

    /**
     * Sends a log message to the server.
     *
     * @param logType Type of log entry.
     * @param purpose Purpose or reason for sending the log.
     * @param data Additional data associated with the log message.
     * @param addToQueue Whether the message should be added to the queue.
     */
    void sendLogMessage(LogType logType, String purpose, String data, boolean addToQueue);

    /**
     * Sends a log message to the server with a callback for acknowledgement.
     *
     * @param logType Type of log entry.
     * @param purpose Purpose or reason for sending the log.
     * @param data Additional data associated with the log message.
     * @param addToQueue Whether the message should be added to the queue.
     * @param callback Callback invoked when the server responds.
     */
    void sendLogMessage(LogType logType, String purpose, String data, boolean addToQueue,
            RequestCallback callback);

    /**
     * Resets remote logging state.
     *
     * @param callback Callback invoked once the operation completes.
     */
    void resetLogRequest(RequestCallback callback);

    /**
     * Synchronizes logging information with the server.
     *
     * @param loggingInfos Collection of logging metadata to synchronize.
     * @param callback Callback invoked when the server response is received.
     */
    void sendSynchronizeLogMessage(List<LoggingInfo> loggingInfos, RequestCallback callback);

    /**
     * Sends a detailed logging information object.
     *
     * @param loggingInfo Logging information to transmit.
     * @param callback Callback invoked when communication completes.
     */
    void sendLogMessage(LoggingInfo loggingInfo, RequestCallback callback);
}
