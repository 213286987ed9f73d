/*
 * Event for the step before logout, carrying just the user and time from the base class.
 */
package com.galdavik.txflexapp.login.models.pojo.events;

import com.galdavik.txflexapp.login.models.pojo.User;

import java.util.Date;

public class SendDataBeforeLogoutEvent extends LoginEventBase  {
    public SendDataBeforeLogoutEvent(User user) {
        // Uses the moment of construction as the event time.
        this(user, new Date());
    }

    public SendDataBeforeLogoutEvent(User user, Date eventTime) {
        super(user, eventTime);
    }
}
