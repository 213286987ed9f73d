/*
 * Gson-mapped reply payload holding one server-assigned activity id.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a start action (or registration) reply: the id the server gave the activity.
 */
public class StartActionReturn {

    /**
     * Filled by Gson from this JSON key; stays 0 when the key is missing.
     */
    @SerializedName("activityId")
    private long activityId;

    public long getActivityId() {
        return activityId;
    }
}
