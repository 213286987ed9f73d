/*
 * Wraps the MobileAuthService API for the configuration, profile, login and logout calls. Each
 * method logs a SERVER event at normal level, then delegates to api() from ServiceAccessBase and
 * returns its Observable unchanged. Login and logout build request bodies, while configuration and
 * profile pass the token as a plain argument. The caller subscribes to the returned Observable to
 * get the Retrofit Response.
 */
package com.galdavik.txflexapp.login.serviceaccess;

import io.reactivex.Observable;

import com.galdavik.txflexapp.core.serviceaccess.ServiceAccessBase;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthConfigurationResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginRequest;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLogoutRequest;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLogoutResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthProfileResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.servicecontracts.MobileAuthService;

import retrofit2.Response;

import okhttp3.OkHttpClient;

public class MobileAuthServiceAccess extends ServiceAccessBase<MobileAuthService> {
    /**
     * The HTTP client and base URL go to ServiceAccessBase, which provides api() and the logTag
     * used below.
     */
    public MobileAuthServiceAccess(OkHttpClient httpClient, String baseUrl) {
        super(httpClient, baseUrl);
    }

    /**
     * Since the emitted type is a Response, the caller gets the HTTP status and error body as well
     * as the parsed configuration.
     */
    public Observable<Response<MobileAuthConfigurationResponse>> getConfiguration(String token) {
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "getConfiguration().");

        return api().getConfiguration(token);
    }

    public Observable<Response<MobileAuthProfileResponse>> getProfile(String token) {
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "getProfile().");

        return api().getProfile(token);
    }

    public Observable<Response<MobileAuthLoginResponse>> login(String username, String password) {
        // Only the username goes into the log line; the password goes into the request body and is
        // never logged.
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, String.format("login(username: %s).", username));

        MobileAuthLoginRequest loginRequest = new MobileAuthLoginRequest(username, password);

        return api().login(loginRequest);
    }

    public Observable<Response<MobileAuthLogoutResponse>> logout(String token) {
        LogUtility.log(logTag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "logout().");

        // Logout sends the token inside a request body, unlike getConfiguration and getProfile,
        // which take it as a direct argument.
        MobileAuthLogoutRequest logoutRequest = new MobileAuthLogoutRequest(token);

        return api().logout(logoutRequest);
    }
}
