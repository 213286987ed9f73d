/*
 * Declares the HTTP calls the app makes to the cloud connector as a Retrofit interface, so
 * Retrofit generates the implementation at runtime. Read calls use GET with a single params query
 * string, and the vehicle search can add a token query. All writes use POST, with a request object
 * serialized as the body by whatever converter the Retrofit instance is built with. Because the
 * return type is an RxJava 2 Observable, that instance needs an RxJava 2 call adapter, and each
 * request is sent only when the Observable is subscribed.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.servicecontracts;

import io.reactivex.Observable;

import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetLoginSessionsResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorGetVehiclesResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLoginRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLoginResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLogoutRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorLogoutResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushAuthenticateRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushAuthenticateResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushKeepChannelAliveRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushKeepChannelAliveResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushSubscribeRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushSubscribeResponse;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushUnsubscribeRequest;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushUnsubscribeResponse;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit contract for the cloud connector; every call returns an Observable wrapping the raw Retrofit
 * Response, so HTTP status and error bodies reach the caller instead of being thrown.
 */
public interface CloudConnectorService {

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL and keeps
     * any path the base URL already has. A null params value makes Retrofit leave the query
     * parameter out.
     */
    @GET("api/v1/loginSessions")
    Observable<Response<CloudConnectorGetLoginSessionsResponse>> getLoginSessions(@Query("params") String params);

    @GET("api/v1/vehicles/search")
    Observable<Response<CloudConnectorGetVehiclesResponse>> getVehicles(@Query("params") String params);

    /**
     * Same endpoint as getVehicles; token is sent as an extra query parameter next to params, and
     * either one is left out of the URL when passed as null.
     */
    @GET("api/v1/vehicles/search")
    Observable<Response<CloudConnectorGetVehiclesResponse>> getVehiclesWithToken(@Query("token") String token, @Query("params") String params);

    @POST("api/v1/loginsessions/start")
    Observable<Response<CloudConnectorLoginResponse>> login(@Body CloudConnectorLoginRequest loginRequest);

    @POST("api/v1/loginsessions/stop")
    Observable<Response<CloudConnectorLogoutResponse>> logout(@Body CloudConnectorLogoutRequest logoutRequest);

    @POST("api/v1/pushaccess/subscribeToFeature")
    Observable<Response<CloudConnectorPushSubscribeResponse>> pushSubscribe(@Body CloudConnectorPushSubscribeRequest pushSubscribeRequest);

    /**
     * Unlike the other push calls, this one targets the v2 API path.
     */
    @POST("api/v2/pushaccess/unsubscribe")
    Observable<Response<CloudConnectorPushUnsubscribeResponse>> pushUnsubscribe(@Body CloudConnectorPushUnsubscribeRequest pushUnsubscribeRequest);

    @POST("api/v1/pushaccess/keepChannelAlive")
    Observable<Response<CloudConnectorPushKeepChannelAliveResponse>> pushKeepChannelAlive(@Body CloudConnectorPushKeepChannelAliveRequest pushKeepChannelAliveRequest);

    @POST("api/v1/pushaccess/authenticateVehicle")
    Observable<Response<CloudConnectorPushAuthenticateResponse>> pushAuthenticate(@Body CloudConnectorPushAuthenticateRequest pushAuthenticateRequest);
}
