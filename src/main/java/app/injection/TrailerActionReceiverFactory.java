/*
 * Produces the BaseContract returned by AppModule.provideTrailerActionReceiver, built from a Gson,
 * a TrailerRepository and a DocumentStore. The factory stores the module and three providers. get
 * resolves the providers and passes the values to the static provideTrailerActionReceiver, which
 * callers can also use with values they already hold, and which checks the result for null. The
 * module method is named for a trailer action receiver, but callers receive the result only as
 * BaseContract.
 */
package app.injection;

import app.base.BaseContract;
import app.control.TrailerRepository;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.documents.DocumentStore;

/**
 * Supplies BaseContract from AppModule.provideTrailerActionReceiver.
 */
public final class TrailerActionReceiverFactory implements Factory<BaseContract> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;
    public final Provider<TrailerRepository> trailerRepositoryProvider;
    public final Provider<DocumentStore> documentStoreProvider;

    /**
     * Nothing is resolved at construction. Each provider is first called in get, and again on
     * every later call, since no value is kept.
     */
    public TrailerActionReceiverFactory(AppModule module,
                               Provider<Gson> gsonProvider,
                               Provider<TrailerRepository> trailerRepositoryProvider,
                               Provider<DocumentStore> documentStoreProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.trailerRepositoryProvider = trailerRepositoryProvider;
        this.documentStoreProvider = documentStoreProvider;
    }

    /**
     * Static counterpart of the constructor; it performs no checks of its own.
     */
    public static TrailerActionReceiverFactory create(AppModule module,
                                             Provider<Gson> gsonProvider,
                                             Provider<TrailerRepository> trailerRepositoryProvider,
                                             Provider<DocumentStore> documentStoreProvider) {
        return new TrailerActionReceiverFactory(module, gsonProvider, trailerRepositoryProvider, documentStoreProvider);
    }

    /**
     * Static provision path; argument order is gson, trailer repository, document store.
     * checkProvided rejects a null result instead of injecting it.
     */
    public static BaseContract provideTrailerActionReceiver(AppModule module, Gson gson,
                                                   TrailerRepository trailerRepository,
                                                   DocumentStore documentStore) {
        return Preconditions.checkNotNullFromProvides(module.provideTrailerActionReceiver(gson, trailerRepository, documentStore));
    }

    @Override
    public BaseContract get() {
        // Resolves gson, then trailerRepositoryProvider, then documentStoreProvider on every call.
        return provideTrailerActionReceiver(module, gsonProvider.get(), trailerRepositoryProvider.get(), documentStoreProvider.get());
    }

}
