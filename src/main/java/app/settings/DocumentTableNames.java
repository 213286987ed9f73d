package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Read-only list with one document table name.
 */
public class DocumentTableNames {

    /**
     * The table names for the document entities
     */
    public static final List<String> tables = Collections
            .unmodifiableList(Arrays
                    .asList("Documents"));

}
