/*
 * Holds a login session event: a type string that can be compared with the EVENT_TYPE constants,
 * and the date of the event. The forced logout constant's text is "forcedLogout", which differs
 * from the constant's name.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorLoginEvent {
    //region Static Fields:
    public static final String EVENT_TYPE_LOGIN = "login";
    public static final String EVENT_TYPE_LOGOUT = "logout";
    public static final String EVENT_TYPE_CONTINUE = "continue";
    public static final String EVENT_TYPE_RESET_LOGOUT_DEPRECATED = "resetLogoutDeprecated";
    public static final String EVENT_TYPE_RESET_LOGOUT = "resetLogout";
    public static final String EVENT_TYPE_FORCE_LOGOUT = "forcedLogout";

    //endregion

    //region Private fields
    @SerializedName("type")
    private String type;
    public String getType() { return this.type; }

    /**
     * A nested JSON object, mapped to CloudConnectorLoginDate.
     */
    @SerializedName("date")
    private CloudConnectorLoginDate date;
    public CloudConnectorLoginDate getDate() { return this.date; }
    //endregion
}
