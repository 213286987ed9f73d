/*
 * Value object that copies a product item's display text, planning id, parent id and comment, so
 * it can be compared and hashed apart from the live item.
 */
package app.planning;

/**
 * Grouping of product specific features extracted from a plan item
 */
public class ItemSnapshot {
    public long planningId = 0;
    public long parentId   = 0;
    public String displayText="";
    public String comment ="";

    public long getParentId() { return parentId;}

    public String getComment() {
        return comment;
    }

    public String getDisplayText() {
        return displayText;
    }

    public long getPlanningId() {
        return planningId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemSnapshot)) return false;

        ItemSnapshot that = (ItemSnapshot) o;

        // Equality uses only display text and planning id; parentId and comment are ignored, which
        // matches hashCode.
        if (!displayText.equals( that.displayText)) return false;
        return planningId == that.planningId;

    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so planningId 2 contributes 62 before the text's
        // hash is added.
        return (int)planningId * 31 + this.displayText.hashCode();
    }


    public ItemSnapshot(){

    }

    public ItemSnapshot(String displayText, long planningId, long parentId, String comment) {
        this.displayText = displayText;
        this.parentId = parentId;
        this.planningId = planningId;
        this.comment = comment;
    }

    public ItemSnapshot(String displayText, long planningId, long parentId) {
        this(displayText, planningId, parentId, "");
    }
    /**
     * The item id here is the product's planning id, and the display name is its display text.
     */
    public ItemSnapshot(ProductPlanningItem item){
        this(item.getDisplayName(),item.getItemId(), item.getParentId(), item.getComment());
    }
}
