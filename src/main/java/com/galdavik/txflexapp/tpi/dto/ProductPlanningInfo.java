/*
 * A PlanningInfo subtype that adds a parent internal id and an int product type. It is tagged 4 so
 * that PlanningInfo.CREATOR rebuilds it.
 */
package com.galdavik.txflexapp.tpi.dto;

import android.os.Parcel;

public class ProductPlanningInfo extends PlanningInfo {

    private long parentPlanningInternalId;
    private int productType;

    public ProductPlanningInfo() {
    }

    /**
     * Runs after CREATOR has read tag 4. The base fields come through super(in), followed by the
     * parent id and the product type in write order.
     */
    public ProductPlanningInfo(Parcel in) {
        super(in);
        parentPlanningInternalId = in.readLong();
        productType = in.readInt();
    }

    public long getParentPlanningInternalId() {
        return parentPlanningInternalId;
    }

    public int getProductType() {
        return productType;
    }

    public void setParentPlanningInternalId(long parentPlanningInternalId) {
        this.parentPlanningInternalId = parentPlanningInternalId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag comes before the base fields. The parent id and product type are then appended
        // in the order the Parcel constructor reads them.
        dest.writeInt(4);
        super.writeToParcel(dest, flags);
        dest.writeLong(parentPlanningInternalId);
        dest.writeInt(productType);
    }

    @Override
    public String toString() {
        return super.toString() + "   ProductPlanningInfo{" +
                "parentPlanningInternalId=" + parentPlanningInternalId +
                ", productType=" + productType +
                '}';
    }
}
