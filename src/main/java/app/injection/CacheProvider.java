package app.injection;

import Na.d_2;
import Na.e_2;
import app.cache.Cache;

/**
 * Adapts the module's configured cache to the e_2 interface, calling back into the module on every
 * get.
 */
public final class CacheProvider implements e_2 {
    public final BaseAppModule component;

    public CacheProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static CacheProvider create(BaseAppModule baseAppModule) {
        return new CacheProvider(baseAppModule);
    }

    public static Cache provideCache(BaseAppModule baseAppModule) {
        // The config from the module is passed through d_2.e before it is handed out.
        return d_2.e(baseAppModule.getConfig());
    }

    @Override
    public Cache get() {
        return provideCache(this.component);
    }
}
