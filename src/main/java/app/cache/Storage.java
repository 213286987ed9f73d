/*
 * Persists objects as JSON strings through NoSqlDao and reads them back as typed values with Gson.
 * Every operation is wrapped in an RxJava defer, so the dao is touched only when the returned
 * Maybe, Single or Completable is subscribed, and again on each new subscription. Exceptions
 * thrown inside a deferred callable reach the subscriber as error signals. Reads go from
 * findEntity to GsonResponseMapper; writes go from gson.toJson to a new NoSqlModel to dao.insert.
 */
package app.cache;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import app.network.gson.GsonResponseMapper;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import trigger.db.NoSqlDao;
import trigger.db.NoSqlModel;

public class Storage implements TypedCache<NoSqlModel> {

    public final NoSqlDao dao;
    public final Gson gson;

    public Storage(final NoSqlDao dao, final Gson gson) {

        this.dao = dao;
        this.gson = gson;
    }

    @Override
    public <T> Maybe<T> get(final String cacheKey, final Class<T> toClass) {

        // When findEntity completes empty the mapper is never called, so a missing key yields an
        // empty Maybe rather than an error.
        return findEntity(cacheKey).map(new GsonResponseMapper<>(gson, toClass));
    }

    @Override
    public Single<Integer> delete(final String cacheKey) {

        return Single.defer(new Callable<SingleSource<Integer>>() {
            @Override
            public SingleSource<Integer> call() throws Exception {
                // Emits the count returned by deleteByKey, which can be zero when no row matched.
                return Single.just(dao.deleteByKey(cacheKey));
            }
        });
    }

    @Override
    public <T> Completable put(final String id, final String cacheKey, final Object value, final Class<T> toClass) {

        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {

                // toClass is passed to Gson as the type to serialize as, instead of letting Gson
                // use the runtime class of value.
                final String data = gson.toJson(value, toClass);

                // The entry's timestamp is the current wall-clock time in milliseconds at
                // subscription, not at the moment put was called.
                final NoSqlModel entity = new NoSqlModel(id, cacheKey, data, System.currentTimeMillis());

                dao.insert(entity);

                return Completable.complete();
            }
        });

    }

    @Override
    public Single<Integer> clear() {
        return Single.defer(new Callable<SingleSource<Integer>>() {
            @Override
            public SingleSource<Integer> call() throws Exception {
                return Single.just(dao.deleteAll());
            }
        });
    }

    public Maybe<NoSqlModel> findEntity(final String cacheKey) {

        return Maybe.defer(new Callable<MaybeSource<? extends NoSqlModel>>() {
            @Override
            public MaybeSource<? extends NoSqlModel> call() throws Exception {

                NoSqlModel byKey = dao.getByKey(cacheKey);

                // A missing row becomes an empty Maybe, because Maybe.just does not accept null.
                if( byKey != null){
                    return Maybe.just(byKey);
                }

                return Maybe.empty();
            }
        });
    }

}
