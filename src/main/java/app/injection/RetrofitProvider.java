package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

/**
 * Hands out the module's host Application, not a Retrofit instance as named.
 */
public final class RetrofitProvider implements Factory {
    public final BaseAppModule component;

    public RetrofitProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static RetrofitProvider create(BaseAppModule baseAppModule) {
        return new RetrofitProvider(baseAppModule);
    }

    public static Application provideRetrofit(BaseAppModule baseAppModule) {
        // The host value is wrapped by Preconditions.checkNotNullFromProvides and returned as an Application.
        return Preconditions.checkNotNullFromProvides(baseAppModule.getHost());
    }

    @Override
    public Application get() {
        return provideRetrofit(this.component);
    }
}
