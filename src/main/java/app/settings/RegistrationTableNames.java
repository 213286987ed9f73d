/*
 * Exposes, in an unmodifiable list that rejects changes, the one table name used for registration
 * history entities.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class RegistrationTableNames {

    /**
     * The table names for the registration entities
     */
    public static final List<String> tables = Collections.unmodifiableList(Arrays.asList(
                                                                                         "RegistrationHistory"));
}
