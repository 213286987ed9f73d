package com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.servicecontracts;

import Oa.o_2;

import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthConfigurationResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginRequest;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLoginResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLogoutRequest;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthLogoutResponse;
import com.galdavik.txflexapp.login.serviceaccess.mobileauthservice.datacontracts.MobileAuthProfileResponse;

import ge.w_2;

import je.a_2;
import je.f_2;
import je.t_2;

/**
 * Calls of the mobile authentication service. Login and logout send their request object as the
 * body; profile and configuration pass the session token as a query parameter named "token".
 */
public interface MobileAuthService {

    /**
     * Relative path, resolved against the base URL of the client that builds this interface.
     */
    @je.o_2("v1/login")
    o_2<w_2<MobileAuthLoginResponse>> login (@a_2 MobileAuthLoginRequest loginRequest);
    @je.o_2("v1/logout")
    o_2<w_2<MobileAuthLogoutResponse>> logout (@a_2 MobileAuthLogoutRequest logoutRequest);

    /**
     * The token is sent in the URL, not the body, so a null token leaves the parameter out of the
     * request.
     */
    @f_2("v1/profile")
    o_2<w_2<MobileAuthProfileResponse>> getProfile (@t_2("token") String token);

    @f_2("v1/configuration")
    o_2<w_2<MobileAuthConfigurationResponse>> getConfiguration (@t_2("token") String token);
}
