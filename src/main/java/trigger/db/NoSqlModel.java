/*
 * Row object that NoSqlDaoImpl reads and writes for the NoSqlModel table; through getData it also
 * serves as a CacheEntry.
 */
package trigger.db;

import app.cache.CacheEntry;

public class NoSqlModel implements CacheEntry {

    public String key;

    public String type;

    public String data;

    public long time;

    public NoSqlModel(String key, String type, String data, long time) {

        this.key = key;
        this.type = type;
        this.data = data;
        this.time = time;
    }

    /**
     * Leaves time at 0, which insert then stores, so such rows match every time < cutoff delete
     * with a positive cutoff.
     */
    public NoSqlModel(String key, String type, String data) {

        this.key = key;
        this.type = type;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getData() {
        return this.data;
    }
}
