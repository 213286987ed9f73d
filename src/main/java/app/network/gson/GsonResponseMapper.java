package app.network.gson;

import io.reactivex.functions.Function;

import com.google.gson.Gson;

import trigger.db.NoSqlModel;

/**
 * RxJava function that parses the data of a stored model into the configured type with Gson.
 */
public class GsonResponseMapper<T> implements Function<NoSqlModel, T> {
    public final Gson gson;
    public final Class<T> type;

    public GsonResponseMapper(Gson gson, Class<T> cls) {
        this.gson = gson;
        this.type = cls;
    }

    @Override // io.reactivex.functions.Function
    public T apply(NoSqlModel model) throws Exception {
        // What Gson does with null or malformed data decides whether this returns null or throws,
        // and a throw reaches the stream as an error.
        return this.gson.fromJson(model.getData(), this.type);
    }
}
