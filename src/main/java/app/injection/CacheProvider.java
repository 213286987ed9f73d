package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.cache.Cache;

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

    public static Cache provideCache(BaseAppModule baseAppModule) {
        // The config from the module is passed through Preconditions.checkNotNullFromProvides before it is handed out.
        return Preconditions.checkNotNullFromProvides(baseAppModule.getConfig());
    }

    @Override
    public Cache get() {
        return provideCache(this.component);
    }
}
