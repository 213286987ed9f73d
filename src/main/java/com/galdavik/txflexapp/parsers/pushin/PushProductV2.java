/*
 * Adds an ExternalId to PushProduct. convert builds the product through the parent first, and
 * because the field has no initializer, a missing key passes null to setExternalId.
 */
package com.galdavik.txflexapp.parsers.pushin;

import app.planning.ProductPlanningItem;

import com.google.gson.annotations.SerializedName;

public class PushProductV2 extends PushProduct{
    @SerializedName("ExternalId")
    private String externalId;

    public PushProductV2() {
        super();
    }

    @Override
    public ProductPlanningItem convert() {
        final ProductPlanningItem product = super.convert();
        product.setExternalId(externalId);
        return product;
    }

    public String getExternalId() {
        return externalId;
    }
}
