/*
 * Holds the date of a login event as the server sends it, in several text forms plus a numeric
 * value.
 */
package com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts;

import com.google.gson.annotations.SerializedName;

public class CloudConnectorLoginDate {
    @SerializedName("date")
    private String date;
    public String getDate() { return this.date; }

    @SerializedName("text")
    private String text;
    public String getText() { return this.text; }

    @SerializedName("time")
    private String time;
    public String getTime() { return this.time; }

    @SerializedName("value")
    private Long value;
    /**
     * A missing value reads as 0.
     */
    public long getValue() { return value != null ? value : 0; }
}
