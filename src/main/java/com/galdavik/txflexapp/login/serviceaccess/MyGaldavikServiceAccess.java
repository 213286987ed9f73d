package com.galdavik.txflexapp.login.serviceaccess;

import io.reactivex.Observable;

import com.galdavik.txflexapp.core.serviceaccess.ServiceAccessBase;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRulesResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateRequest;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.servicecontracts.MyGaldavikService;

import retrofit2.Response;

import okhttp3.OkHttpClient;

/**
 * Wrapper over the MyGaldavikService endpoints for password rules and password change, logging
 * each call by its API method name.
 */
public class MyGaldavikServiceAccess extends ServiceAccessBase<MyGaldavikService> {
    public MyGaldavikServiceAccess(OkHttpClient httpClient, String baseUrl) {
        super(httpClient, baseUrl);
    }

    public Observable<Response<MyGaldavikPasswordRulesResponse>> getPasswordRules() {
        // The log text uses the API method name, not this wrapper's name.
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "passwordRulesdetails().");
        return api().passwordRulesdetails();
    }

    /**
     * Argument order follows the request: the session token, the user whose password changes, then
     * the new password.
     */
    public Observable<Response<MyGaldavikPasswordUpdateResponse>> updatePassword(String token, String userId, String newPassword) {
        // No password or token values are logged.
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "passwordUpdate().");

        MyGaldavikPasswordUpdateRequest myGaldavikPasswordUpdate = new MyGaldavikPasswordUpdateRequest(token, userId, newPassword);

        return api().passwordUpdate(myGaldavikPasswordUpdate);
    }
}
