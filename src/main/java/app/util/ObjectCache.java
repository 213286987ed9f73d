/*
 * Keeps a name-keyed in-memory map in front of a TypedCache store. Reads check the map first and
 * fill it from the store on a miss, writes update the map before storing, and removals clear the
 * map entry and may delete from the store. Keys default to the class's simple name.
 */
package app.util;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.Single;
import app.cache.TypedCache;
import trigger.db.NoSqlModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class for handling entity caching
 */
public class ObjectCache {
    public TypedCache<NoSqlModel> store;
    public ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    public ObjectCache(TypedCache<NoSqlModel> store) {
        this.store = store;
    }

    public <O> Observable<O> getByClass(Class<O> cls){
        return getByName(cls, cls.getSimpleName());
    }

    /**
     * On a hit the map value is emitted at once without a store call. On a miss the store's value
     * enters the map only after it succeeds, so a failed load leaves no entry.
     */
    public <O> Observable<O> getByName(Class<O> cls, final String name){
        final Object inCache = cache.get(name);
        if(inCache != null){
            return Observable.just((O) inCache);
        }else{
            return store.get(name, cls)
                    .doOnSuccess(new Consumer<O>() {
                        @Override
                        public void accept(O o) throws Exception {
                            cache.put(name, o);
                        }
                    })
                    .toObservable();
        }
    }

    public <O> Single<Boolean> removeByInstance(O instance){
        return removeByName(instance.getClass().getSimpleName());
    }

    public Single<Boolean> removeByName(String name){
        return removeByNameOptional(name, true);
    }

    /**
     * With requireDeletion false the store is touched only when the map held the name. Otherwise
     * false is returned without any store call.
     */
    public Single<Boolean> removeByNameOptional(String name, boolean requireDeletion){
        // The cache entry is removed even if the store removal fails
        if(cache.remove(name) != null || requireDeletion){

            return RxBooleanUtils.toBooleanSingle(store.delete(name).ignoreElement());
        }else{
            return Single.just(false);
        }
    }

    public <O> Single<Boolean> putInstance(O instance){
        return putByName(instance, instance.getClass().getSimpleName());
    }

    public <O> Single<Boolean> putByName(O instance, final String name){
        cache.put(name, instance);
        return RxBooleanUtils.toBooleanSingleWithDefaults(store.put(name, instance.getClass().getSimpleName(), instance, instance.getClass())
                , true, true);

    }
}
