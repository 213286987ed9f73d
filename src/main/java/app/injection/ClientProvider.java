package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.http.HttpClient;

/**
 * Provides the module's plain HttpClient; the logging client comes from OkHttpClientProvider.
 */
public final class ClientProvider implements Factory {
    public final BaseAppModule component;

    public ClientProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static ClientProvider create(BaseAppModule baseAppModule) {
        return new ClientProvider(baseAppModule);
    }

    public static HttpClient provideClient(BaseAppModule baseAppModule) {
        // Uses createHttpClient, not the logging variant, and passes it through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(baseAppModule.createHttpClient());
    }

    @Override
    public HttpClient get() {
        return provideClient(this.component);
    }
}
