/*
 * Dagger-style factory that builds a RestControl through CommModule.provideCommControl. It keeps
 * one provider per dependency. On every get() it pulls a value from each provider and hands them
 * to the module in a fixed order.
 */
package app.connection;

import android.app.Application;

import com.google.gson.Gson;

import app.request.RequestStorage;
import app.request.RestControl;

public final class CommControlFactory implements dagger.internal.Factory {
    public final CommModule module;

    public final javax.inject.Provider<Application> applicationProvider;

    public final javax.inject.Provider<RequestStorage> repositoryProvider;

    public final javax.inject.Provider<PushFeatureSource> handlerProvider;

    public final javax.inject.Provider<Gson> gsonProvider;

    /**
     * Despite its name, this provider yields the OkHttpClient that the module uses as the queues'
     * HTTP client.
     */
    public final javax.inject.Provider<okhttp3.OkHttpClient> interceptorProvider;

    public CommControlFactory(
            CommModule module,
            javax.inject.Provider<Application> applicationProvider,
            javax.inject.Provider<RequestStorage> repositoryProvider,
            javax.inject.Provider<PushFeatureSource> handlerProvider,
            javax.inject.Provider<Gson> gson,
            javax.inject.Provider<okhttp3.OkHttpClient> interceptorProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
        this.handlerProvider = handlerProvider;
        this.gsonProvider = gson;
        this.interceptorProvider = interceptorProvider;
    }

    /**
     * Only forwards to the constructor. The last parameter, named authStore, becomes
     * interceptorProvider.
     */
    public static CommControlFactory create(
            CommModule module,
            javax.inject.Provider<Application> applicationProvider,
            javax.inject.Provider<RequestStorage> repositoryProvider,
            javax.inject.Provider<PushFeatureSource> handlerProvider,
            javax.inject.Provider<Gson> gson,
            javax.inject.Provider<okhttp3.OkHttpClient> authStore) {
        return new CommControlFactory(
                module, applicationProvider, repositoryProvider, handlerProvider, gson, authStore);
    }

    public static RestControl provideInstance(
            CommModule module,
            Application application,
            RequestStorage repository,
            PushFeatureSource notifier,
            Gson gson,
            okhttp3.OkHttpClient client) {
        // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
        // callers never receive a null RestControl.
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                module.provideCommControl(application, repository, notifier, gson, client));
    }

    @Override
    public RestControl get() {
        // The five arguments have distinct types, so a reordering would fail to compile. Each call
        // runs the module again, which constructs a new RestCommunicationControl with two new
        // queues.
        return provideInstance(
                module,
                applicationProvider.get(),
                repositoryProvider.get(),
                handlerProvider.get(),
                gsonProvider.get(),
                interceptorProvider.get());
    }
}
