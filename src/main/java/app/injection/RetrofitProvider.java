package app.injection;

import Na.d_2;
import Na.e_2;
import app.context.AppContextProvider;

/**
 * Hands out an AppContextProvider built from the module's host, not a Retrofit instance as named.
 */
public final class RetrofitProvider implements e_2 {
    public final BaseAppModule component;

    public RetrofitProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static RetrofitProvider create(BaseAppModule baseAppModule) {
        return new RetrofitProvider(baseAppModule);
    }

    public static AppContextProvider provideRetrofit(BaseAppModule baseAppModule) {
        // The host value is wrapped by d_2.e and returned as an AppContextProvider.
        return d_2.e(baseAppModule.getHost());
    }

    @Override
    public AppContextProvider get() {
        return provideRetrofit(this.component);
    }
}
