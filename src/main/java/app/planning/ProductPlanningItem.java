/*
 * Leaf planning item for a product that adds quantity and sequence. It reports itself as PRODUCT,
 * has no children, and gives its own planning id as its only id.
 */
package app.planning;

import app.enums.LocationLevel;
import java.util.ArrayList;
import java.util.List;

/**
 * Product planning item
 */
final public class ProductPlanningItem extends PlanningItemBase {
    public int quantity;
    /**
     * Stays -1 until a sequence is set.
     */
    public int sequence =-1;

    public int getQuantity(){
        return quantity;
    }
    public long getItemId(){
        return super.getPlanningId();
    }
    public String getDisplayName(){
        return super.getDisplayText();
    }
    public int getSequence(){
        return this.sequence;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public void accept(PlanningVisitor v){
        v.visit(this);
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    @Override
    public List<PlanningItemBase> getChildren(){
        // Returns a new empty list on each call, so adding to it changes nothing on the item.
        return new ArrayList<>();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check plus display text alone decide equality, so items with different
        // ids but the same text are equal.
        if (o == null || ProductPlanningItem.class != o.getClass()) return false;


        ProductPlanningItem that = (ProductPlanningItem) o;

        if (!this.getDisplayText().equals(that.getDisplayText())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return this.getDisplayText().hashCode();
    }

    @Override
    public List<Long> getPlanningIds() {
        List<Long> planningIds = new ArrayList<Long>();
        planningIds.add(getPlanningId());
        return planningIds;
    }

    @Override
    public LocationLevel getItemType() {
        return LocationLevel.PRODUCT;
    }
}
