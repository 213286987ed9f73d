/*
 * Declares lookups of SlotEntry groups by plan item, by report item type or by both, plus a check
 * of whether the factory is available.
 */
package app.control;

import app.model.SlotEntry;
import app.model.enums.ReportItemType;
import app.planning.PlanItem;

import java.util.List;

public interface ActionFactory {
    List<SlotEntry> listGroups(PlanItem planItem);
    SlotEntry findGroup(ReportItemType reportItemType);
    SlotEntry findGroupFor(PlanItem planItem, ReportItemType reportItemType);

    boolean isAvailable();
}
