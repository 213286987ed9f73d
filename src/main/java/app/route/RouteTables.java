/*
 * Holds the Route and Viapoint table names in a read-only list.
 */
package app.route;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RouteTables
{
    public static final List<String> TABLE_NAMES =
            Collections.unmodifiableList(Arrays.asList("Route", "Viapoint"));
}
