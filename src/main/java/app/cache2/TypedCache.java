package app.cache2;

import Oa.b_2;
import Oa.l_2;

/**
 * toClass is the type Gson uses to write or read the value.
 */
public interface TypedCache<T extends CacheEntry> extends StringCache<T> {

    <O> l_2<O> get(String cacheKey, final Class<O> toClass);

    /**
     * Puts entry in the storage.
     */
    <O> b_2 put(String id, String cacheKey, Object value, Class<O> toClass);

}
