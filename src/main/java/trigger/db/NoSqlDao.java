package trigger.db;

/**
 * NoSQL style DAO for key-value storage using Room.
 */
public interface NoSqlDao {

    long insert(NoSqlModel item);

    /**
     * Returns null when no row has this key.
     */
    NoSqlModel getByKey(String key);

    int deleteByKey(String key);

    int deleteAll();
}
