/*
 * Declares the lookups for feature slots: by report item type alone, for one planning item and
 * type, or all slots of a planning item. It also has a flag that tells whether advanced features
 * are on.
 */
package app.control;

import app.model.SlotEntry;
import app.model.enums.ReportItemType;
import app.planning.PlanItem;

import java.util.List;

/**
 * Tells which report features (pictures, doc scanner, signature, pallets, ...) a planning item
 * supports; a SlotEntry without duration means unsupported.
 */
public interface FeatureProvider {
    SlotEntry getTypeEntry(ReportItemType reportItemType);

    boolean isAdvancedFeatureEnabled();

    SlotEntry getEntryFor(PlanItem planningItem, ReportItemType reportItem);

    /**
     * The feature slots of the planning item; null when there are none.
     */
    List<SlotEntry> getEntries(PlanItem planningItem);
}
