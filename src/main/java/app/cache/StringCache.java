/*
 * Cache contract for removing one entry by key or every entry, each result an Integer.
 */
package app.cache;

import io.reactivex.Single;

public interface StringCache<T extends CacheEntry> {

    Single<Integer> delete(String cacheKey);

    Single<Integer> clear();
}
