/*
 * Sends log lines and whole log files to a server as queued REST requests. Only the four-argument
 * sendLogMessage does work: it reads the current vehicle and login session from the login
 * interactor, builds a LogFile or LogLine body with Gson, and hands a POST request to the
 * RestControl queue. The other LogSender methods either do nothing or throw
 * UnsupportedOperationException, so callers must use that overload.
 */
package com.galdavik.txflexapp.logging.senders;

import app.callback.RequestCallback;

import app.request.RestControl;

import app.request.Request;

import com.google.gson.Gson;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.logging.LoggingInfo;
import com.galdavik.txflexapp.logging.domainObjects.LogFile;
import com.galdavik.txflexapp.logging.domainObjects.LogLine;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.pojo.LoginSession;
import com.galdavik.txflexapp.login.models.pojo.Vehicle;

import java.util.List;

import app.comm.CommunicationAdapterBase;
import app.comm.LogSender;

/**
 * Communication module to send logging related messages.
 *
 */
public class LoggingCommunicationSender extends CommunicationAdapterBase implements LogSender {

    private static final String TAG = "LoggingCommunicationSender";

    private Gson gson;
    private RestControl restCommunicationControl;
    private ILoginInteractor loginInteractor;

    public LoggingCommunicationSender(RestControl restCommunicationControl, ILoginInteractor loginInteractor, Gson gson) {
        this.restCommunicationControl = restCommunicationControl;
        this.loginInteractor = loginInteractor;
        this.gson = gson;
    }

    /**
     * Does nothing and never calls requestCallback, so a caller waiting on the callback gets no
     * answer.
     */
    @Override
    public void resetLogRequest(RequestCallback requestCallback) {
        // Not used
    }

    @Override
    public void sendLogMessage(LoggingInfo loggingInfo, RequestCallback requestCallback) {
        // Not used
        throw new UnsupportedOperationException("Not implemented for Tx-Flex Solo");
    }

    @Override
    public void sendSynchronizeLogMessage(List<LoggingInfo> synchronousLogs, RequestCallback requestCallback) {
        // Not used
        throw new UnsupportedOperationException("Not implemented for Tx-Flex Solo");
    }

    /**
     * <p>
     * Sends the Log-File message to the server as a logLine or a logFile
     * </p>
     * The data could be logLine or logFile
     *
     * @param logType   type of the Logger
     * @param logData   the information to be sent to the server
     * @param timestamp Timestamp for when log is created
     * @param isLogFile logFile or logLine
     */
    @Override
    public void sendLogMessage(LogType logType, String logData, String timestamp, boolean isLogFile) {

        // Vehicle and session are read on every call, so each message uses whatever login state is
        // current when it is sent.
        Vehicle vehicle = loginInteractor.getVehicle();
        LoginSession loginSession = loginInteractor.getLoginSession();

        // Without a non-empty vehicle and a non-empty session the message is dropped silently:
        // nothing is logged and nothing is queued.
        if (vehicle == null || vehicle.isEmtpy()
                || loginSession == null || loginSession.isEmpty()) {
            return;
        }

        int vehicleId = vehicle.getVehicleId();
        String authToken = loginInteractor.getAuthenticationToken();


        Log.d(TAG, String.format("Sending %s - (name: %s, timestamp: %s)",
                (isLogFile ? "logFile" : "logLine"), logType.getName(), timestamp));

        String jsonBody;
        // isLogFile selects both the body type and, further down, the endpoint; both body types
        // take the vehicle id as a string, the fixed source "flexsolo", the timestamp, the logger
        // name, the data and the auth token, in that order.
        if (isLogFile) {
            LogFile logFile = new LogFile(Integer.toString(vehicleId), "flexsolo", timestamp, logType.getName(), logData, authToken);
            jsonBody = gson.toJson(logFile);
        } else {
            LogLine logLine = new LogLine(Integer.toString(vehicleId), "flexsolo", timestamp, logType.getName(), logData, authToken);
            jsonBody = gson.toJson(logLine);
        }

        if (jsonBody != null) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, " Logs Sync- sendLogMessage() to send logType : " + logType + " isFile: " + isLogFile);

            // The base URL is the session's logs proxy URL; the endpoint is v1/device/logfile when
            // isLogFile is true and v1/device/logline otherwise.
            Request logRequest = new Request.Builder().withQueue(1).withBaseUrl(loginSession.getLoggsProxyUrl())
                    .withEndpoint((isLogFile ? "v1/device/logfile" : "v1/device/logline"))
                    .withMethod(Request.HttpMethod.POST)
                    .withBody(jsonBody).build();

            //Put the log request in the queue
            restCommunicationControl.addRequest(logRequest);
        }

    }

    /**
     * This overload ignores all its arguments, including the callback, which is never invoked.
     */
    @Override
    public void sendLogMessage(LogType logType, String logData, String timestamp, boolean isLogFile, RequestCallback requestCallback) {
        //Not used
    }

}
