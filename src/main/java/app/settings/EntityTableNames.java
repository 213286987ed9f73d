/*
 * Groups table names into separate unmodifiable lists by data area: trips, trips at home,
 * pictures, entries, scans, request cache and planning state. Each list rejects changes with
 * UnsupportedOperationException.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EntityTableNames {

    /**
     * The table names for the trip entity
     */
    public static final List<String> tripTables = Collections
            .unmodifiableList(Arrays
                    .asList("Trip", "Place", "Job", "Product"));
    /**
     * Same order as tripTables with an "AtHome" suffix on each name, so position i pairs the two
     * lists.
     */
    public static final List<String> tripAtHomeTables = Collections
            .unmodifiableList(Arrays
                    .asList("TripAtHome", "PlaceAtHome", "JobAtHome",
                            "ProductAtHome"));
    public static final List<String> pictureTables = Collections.unmodifiableList(Arrays
                                                                                          .asList("Picture",
                                                                                                  "PictureDocSession"));
    public static final List<String> entryTables = Collections.unmodifiableList(Arrays
                                                                                        .asList("EntryFeedback",
                                                                                                "Entry",
                                                                                                "ScanDocTrackMapping"));
    /**
     * Like requestCacheTables and planningStateTables, a one-element list.
     */
    public static final List<String> scanTables = Collections
            .unmodifiableList(Arrays.asList("Scan"));
    public static final List<String> requestCacheTables = Collections
            .unmodifiableList(Arrays.asList("RequestCacheTable"));

    /**
     * Its single name is upper case, unlike the other lists here.
     */
    public static final List<String> planningStateTables = Collections
            .unmodifiableList(Arrays.asList("PLANNINGSTATE_OUTOFRANGE"));

}
