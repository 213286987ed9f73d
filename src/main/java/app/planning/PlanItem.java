/*
 * Assignable slot entry holding an id, a location level type that defaults to TRIP, attributes and
 * an optional time window. It can be built empty, from an id and type, copied from another item,
 * or taken from a planning item's id and type.
 */
package app.planning;

import attributes.ItemAttributes;
import app.enums.LocationLevel;

/**
 * Generic class for an assignable item in a timeslot
 */
public class PlanItem {
    public long id = 0;
    public LocationLevel type = LocationLevel.TRIP;
    public ItemAttributes attributes = new ItemAttributes();
    public Span window;

    public PlanItem(){
    }

    public ItemAttributes getAttributes() {
        return attributes;
    }

    public String describe(){
        // Gives the type's string form, then a space, then the id.
        return type + " " + id;
    }

    public long getId() {
        return id;
    }

    public Span getWindow() {
        return window;
    }

    public LocationLevel getType() {
        return type;
    }

    public void setAttributes(ItemAttributes attributes) {
        this.attributes = attributes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWindow(Span window) {
        this.window = window;
    }

    public void setType(LocationLevel type) {
        this.type = type;
    }
    public PlanItem(long id, LocationLevel type){
        this.id = id;
        this.type = type;
    }
    public PlanItem(PlanItem itemToCopy){
        this(itemToCopy.getId(), itemToCopy.getType());
        // A fresh ItemAttributes is built from the source's, so the copy does not share that
        // object; the window is not carried over and stays null.
        this.attributes = new ItemAttributes(itemToCopy.getAttributes());
    }
    public PlanItem(PlanningItemBase item){
        this(item.getPlanningId(),item.getItemType());
    }
}
