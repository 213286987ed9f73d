package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;

/**
 * Provides the logging OkHttpClient, the same type ClientProvider hands out.
 */
public final class OkHttpClientProvider implements Factory {
    public final BaseAppModule component;

    public OkHttpClientProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static OkHttpClientProvider create(BaseAppModule baseAppModule) {
        return new OkHttpClientProvider(baseAppModule);
    }

    public static OkHttpClient provideOkHttpClient(BaseAppModule baseAppModule) {
        // Takes createLoggingHttpClient rather than createHttpClient and passes it through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(baseAppModule.createLoggingHttpClient());
    }

    @Override
    public OkHttpClient get() {
        return provideOkHttpClient(this.component);
    }
}
