/*
 * The update call carries everything in its body, while the rules call sends no token or parameter
 * at all. Both return the raw Response, so the HTTP status stays visible.
 */
package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.servicecontracts;

import io.reactivex.Observable;

import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRulesResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateRequest;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateResponse;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Calls of the MyGaldavik service for reading password rules and changing a password.
 */
public interface MyGaldavikService {

    /**
     * Its path has no version prefix, unlike the update call, and the request carries no token.
     */
    @GET("passwordRulesdetails")
    Observable<Response<MyGaldavikPasswordRulesResponse>> passwordRulesdetails();


    /**
     * Token, user id and new password all travel in the body built by
     * MyGaldavikPasswordUpdateRequest, none of them in the URL.
     */
    @POST("v2/users/password/update")
    Observable<Response<MyGaldavikPasswordUpdateResponse>> passwordUpdate(@Body MyGaldavikPasswordUpdateRequest passwordUpdateRequest);
}
