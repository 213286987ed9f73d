/*
 * Gson model of a pushed job; convert lets PushPlanningItemBase fill the shared fields on a new
 * Job, then sets the parent parsed from ParentId.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.Job;

import com.google.gson.annotations.SerializedName;

public class PushJob extends PushPlanningItemBase {

    @SerializedName("ParentId")
    private String parentId = "";

    public PushJob() {
        super();
    }

    public Job convert() {
        final Job job = new Job();
        super.convert(job);
        job.setParentId(NumberParser.parseUnsignedLongToLong(parentId));
        return job;
    }


}
