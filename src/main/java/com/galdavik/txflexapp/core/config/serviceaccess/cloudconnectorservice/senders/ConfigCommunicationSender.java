/*
 * Turns three FlexSolo configuration actions into queued REST requests for the cloud connector:
 * fetching the settings, fetching the log settings and posting changed log settings. Each handler
 * method first checks the network, showing a toast and stopping if none is found. It then reads
 * the vehicle id from the login interactor, logs the attempt, wraps the id in a message and passes
 * it to the matching build-and-send method. That method starts from a builder preset with a retry
 * count, sets the HTTP method, payload, type tag, base URL and endpoint, and adds the request to
 * the shared RestControl queue.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.senders;

import app.comm.CommunicationAdapterBase;
import app.comm.FlexSoloHandler;
import app.context.FlexApplication;
import app.request.Request;
import app.request.RestControl;
import app.util.NetworkUtility;
import app.util.ToastUtility;
import app.util.Utility;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.FlexSoloConfigRequestMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.FlexSoloLogConfigChangedRequestMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.FlexSoloLogConfigRequestMessage;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.R;

import java.util.List;

/**
 * Sends FlexSolo configuration requests to the cloud connector.
 */
public class ConfigCommunicationSender extends CommunicationAdapterBase implements FlexSoloHandler {

    /**
     * Log tag passed to LogUtility for each attempt logged by the three handler methods.
     */
    private static final String TAG = "ConfigCommunicationSender";
    /**
     * Relative endpoint paths, each joined to the cloud connector base URL that is read from the
     * login session at send time.
     */
    private static String GET_DEVICES_SETTINGS = "api/v1/flexsolo/settings";
    private static String GET_LOG_SETTINGS = "api/v1/devices/logs/settings";
    private static String POST_LOG_SETTINGS_CHANGED = "api/v1/devices/logs/settings/update";
    /**
     * Receives each built request through addRequest.
     */
    private RestControl restCommunicationControl;
    /**
     * Supplies both the vehicle id put in each message and the login session whose cloud connector
     * URL becomes the base URL.
     */
    private ILoginInteractor loginInteractor;
    /**
     * Serializes the GET messages into the JSON string sent as the "params" query parameter.
     */
    private Gson gson;

    /**
     * Dependencies are only stored, and nothing is validated or called until a request method
     * runs.
     */
    public ConfigCommunicationSender(RestControl restCommunicationControl, ILoginInteractor loginInteractor, Gson gson) {

        this.restCommunicationControl = restCommunicationControl;
        this.loginInteractor = loginInteractor;
        this.gson = gson;
    }

    /**
     * REST message building and sending.
     */
    public void buildAndSendFlexSoloConfigChangedMessage(FlexSoloLogConfigChangedRequestMessage message) {

        // POST path for changed log settings: unlike the two GET methods, the message object
        // itself is given as the body rather than as a JSON parameter.
        Request.Builder builder = getRestRequestBuilder();
        String postData = gson.toJson(message);
        // getLoginSession() is dereferenced without a null check, so a session must exist when
        // this runs.
        builder.withMethod(Request.HttpMethod.POST).withBody(message).withType("ConfigurationChangedReplyMessage")
                .withBaseUrl(loginInteractor.getLoginSession().getCloudConnectorUrl())
                .withEndpoint(POST_LOG_SETTINGS_CHANGED);
        Request request = builder.build();
        // The request is queued here, not sent, and the method returns as soon as it is added.
        restCommunicationControl.addRequest(request);
    }

    /**
     * REST message building and sending.
     */
    public void buildAndSendRequestFlexSoloConfigMessage(FlexSoloConfigRequestMessage message) {

        // GET path: the whole message becomes one JSON string in the "params" query parameter, so
        // the vehicle id reaches the server inside that JSON rather than as a parameter of its
        // own.
        Request.Builder builder = getRestRequestBuilder();
        String json = gson.toJson(message);
        builder.withMethod(Request.HttpMethod.GET).withParam("params", json).withType("ConfigurationReplyMessage")
                .withBaseUrl(loginInteractor.getLoginSession().getCloudConnectorUrl()).withEndpoint(GET_DEVICES_SETTINGS);
        Request request = builder.build();
        restCommunicationControl.addRequest(request);
    }

    /**
     * REST message building and sending.
     */
    public void buildAndSendRequestFlexSoloLogConfigMessage(FlexSoloLogConfigRequestMessage message) {

        // Same GET shape as the settings request, differing only in the type tag and the log
        // settings endpoint.
        Request.Builder builder = getRestRequestBuilder();
        String json = gson.toJson(message);
        builder.withMethod(Request.HttpMethod.GET).withParam("params", json).withType("LogConfigurationReplyMessage")
                .withBaseUrl(loginInteractor.getLoginSession().getCloudConnectorUrl()).withEndpoint(GET_LOG_SETTINGS);
        Request request = builder.build();
        restCommunicationControl.addRequest(request);
    }

    /**
     * Each of the three requests starts from a builder made here, so the retry limit is set in one
     * place for all of them.
     */
    public Request.Builder getRestRequestBuilder() {

        Request.Builder builder = new Request.Builder();
        // The retry count is read from Utility.getGeneralIntValue() on every call rather than
        // fixed once.
        builder.withMaxRetries(Utility.getGeneralIntValue());
        return builder;
    }

    /**
     * Entry point for fetching settings: with no network it shows the no-network toast and returns
     * without logging or queuing anything.
     */
    @Override
    public void requestFlexSoloConfig() {

        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
            return;
        }
        // getVehicle() is dereferenced directly, so a vehicle must be set on the login interactor
        // before this is called.
        int vehicleID = loginInteractor.getVehicle().getVehicleId();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "try send configuration request message to server ");
        FlexSoloConfigRequestMessage message = new FlexSoloConfigRequestMessage(vehicleID);
        buildAndSendRequestFlexSoloConfigMessage(message);
    }

    /**
     * Same steps as requestFlexSoloConfig, but builds the log settings message, which goes to the
     * log settings endpoint.
     */
    @Override
    public void requestFlexSoloLogConfig() {

        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
            return;
        }
        int vehicleID = loginInteractor.getVehicle().getVehicleId();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "try send log configuration request message to server ");
        FlexSoloLogConfigRequestMessage message = new FlexSoloLogConfigRequestMessage(vehicleID);
        buildAndSendRequestFlexSoloLogConfigMessage(message);
    }

    /**
     * numberOfDays, logLevel and features go into the message unchanged, together with the current
     * vehicle id, and are sent by POST.
     */
    @Override
    public void updateFlexSoloConfig(Integer numberOfDays, LogLevel logLevel, List<String> features) {

        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.push_no_network));
            return;
        }
        Integer vehicleID = loginInteractor.getVehicle().getVehicleId();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "try send configuration update message to server ");
        FlexSoloLogConfigChangedRequestMessage message = new FlexSoloLogConfigChangedRequestMessage(vehicleID, features, numberOfDays, logLevel);
        buildAndSendFlexSoloConfigChangedMessage(message);
    }
}
