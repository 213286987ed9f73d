/*
 * Keeps two unmodifiable lists of inspection state names, where the second is a subset of the
 * first.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InspectionStateNames {

    // Finished, canceled or uploaded states for inspections
    public static final List<String> allStates =
            Collections.unmodifiableList(Arrays.asList("INSPECTION_FINISHED_LOCALLY",
                                                       "INSPECTION_CANCELED", "INSPECTION_FINISHED_AND_UPLOADED"));

    /**
     * Same as allStates without INSPECTION_CANCELED, in the same order.
     */
    public static final List<String> uploadedStates =
            Collections.unmodifiableList(Arrays.asList("INSPECTION_FINISHED_LOCALLY",
                                                       "INSPECTION_FINISHED_AND_UPLOADED"));
}
