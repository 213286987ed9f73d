/*
 * Logout event that carries only the user and time held by the base class.
 */
package com.galdavik.txflexapp.login.models.pojo.events;

import com.galdavik.txflexapp.login.models.pojo.User;

import java.util.Date;

public class LogoutEvent extends LoginEventBase {

    public LogoutEvent(User user) {
        // Uses the moment of construction as the event time.
        this(user, new Date());
    }

    public LogoutEvent(User user, Date eventTime) {
        super(user, eventTime);
    }
}
