/*
 * Defines what the rest of the app uses for the driver's login: reading and restoring the stored
 * state, logging in at one or more environments, choosing the company when several accept, linking
 * the vehicle, logging out, and password rules and changes. Login calls return observables with
 * one response per environment; company choice, vehicle link and logout are completables that
 * either finish or fail.
 */
package com.galdavik.txflexapp.login.models;

import com.galdavik.txflexapp.core.serviceaccess.Response;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.CloudConnectorServiceAccess;
import com.galdavik.txflexapp.login.models.pojo.Company;
import com.galdavik.txflexapp.login.models.pojo.LoginInfo;
import com.galdavik.txflexapp.login.models.pojo.LoginSession;
import com.galdavik.txflexapp.login.models.pojo.User;
import com.galdavik.txflexapp.login.models.pojo.Vehicle;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRulesResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Login state of the driver (session, user, vehicle) and the login, logout and password flows.
 */
public interface ILoginInteractor {

    /** Loads the stored login state. */
    void load();

    /** Restarts the session that was active before the service (re)started, if any. */
    void resumeLastSession();

    /** Emits whether the last stored session could be restored. */
    Observable<Boolean> tryRestoreLastLoginSession();

    /** Logs in with the stored credentials; emits one response per environment. */
    Observable<Response<MobileAuthLoginResponse>> loginLastUser();

    /** Logs in with the given credentials; emits one response per environment. */
    Observable<Response<MobileAuthLoginResponse>> login(String username, String password, boolean save, String vehicle, String company, boolean noLoad);

    /**
     * Picks, from the environments that accepted the last login, the one that serves this company
     * code.
     */
    Completable selectCompany(String companyCode);

    /**
     * Links the vehicle with this code, or with the code of the running login when this one is
     * empty; the link opens the vehicle session.
     */
    Completable linkVehicle(String vehicleCode);

    /**
     * Runs every logout step; fails when a step reports failure, and the session then stays.
     */
    Completable logout();

    /** Logs out when the given session is the current one and the logout time is after the login. */
    void forceLogout(Long sessionId, Long logoutTime);

    /** Called when a server answered that the token of the session has expired. */
    void notifyTokenExpired();

    Observable<LoginInfo> getLoginInfo();

    /**
     * Never null: when nobody is logged in this is an empty session.
     */
    LoginSession getLoginSession();

    String getAuthenticationToken();

    String getPasswordState();

    Observable<Response<MyGaldavikPasswordRulesResponse>> getPasswordRules();

    Observable<Response<MyGaldavikPasswordUpdateResponse>> passwordUpdate(String newPassword);

    User getUser();

    Vehicle getVehicle();

    Company getCompany();

    /**
     * One shared access object that always points at the current session's cloud connector
     * address.
     */
    CloudConnectorServiceAccess getCloudConnectorService();
}
