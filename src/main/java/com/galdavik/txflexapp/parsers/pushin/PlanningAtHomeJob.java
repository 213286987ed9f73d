/*
 * Gson model of a pushed job in planning-at-home form; convert builds an app.planning.Job by
 * copying the texts, parsing the ParentId and PlanningId strings, normalizing the order and
 * setting an empty planning config.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.Job;

import com.google.gson.annotations.SerializedName;

public class PlanningAtHomeJob {

    @SerializedName("ParentId")
    private String parentId = null;
    @SerializedName("PlanningId")
    private String planningId = null;
    @SerializedName("Order")
    private int order = 0;
    @SerializedName("Flags")
    private int flags = -1;
    @SerializedName("Displaytext")
    private String displaytext = null;
    @SerializedName("Comment")
    private String comment = null;

    public PlanningAtHomeJob() {
        super();
    }

    public Job convert() {
        Job job = new Job();
        job.setDisplayText(displaytext);
        job.setComment(comment);
        job.setParentId(NumberParser.parseUnsignedLongToLong(parentId));
        // An Order of -1 is written back as 0, so a second convert call gives the same job.
        if (order == -1) order = 0;
        job.setOrderId(order);
        job.setServerPlanningId(NumberParser.parseUnsignedLongToLong(planningId));
        job.setPlanningConfig("");
        // Flags defaults to -1, so a missing key sets -1 on the job, while an explicit 0 leaves
        // the job's own flags untouched.
        if (flags != 0) {
            job.setFlags(flags);
        }
        return job;
    }

}
