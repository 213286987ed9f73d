package app.injection;

import app.base.BaseContract;
import app.control.TrailerRepository;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.documents.DocumentStore;

/**
 * Supplies BaseContract from AppModule.provideTrailerActionReceiver; sessionProvider yields
 * TrailerRepository and settingsProvider yields the DocumentStore.
 */
public final class AlertServiceFactory implements Factory<BaseContract> {
    public final AppModule module;
    public final Provider<Gson> gsonProvider;
    public final Provider<TrailerRepository> sessionProvider;
    public final Provider<DocumentStore> settingsProvider;

    public AlertServiceFactory(AppModule module,
                               Provider<Gson> gsonProvider,
                               Provider<TrailerRepository> sessionProvider,
                               Provider<DocumentStore> settingsProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
    }

    public static AlertServiceFactory create(AppModule module,
                                             Provider<Gson> gsonProvider,
                                             Provider<TrailerRepository> sessionProvider,
                                             Provider<DocumentStore> settingsProvider) {
        return new AlertServiceFactory(module, gsonProvider, sessionProvider, settingsProvider);
    }

    /**
     * Static provision path; argument order is gson, trailer repository, trailer settings.
     * checkProvided rejects a null result instead of injecting it.
     */
    public static BaseContract provideAlertService(AppModule module, Gson gson,
                                                   TrailerRepository trailerRepository,
                                                   DocumentStore trailerSettingsProvider) {
        return Preconditions.checkNotNullFromProvides(module.provideTrailerActionReceiver(gson, trailerRepository, trailerSettingsProvider));
    }

    @Override
    public BaseContract get() {
        // Resolves gson, then sessionProvider, then settingsProvider on every call.
        return provideAlertService(module, gsonProvider.get(), sessionProvider.get(), settingsProvider.get());
    }

}
