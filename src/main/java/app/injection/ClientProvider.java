package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;

/**
 * Provides the module's plain OkHttpClient; the logging client comes from OkHttpClientProvider.
 */
public final class ClientProvider implements Factory {
    public final BaseAppModule component;

    public ClientProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static ClientProvider create(BaseAppModule baseAppModule) {
        return new ClientProvider(baseAppModule);
    }

    public static OkHttpClient provideClient(BaseAppModule baseAppModule) {
        // Uses createHttpClient, not the logging variant, and passes it through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(baseAppModule.createHttpClient());
    }

    @Override
    public OkHttpClient get() {
        return provideClient(this.component);
    }
}
