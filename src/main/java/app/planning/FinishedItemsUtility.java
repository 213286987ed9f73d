/*
 * Removes every item whose external status is FINISHED or FINISHED_PROVISIONAL from the given list
 * in place; a null or empty list is left untouched.
 */
package app.planning;

import app.enums.StopStatus;

import java.util.Iterator;
import java.util.List;

public final class FinishedItemsUtility {
	
	public static void removeFinished(final List<PlanningItemBase> items) {
		
		if ((items != null) && (!items.isEmpty())) {
			final Iterator<PlanningItemBase> iterator = items.listIterator();
			while (iterator.hasNext()) {
				final PlanningItemBase item = iterator.next();
				final StopStatus externalStatus = item.getExternalStatus();
				if (StopStatus.FINISHED.equals(externalStatus) || StopStatus.FINISHED_PROVISIONAL.equals(externalStatus)) {
					// Removing through the iterator keeps the traversal valid while the list
					// shrinks.
					iterator.remove();
				}
			}
		}
	}
}
