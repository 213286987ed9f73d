/*
 * Dagger Factory that creates a new Feature on each get, from the SettingsGateway its Provider
 * supplies.
 */
package app.control;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.comm.SettingsGateway;

public final class SettingsProviderFactory implements Factory<Feature> {
    public final Provider<SettingsGateway> settingsProvider;

    public SettingsProviderFactory(Provider<SettingsGateway> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public static SettingsProviderFactory create(Provider<SettingsGateway> settingsProvider) {
        return new SettingsProviderFactory(settingsProvider);
    }

    /**
     * Static path for callers that already hold a SettingsGateway and need no Provider.
     */
    public static Feature newInstance(SettingsGateway settingsProvider) {
        return new Feature(settingsProvider);
    }

    @Override
    public Feature get() {
        return newInstance(this.settingsProvider.get());
    }
}
