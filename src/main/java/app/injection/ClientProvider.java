package app.injection;

import Na.d_2;
import Na.e_2;
import app.http.HttpClient;

/**
 * Provides the module's plain HttpClient; the logging client comes from OkHttpClientProvider.
 */
public final class ClientProvider implements e_2 {
    public final BaseAppModule component;

    public ClientProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static ClientProvider create(BaseAppModule baseAppModule) {
        return new ClientProvider(baseAppModule);
    }

    public static HttpClient provideClient(BaseAppModule baseAppModule) {
        // Uses createHttpClient, not the logging variant, and passes it through d_2.e.
        return d_2.e(baseAppModule.createHttpClient());
    }

    @Override
    public HttpClient get() {
        return provideClient(this.component);
    }
}
