/*
 * Extends StringCache with get and put, which convert cached values to and from a caller-given
 * class.
 */
package app.cache;

import io.reactivex.Completable;
import io.reactivex.Maybe;

public interface TypedCache<T extends CacheEntry> extends StringCache<T> {

    <O> Maybe<O> get(String cacheKey, final Class<O> toClass);

    /**
     * Puts entry in the storage.
     */
    <O> Completable put(String id, String cacheKey, Object value, Class<O> toClass);

}
