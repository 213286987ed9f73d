/*
 * Lists, in an unmodifiable list, the four table names that belong to the eco assistant data.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EcoAssistantTableNames {

    /**
     * Adding or removing items throws UnsupportedOperationException.
     */
    public static final List<String> tables = Collections.unmodifiableList(Arrays.asList("EcoAssistantDay",
                                                                                         "EcoAssistantWeek",
                                                                                         "EcoAssistantWeekSummary",
                                                                                         "EcoAssistantDayThresholds"));
}
