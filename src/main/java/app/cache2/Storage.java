package app.cache2;

import Oa.b_2;
import Oa.f_2;
import Oa.l_2;
import Oa.n_2;
import Oa.u_2;
import Oa.y_2;

import app.network.gson.GsonResponseMapper;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import trigger.db.NoSqlDao;
import trigger.db.NoSqlModel;

/**
 * Values are saved as Gson JSON with a timestamp; lookups are by cache key.
 */
public class Storage implements TypedCache<NoSqlModel> {

    public final NoSqlDao dao;
    public final Gson gson;

    public Storage(final NoSqlDao dao, final Gson gson) {

        this.dao = dao;
        this.gson = gson;
    }

    @Override
    public <T> l_2<T> get(final String cacheKey, final Class<T> toClass) {

        // The stored JSON is read back as toClass, which must match the type used in put.
        return findEntity(cacheKey).i(new GsonResponseMapper<>(gson, toClass));
    }

    @Override
    public u_2<Integer> delete(final String cacheKey) {

        return u_2.d(new Callable<y_2<Integer>>() {
            @Override
            public y_2<Integer> call() throws Exception {
                // dao.deleteByKey runs inside the Callable body, when call() is invoked.
                return u_2.m(dao.deleteByKey(cacheKey));
            }
        });
    }

    @Override
    public <T> b_2 put(final String id, final String cacheKey, final Object value, final Class<T> toClass) {

        return b_2.h(new Callable<f_2>() {
            @Override
            public f_2 call() throws Exception {

                // Serializes as toClass, so only that type's fields are written even if value is a
                // subclass.
                final String data = gson.toJson(value, toClass);

                // The timestamp is the wall-clock time, in milliseconds, at which call() runs.
                final NoSqlModel sst = new NoSqlModel(id, cacheKey, data, System.currentTimeMillis());

                dao.insert(sst);

                return b_2.f();
            }
        });

    }

    @Override
    public u_2<Integer> clear() {
        return u_2.d(new Callable<y_2<Integer>>() {
            @Override
            public y_2<Integer> call() throws Exception {
                // Removes every row the dao holds, not only those written through this instance.
                return u_2.m(dao.deleteAll());
            }
        });
    }

    public l_2<NoSqlModel> findEntity(final String cacheKey) {

        return l_2.c(new Callable<n_2<? extends NoSqlModel>>() {
            @Override
            public n_2<? extends NoSqlModel> call() throws Exception {

                NoSqlModel byKey = dao.getByKey(cacheKey);

                // A missing row gives the empty result instead of a null value.
                if( byKey != null){
                    return l_2.h(byKey);
                }

                return l_2.e();
            }
        });
    }

}
