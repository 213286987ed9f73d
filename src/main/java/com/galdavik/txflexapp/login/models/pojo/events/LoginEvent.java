/*
 * Login event holding the user and event time from the base class. Three flags record whether the
 * user, the vehicle and the session are new, and they cannot change after construction.
 */
package com.galdavik.txflexapp.login.models.pojo.events;

import com.galdavik.txflexapp.login.models.pojo.User;

import java.util.Date;

public class LoginEvent extends LoginEventBase {

    private boolean isNewUser;
    private boolean isNewVehicle;
    private boolean isNewSession;

    public LoginEvent(User user, boolean isNewUser, boolean isNewVehicle, boolean isNewSession) {
        // Stamps the event with the current time and hands everything to the full constructor.
        this(user, new Date(), isNewUser, isNewVehicle, isNewSession);
    }

    public boolean isNewSession() {
        return isNewSession;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isNewVehicle() {
        return isNewVehicle;
    }

    public LoginEvent(User user, Date eventTime, boolean isNewUser, boolean isNewVehicle, boolean isNewSession) {
        // The user and time go to the base class, which offers getters but no setters.
        super(user, eventTime);
        this.isNewUser = isNewUser;
        this.isNewVehicle = isNewVehicle;
        this.isNewSession = isNewSession;
    }
}
