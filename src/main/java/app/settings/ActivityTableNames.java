package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Read-only list with one activity table name.
 */
public class ActivityTableNames {

    /**
     * The table names for the activity entities
     */
    public static final List<String> tables = Collections
            .unmodifiableList(Arrays
                    .asList("Activity"));

}
