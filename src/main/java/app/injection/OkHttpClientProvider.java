package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.http.HttpClient;

/**
 * Provides the logging HttpClient, the same type ClientProvider hands out.
 */
public final class OkHttpClientProvider implements Factory {
    public final BaseAppModule component;

    public OkHttpClientProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static OkHttpClientProvider create(BaseAppModule baseAppModule) {
        return new OkHttpClientProvider(baseAppModule);
    }

    public static HttpClient provideOkHttpClient(BaseAppModule baseAppModule) {
        // Takes createLoggingHttpClient rather than createHttpClient and passes it through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(baseAppModule.createLoggingHttpClient());
    }

    @Override
    public HttpClient get() {
        return provideOkHttpClient(this.component);
    }
}
