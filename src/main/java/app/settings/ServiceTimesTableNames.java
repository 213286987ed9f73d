/*
 * Holds the single service-times table name in an unmodifiable list.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ServiceTimesTableNames {


    public static final List<String> tables = Collections.unmodifiableList(Arrays.asList("ServiceTimesData"));

}
