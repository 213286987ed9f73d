/*
 * Tells whether a plan item passes the sequence filters by checking one array entry against the
 * accepted states "1", "2" and "3".
 */
package app.planning;

import java.util.ArrayList;
import java.util.List;

public final class FilterUtility {
	
	public static boolean matchesFilter(final PlanItem item, final String[] placeSequenceFilter, final String[] jobSequenceFilter) {
		
		// If either filter array is null, no item matches.
		if ((placeSequenceFilter == null) || (jobSequenceFilter == null)) {
			return false;
		}
		final List<String> filterStates = new ArrayList<>();
		filterStates.add("1");
		filterStates.add("2");
		filterStates.add("3");
		
		switch (item.getType()) {
			
			case PLACE: // Place semantic
				return filterStates.contains(placeSequenceFilter[0]);
			case JOB: // Job(event) semantic, read from the first array as well
				return filterStates.contains(placeSequenceFilter[1]);
			default:
				return false;
		}
	}
}
