package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Read-only list: the messages table, the addressees table, and the join table between them.
 */
public class MessageTableNames {
    /**
     * The table names for the message entities
     */
    public static final List<String> tables = Collections
            .unmodifiableList(Arrays
                    .asList("TextMessages", "Addressees", "MessageAddressees"));
}
