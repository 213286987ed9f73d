/*
 * Gson model of a pushed product in planning-at-home form. convert builds a ProductPlanningItem,
 * taking its parent from JobId when one is given and from ParentId otherwise, then applies the
 * same order, planning-id and flag handling as the other planning-at-home models.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.ProductPlanningItem;

import com.google.gson.annotations.SerializedName;

public class PlanningAtHomeProduct {

    @SerializedName("ParentId")
    private String parentId = null;
    @SerializedName("JobId")
    private String jobId = null;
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

    public PlanningAtHomeProduct() {
        super();
    }

    public ProductPlanningItem convert() {
        final ProductPlanningItem product = new ProductPlanningItem();
        product.setDisplayText(displaytext);
        product.setComment(comment);
        // A null or empty JobId yields -1 without parsing, which sends control to the ParentId
        // branch. A JobId that parses to 42 makes 42 the parent, and one whose parse gives -1 also
        // falls back.
        long id = (jobId == null || jobId.isEmpty()) ? -1 : NumberParser.parseUnsignedLongToLong(jobId);
        if (-1 != id) {
            product.setParentId(id);
        } else {
            product.setParentId(NumberParser.parseUnsignedLongToLong(parentId));
        }
        if (order == -1) order = 0;
        product.setOrderId(order);
        product.setServerPlanningId(NumberParser.parseUnsignedLongToLong(planningId));
        product.setPlanningConfig("");
        if (flags != 0) {
            product.setFlags(flags);
        }
        return product;
    }

}
