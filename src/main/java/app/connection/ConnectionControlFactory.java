package app.connection;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import storage.Storage;

/**
 * Builds a ConnectionControl from the module and four providers.
 */
public final class ConnectionControlFactory implements Na.e_2 {
    public final CommModule module;

    public final pb.a_2<Storage> configProvider;

    public final pb.a_2<Gson> gsonProvider;

    public final pb.a_2<ILoginInteractor> interactorProvider;

    public final pb.a_2<PushFeatureSource> listenerProvider;

    public ConnectionControlFactory(
            CommModule module,
            pb.a_2<Storage> configProvider,
            pb.a_2<Gson> gsonProvider,
            pb.a_2<ILoginInteractor> interactorProvider,
            pb.a_2<PushFeatureSource> pushFeatureListenerProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.gsonProvider = gsonProvider;
        this.interactorProvider = interactorProvider;
        this.listenerProvider = pushFeatureListenerProvider;
    }

    public static ConnectionControlFactory create(
            CommModule module,
            pb.a_2<Storage> configProvider,
            pb.a_2<Gson> gsonProvider,
            pb.a_2<ILoginInteractor> interactorProvider,
            pb.a_2<PushFeatureSource> pushFeatureListenerProvider) {
        return new ConnectionControlFactory(
                module, configProvider, gsonProvider, interactorProvider, pushFeatureListenerProvider);
    }

    /**
     * Each call builds a new control from the module.
     */
    public static ConnectionControl provideInstance(
            CommModule module,
            Storage storage,
            Gson gson,
            ILoginInteractor manager,
            PushFeatureSource listener) {
        // The result of the module call goes through Na.d_2.e before it is returned.
        return Na.d_2.e(
                module.provideConnectionControl(storage, gson, manager, listener));
    }

    @Override
    public ConnectionControl get() {
        // Every provider is read on each get, so a new control comes back each time.
        return provideInstance(
                module,
                configProvider.get(),
                gsonProvider.get(),
                interactorProvider.get(),
                listenerProvider.get());
    }
}
