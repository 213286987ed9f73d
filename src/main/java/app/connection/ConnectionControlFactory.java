/*
 * Dagger-style factory producing the ConnectionControl from CommModule.provideConnectionControl,
 * which builds a PushCommunicationControl. It stores the module and one provider each for the
 * Storage config, Gson, login interactor and push feature source, and reads all four again on
 * every get().
 */
package app.connection;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import app.cache.Storage;

public final class ConnectionControlFactory implements dagger.internal.Factory {
    public final CommModule module;

    public final javax.inject.Provider<Storage> configProvider;

    public final javax.inject.Provider<Gson> gsonProvider;

    public final javax.inject.Provider<ILoginInteractor> interactorProvider;

    public final javax.inject.Provider<PushFeatureSource> listenerProvider;

    public ConnectionControlFactory(
            CommModule module,
            javax.inject.Provider<Storage> configProvider,
            javax.inject.Provider<Gson> gsonProvider,
            javax.inject.Provider<ILoginInteractor> interactorProvider,
            javax.inject.Provider<PushFeatureSource> pushFeatureListenerProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.gsonProvider = gsonProvider;
        this.interactorProvider = interactorProvider;
        // The constructor parameter pushFeatureListenerProvider is stored as listenerProvider.
        this.listenerProvider = pushFeatureListenerProvider;
    }

    /**
     * Only forwards to the constructor. No provider is read until get() runs.
     */
    public static ConnectionControlFactory create(
            CommModule module,
            javax.inject.Provider<Storage> configProvider,
            javax.inject.Provider<Gson> gsonProvider,
            javax.inject.Provider<ILoginInteractor> interactorProvider,
            javax.inject.Provider<PushFeatureSource> pushFeatureListenerProvider) {
        return new ConnectionControlFactory(
                module, configProvider, gsonProvider, interactorProvider, pushFeatureListenerProvider);
    }

    public static ConnectionControl provideInstance(
            CommModule module,
            Storage storage,
            Gson gson,
            ILoginInteractor manager,
            PushFeatureSource listener) {
        // The result of the module call goes through dagger.internal.Preconditions.checkNotNullFromProvides before it is returned.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                module.provideConnectionControl(storage, gson, manager, listener));
    }

    @Override
    public ConnectionControl get() {
        // The four values have distinct types, so passing them in another order would fail to
        // compile. Each call yields a new PushCommunicationControl.
        return provideInstance(
                module,
                configProvider.get(),
                gsonProvider.get(),
                interactorProvider.get(),
                listenerProvider.get());
    }
}
