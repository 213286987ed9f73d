package app.connection;

import android.app.Application;

import com.google.gson.Gson;

import app.request.RequestStorage;
import app.request.RestControl;

/**
 * Builds the REST control from the application, storage, push source, Gson and HTTP client.
 */
public final class CommControlFactory implements Na.e_2 {
    public final CommModule module;

    public final pb.a_2<Application> applicationProvider;

    public final pb.a_2<RequestStorage> repositoryProvider;

    public final pb.a_2<PushFeatureSource> handlerProvider;

    public final pb.a_2<Gson> gsonProvider;

    /**
     * This provider supplies the HTTP client passed to both request queues.
     */
    public final pb.a_2<ld.z_2> interceptorProvider;

    public CommControlFactory(
            CommModule module,
            pb.a_2<Application> applicationProvider,
            pb.a_2<RequestStorage> repositoryProvider,
            pb.a_2<PushFeatureSource> handlerProvider,
            pb.a_2<Gson> gson,
            pb.a_2<ld.z_2> interceptorProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
        this.handlerProvider = handlerProvider;
        this.gsonProvider = gson;
        this.interceptorProvider = interceptorProvider;
    }

    public static CommControlFactory create(
            CommModule module,
            pb.a_2<Application> applicationProvider,
            pb.a_2<RequestStorage> repositoryProvider,
            pb.a_2<PushFeatureSource> handlerProvider,
            pb.a_2<Gson> gson,
            pb.a_2<ld.z_2> authStore) {
        return new CommControlFactory(
                module, applicationProvider, repositoryProvider, handlerProvider, gson, authStore);
    }

    /**
     * Each call makes a new control with both queues.
     */
    public static RestControl provideInstance(
            CommModule module,
            Application application,
            RequestStorage repository,
            PushFeatureSource notifier,
            Gson gson,
            ld.z_2 client) {
        return Na.d_2.e(
                module.provideCommControl(application, repository, notifier, gson, client));
    }

    @Override
    public RestControl get() {
        // All five providers are read on every get, so each call yields a fresh control.
        return provideInstance(
                module,
                applicationProvider.get(),
                repositoryProvider.get(),
                handlerProvider.get(),
                gsonProvider.get(),
                interceptorProvider.get());
    }
}
