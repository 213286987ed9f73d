/*
 * Extends PushJob with an ExternalId: convert reuses the parent's Job and adds that id, which
 * defaults to an empty string.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.planning.Job;

import com.google.gson.annotations.SerializedName;

public class PushJobV2 extends PushJob{

    @SerializedName("ExternalId")
    private String externalId = "";

    @Override
    public Job convert() {
        Job job = super.convert();
        job.setExternalId(externalId);
        return job;
    }

    public String getExternalId() {
        return externalId;
    }
}
