/*
 * Base for the login-related events: it pairs a user with the time of the event, sets both once in
 * the constructor and only exposes them for reading.
 */
package com.galdavik.txflexapp.login.models.pojo.events;

import com.galdavik.txflexapp.login.models.pojo.User;

import java.util.Date;

public class LoginEventBase {
    private Date eventTime;
    private User user;

    public LoginEventBase(User user, Date eventTime) {
        this.user = user;
        this.eventTime = eventTime;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public User getUser() {
        return user;
    }
}
