/*
 * Gson model of a pushed product; convert applies the shared PushPlanningItemBase fields to a new
 * ProductPlanningItem, then picks its parent and sequence.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.util.NumberParser;

import app.planning.ProductPlanningItem;

import com.google.gson.annotations.SerializedName;

public class PushProduct extends PushPlanningItemBase {

    @SerializedName("ParentId")
    private String placeParentId = "";
    @SerializedName("JobId")
    private String jobParentId = "";
    @SerializedName("Type")
    private int type = -1;

    public PushProduct() {
        super();
    }

    public ProductPlanningItem convert() {
        final ProductPlanningItem product = new ProductPlanningItem();
        super.convert(product);
        // A non-empty JobId whose parse is not -1 becomes the parent; otherwise the place's
        // ParentId is used. For example, JobId "" with a ParentId that parses to 8 gives parent 8.
        long parentId = (jobParentId == null || jobParentId.isEmpty()) ? -1 : NumberParser.parseUnsignedLongToLong(jobParentId);
        if (-1 != parentId) {
            product.setParentId(parentId);
        } else {
            product.setParentId(NumberParser.parseUnsignedLongToLong(placeParentId));
        }
        // Type defaults to -1, so a missing key sets sequence -1, while an explicit 0 leaves the
        // sequence alone.
        if (type != 0) {
            product.setSequence(type);
        }
        return product;
    }
}
