package app.cache2;

import Oa.u_2;

/**
 * Storage.delete passes the argument on as a cache key, not a row id.
 */
public interface StringCache<T extends CacheEntry> {

    u_2<Integer> delete(String id);

    u_2<Integer> clear();
}
