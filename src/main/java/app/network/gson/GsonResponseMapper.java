package app.network.gson;

import io.reactivex.functions.Function;

import com.google.gson.Gson;

import fragments.BaseSelectFragment;

/**
 * RxJava function that parses the data of a fragment into the configured type with Gson.
 */
public class GsonResponseMapper<T> implements Function<BaseSelectFragment, T> {
    public final Gson gson;
    public final Class<T> type;

    public GsonResponseMapper(Gson gson, Class<T> cls) {
        this.gson = gson;
        this.type = cls;
    }

    @Override // io.reactivex.functions.Function
    public T apply(BaseSelectFragment baseSelectFragment) throws Exception {
        // What Gson does with null or malformed data decides whether this returns null or throws,
        // and a throw reaches the stream as an error.
        return this.gson.fromJson(baseSelectFragment.getData(), this.type);
    }
}
