/*
 * Serves the AppConfig from BaseAppModule.getConfig, through get on an instance or through the
 * static provideConfig; either way the module is asked again on every call and nothing is cached
 * here.
 */
package app.injection;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import config.AppConfig;

/**
 * Adapts the module's configured AppConfig to the Factory interface, calling back into the module on every
 * get.
 */
public final class ConfigProvider implements Factory {
    public final BaseAppModule component;

    public ConfigProvider(BaseAppModule baseAppModule) {
        this.component = baseAppModule;
    }

    public static ConfigProvider create(BaseAppModule baseAppModule) {
        return new ConfigProvider(baseAppModule);
    }

    public static AppConfig provideConfig(BaseAppModule baseAppModule) {
        // The config from the module is passed through Preconditions.checkNotNullFromProvides before it is handed out.
        return Preconditions.checkNotNullFromProvides(baseAppModule.getConfig());
    }

    @Override
    public AppConfig get() {
        return provideConfig(this.component);
    }
}
