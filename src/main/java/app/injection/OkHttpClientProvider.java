package app.injection;

import Na.d_2;
import Na.e_2;
import app.http.HttpClient;

/**
 * Provides the logging HttpClient, the same type ClientProvider hands out.
 */
public final class OkHttpClientProvider implements e_2 {
    public final BaseAppModule component;

    public OkHttpClientProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static OkHttpClientProvider create(BaseAppModule baseAppModule) {
        return new OkHttpClientProvider(baseAppModule);
    }

    public static HttpClient provideOkHttpClient(BaseAppModule baseAppModule) {
        // Takes createLoggingHttpClient rather than createHttpClient and passes it through d_2.e.
        return d_2.e(baseAppModule.createLoggingHttpClient());
    }

    @Override
    public HttpClient get() {
        return provideOkHttpClient(this.component);
    }
}
