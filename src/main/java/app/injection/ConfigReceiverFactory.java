/*
 * Builds an IConfigReceiver by delegating to AppModule.provideConfigReceiver. get() pulls a Gson,
 * an ILoginInteractor and an IConfigController from the stored providers, passes them with the
 * module to the static provideConfigReceiver, and rejects a null result.
 */
package app.injection;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.IConfigController;
import com.galdavik.txflexapp.core.config.receivers.IConfigReceiver;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigReceiverFactory implements Factory<IConfigReceiver> {
    public final AppModule module;
    /**
     * Providers are asked on every get(), so whether the same instance is reused depends on how
     * each provider is scoped.
     */
    public final Provider<Gson> gsonProvider;
    public final Provider<ILoginInteractor> loginInteractorProvider;
    public final Provider<IConfigController> configControllerProvider;

    public ConfigReceiverFactory(AppModule module,
                                 Provider<Gson> gsonProvider,
                                 Provider<ILoginInteractor> loginInteractorProvider,
                                 Provider<IConfigController> configControllerProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.configControllerProvider = configControllerProvider;
    }

    public static ConfigReceiverFactory create(AppModule module,
                                               Provider<Gson> gsonProvider,
                                               Provider<ILoginInteractor> loginInteractorProvider,
                                               Provider<IConfigController> configControllerProvider) {
        return new ConfigReceiverFactory(module, gsonProvider, loginInteractorProvider, configControllerProvider);
    }

    public static IConfigReceiver provideConfigReceiver(AppModule module, Gson gson,
                                                        ILoginInteractor loginInteractor,
                                                        IConfigController configController) {
        // Throws a NullPointerException if the module's method returns null rather than handing
        // null to callers.
        return Preconditions.checkNotNullFromProvides(module.provideConfigReceiver(gson, loginInteractor, configController));
    }

    @Override
    public IConfigReceiver get() {
        // Providers are resolved left to right, Gson first; if one throws, the later ones are not
        // called and no receiver is built.
        return provideConfigReceiver(module, gsonProvider.get(), loginInteractorProvider.get(), configControllerProvider.get());
    }

}
