package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import config.AppConfig;

/**
 * Adapts the module's configured cache to the Factory interface, calling back into the module on every
 * get.
 */
public final class CacheProvider implements Factory {
    public final BaseAppModule component;

    public CacheProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static CacheProvider create(BaseAppModule baseAppModule) {
        return new CacheProvider(baseAppModule);
    }

    public static AppConfig provideCache(BaseAppModule baseAppModule) {
        // The config from the module is passed through Preconditions.checkNotNullFromProvides before it is handed out.
        return Preconditions.checkNotNullFromProvides(baseAppModule.getConfig());
    }

    @Override
    public AppConfig get() {
        return provideCache(this.component);
    }
}
