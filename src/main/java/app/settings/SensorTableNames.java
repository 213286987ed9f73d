/*
 * Lists the two sensor table names in an unmodifiable list.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SensorTableNames {

    public static final List<String> tables = Collections
            .unmodifiableList(Arrays.asList("Sensor", "Sensor_Values"));
}
