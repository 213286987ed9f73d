package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.context.AppContextProvider;

/**
 * Hands out an AppContextProvider built from the module's host, not a Retrofit instance as named.
 */
public final class RetrofitProvider implements Factory {
    public final BaseAppModule component;

    public RetrofitProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static RetrofitProvider create(BaseAppModule baseAppModule) {
        return new RetrofitProvider(baseAppModule);
    }

    public static AppContextProvider provideRetrofit(BaseAppModule baseAppModule) {
        // The host value is wrapped by Preconditions.checkNotNullFromProvides and returned as an AppContextProvider.
        return Preconditions.checkNotNullFromProvides(baseAppModule.getHost());
    }

    @Override
    public AppContextProvider get() {
        return provideRetrofit(this.component);
    }
}
