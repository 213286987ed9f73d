package com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.servicecontracts;

import Oa.o_2;

import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordRulesResponse;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateRequest;
import com.galdavik.txflexapp.login.serviceaccess.mytransicsservice.datacontracts.MyGaldavikPasswordUpdateResponse;

import ge.w_2;

import je.a_2;
import je.f_2;

/**
 * Calls of the MyGaldavik service for reading password rules and changing a password.
 */
public interface MyGaldavikService {

    /**
     * Takes no token or user, unlike the update call.
     */
    @f_2("passwordRulesdetails")
    o_2<w_2<MyGaldavikPasswordRulesResponse>> passwordRulesdetails();


    /**
     * Sends the whole request as the body, so the token travels there rather than in the URL.
     */
    @je.o_2("v2/users/password/update")
    o_2<w_2<MyGaldavikPasswordUpdateResponse>> passwordUpdate(@a_2 MyGaldavikPasswordUpdateRequest passwordUpdateRequest);
}
