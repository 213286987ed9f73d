/*
 * Exposes the Cloud Connector calls as RxJava Observables of Retrofit responses; Response here is
 * retrofit2.Response, not this package's wrapper. Each method builds a request data contract and
 * hands it to the proxy from api(). getLoginSessions and getVehicles first turn their request into
 * a JSON string with the injected Gson, while login, logout and the four push calls pass the
 * request object itself. Requests are built when the method is called, so argument parsing errors
 * are thrown by the method rather than delivered through the Observable.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce;

import io.reactivex.Observable;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.serviceaccess.ServiceAccessBase;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetLoginSessionsRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetLoginSessionsResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetVehiclesRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetVehiclesResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLoginRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLoginResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLogoutRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLogoutResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushAuthenticateRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushAuthenticateResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushKeepChannelAliveRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushKeepChannelAliveResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushSubscribeRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushSubscribeResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushUnsubscribeRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushUnsubscribeResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.servicecontracts.CloudConnectorService;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class CloudConnectorServiceAccess extends ServiceAccessBase<CloudConnectorService> {
    //region Static Fields

    // Get Vehicles fields
    private static final String GET_VEHICLES_FIELD_VEHICLEID = "vehicleId";
    /**
     * These, with vehicleId above, form the "fields" list that getVehicles sends, in this order.
     */
    private static final String GET_VEHICLES_FIELD_LICENSEPLATE = "licensePlate";
    private static final String GET_VEHICLES_FIELD_ISACTIVE = "isActive";
    private static final String GET_VEHICLES_FIELD_ISVIRTUAL = "isVirtual";

    // Get Login Sessions fields
    private static final String GET_LOGIN_SESSION_FIELD_SESSIONID = "sessionId";
    /**
     * These, with sessionId above, form the "fields" list that getLoginSessions sends, in this
     * order.
     */
    private static final String GET_LOGIN_SESSION_FIELD_VEHICLEID = "vehicleId";
    private static final String GET_LOGIN_SESSION_FIELD_DRIVERID = "driverId";
    private static final String GET_LOGIN_SESSION_FIELD_DRIVERTYPE = "driverType";
    private static final String GET_LOGIN_SESSION_FIELD_EVENTS = "events";

    private static final String FEATURE_DEV_SKYCC_ENDPOINT = "https://devweb.company.example/feature/skycc";
    private static final String FEATURE_DEV_VEHICLE_ID_FLEX_PETER = "35013";
    private static final String FEATURE_DEV_AUTO_DRIVER_ID_FLEX_PETER = "43";
    //endregion

    //region Private fields
    private Gson gson;
    //endregion

    //region Constructor
    public CloudConnectorServiceAccess(Gson gson, OkHttpClient httpClient, String endpoint) {
        // Sets the endpoint through setUrl, so api() can build the proxy as soon as the URL is
        // non-empty.
        super(httpClient, endpoint);
        // Used only by getLoginSessions and getVehicles, which send their request as a JSON string
        // serialized in advance.
        this.gson = gson;
    }

    //endregion

    //region Public methods
    public Observable<Response<CloudConnectorGetLoginSessionsResponse>> getLoginSessions(String sessionId) {
        // Logged only at maximum level; the session id is written as given.
        LogUtility.log(logTag, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, String.format("getLoginSessions(sessionId: %s).", sessionId));

        List<String> fiels = new ArrayList<String>();
        fiels.add(GET_LOGIN_SESSION_FIELD_SESSIONID);
        fiels.add(GET_LOGIN_SESSION_FIELD_VEHICLEID);
        fiels.add(GET_LOGIN_SESSION_FIELD_DRIVERID);
        fiels.add(GET_LOGIN_SESSION_FIELD_DRIVERTYPE);
        fiels.add(GET_LOGIN_SESSION_FIELD_EVENTS);

        // The constraints decode sessionId with Long.decode, so a null or non-numeric id throws
        // here, before any Observable exists. "0x10" is accepted as 16.
        CloudConnectorGetLoginSessionsRequest cloudConnectorGetLoginSessionRequest = new CloudConnectorGetLoginSessionsRequest(fiels, sessionId);

        // For id "123" this gives roughly
        // {"fields":["sessionId","vehicleId","driverId","driverType","events"],"constraints":{"sessionId":123}}.
        String requestString = gson.toJson(cloudConnectorGetLoginSessionRequest);
        // api() returns null when the endpoint is empty, so a non-empty URL must be set before
        // this is called.
        return this.api().getLoginSessions(requestString);
    }

    public Observable<Response<CloudConnectorGetVehiclesResponse>> getVehicles(String vehicleCode) {
        // A null token selects the untokened request in the two-argument overload.
        return getVehicles(null, vehicleCode);
    }

    public Observable<Response<CloudConnectorLoginResponse>> login(String vehicleId) {
        LogUtility.log(logTag, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, String.format("login(vehicleId: %s).", vehicleId));

        // The request decodes vehicleId to a number and stamps loginUnixTime with the current time
        // in milliseconds. The driver fields stay null.
        CloudConnectorLoginRequest request = new CloudConnectorLoginRequest(vehicleId);

        // Unlike the two query calls, this hands the request object to the proxy, and Retrofit's
        // Gson converter serializes it.
        return this.api().login(request);
    }

    public Observable<Response<CloudConnectorLogoutResponse>> logout(String vehicleId, String sessionId) {
        LogUtility.log(logTag, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, String.format("logout(vehicleId: %s, loginSession: %s).", vehicleId, sessionId));

        CloudConnectorLogoutRequest logoutRequest = new CloudConnectorLogoutRequest(vehicleId, sessionId);
        return this.api().logout(logoutRequest);
    }

    /**
     * The push calls build their request from the arguments and delegate straight to the proxy,
     * without logging.
     */
    public Observable<Response<CloudConnectorPushAuthenticateResponse>> pushAuthenticate(String channelId, String token, boolean isSecureConnection) {
        CloudConnectorPushAuthenticateRequest request = new CloudConnectorPushAuthenticateRequest(channelId, token, isSecureConnection);
        return this.api().pushAuthenticate(request);
    }

    public Observable<Response<CloudConnectorPushKeepChannelAliveResponse>> pushKeepChannelAlive(String channelId, String token) {
        CloudConnectorPushKeepChannelAliveRequest request = new CloudConnectorPushKeepChannelAliveRequest(channelId, token);
        return this.api().pushKeepChannelAlive(request);
    }

    public Observable<Response<CloudConnectorPushSubscribeResponse>> pushSubscribe(String channelId, String subscriptionName, List<CloudConnectorPushFeature> features) {
        CloudConnectorPushSubscribeRequest request = new CloudConnectorPushSubscribeRequest(channelId, subscriptionName, features);
        return this.api().pushSubscribe(request);
    }

    public Observable<Response<CloudConnectorPushUnsubscribeResponse>> pushUnsubscribe(String channelId, String subscriptionName) {
        CloudConnectorPushUnsubscribeRequest request = new CloudConnectorPushUnsubscribeRequest(channelId, subscriptionName);
        return this.api().pushUnsubscribe(request);
    }

    public Observable<Response<CloudConnectorGetVehiclesResponse>> getVehicles(String sessionToken, String vehicleCode) {
        // Only the vehicle code is logged; the session token is left out of the log line.
        LogUtility.log(logTag, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, String.format("getVehicles(vehicleCode: %s).", vehicleCode));

        List<String> fiels = new ArrayList<String>();
        fiels.add(GET_VEHICLES_FIELD_VEHICLEID);
        fiels.add(GET_VEHICLES_FIELD_LICENSEPLATE);
        fiels.add(GET_VEHICLES_FIELD_ISACTIVE);
        fiels.add(GET_VEHICLES_FIELD_ISVIRTUAL);

        // The constraints mark vehicleCode as identifier type "code" and limit device types to
        // TxFlexSolo, with virtual and inactive vehicles excluded.
        CloudConnectorGetVehiclesRequest cloudConnectorGetVehiclesRequest = new CloudConnectorGetVehiclesRequest(fiels, vehicleCode);

        String requestString = gson.toJson(cloudConnectorGetVehiclesRequest);
        // A null or empty token uses getVehicles; otherwise the token goes with the request
        // through getVehiclesWithToken. getVehicles("AB12") therefore takes the untokened path.
        if (sessionToken == null || sessionToken.isEmpty()) {
            return this.api().getVehicles(requestString);
        } else {
            return this.api().getVehiclesWithToken(sessionToken, requestString);
        }
    }
    //endregion
}
