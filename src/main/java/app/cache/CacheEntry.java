package app.cache;

/**
 * Entry that can be saved by the Storage
 */
public interface CacheEntry {
    /**
     * Storage's entry type, NoSqlModel, implements this, as TypedCache requires.
     */
    String getData();

}
