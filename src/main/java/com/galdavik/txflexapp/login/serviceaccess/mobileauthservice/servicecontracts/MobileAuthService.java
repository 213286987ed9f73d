/*
 * Declares four calls of the mobile auth service for Retrofit with RxJava. Each call returns an
 * Observable over the whole Retrofit Response, so callers can read the HTTP status and error body,
 * not only the parsed result. Paths are relative and resolve against the base URL of the Retrofit
 * instance that builds this interface.
 */
package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.servicecontracts;

import io.reactivex.Observable;

import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthConfigurationResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginRequest;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLogoutRequest;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLogoutResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthProfileResponse;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.POST;

public interface MobileAuthService {

    /**
     * Login and logout send their request object as the POST body, converted by the Retrofit
     * instance's converter, and put nothing in the URL.
     */
    @POST("v1/login")
    Observable<Response<MobileAuthLoginResponse>> login (@Body MobileAuthLoginRequest loginRequest);
    @POST("v1/logout")
    Observable<Response<MobileAuthLogoutResponse>> logout (@Body MobileAuthLogoutRequest logoutRequest);

    /**
     * Unlike login and logout, the token travels in the URL as the "token" query parameter.
     */
    @GET("v1/profile")
    Observable<Response<MobileAuthProfileResponse>> getProfile (@Query("token") String token);

    @GET("v1/configuration")
    Observable<Response<MobileAuthConfigurationResponse>> getConfiguration (@Query("token") String token);
}
