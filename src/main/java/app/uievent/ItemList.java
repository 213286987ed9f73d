/*
 * Immutable pairing of a DeliveryRecord list with a completion flag; the list reference is stored
 * and returned as given, so later changes by its owner show through.
 */
package app.uievent;

import app.data.DeliveryRecord;

import java.util.List;

public final class ItemList {

    private final List<DeliveryRecord> items;
    private final boolean complete;

    public ItemList(List<DeliveryRecord> items, boolean complete) {
        this.items = items;
        this.complete = complete;
    }

    public List<DeliveryRecord> getItems() {
        return items;
    }

    public boolean isComplete() {
        return complete;
    }
}
