/*
 * Dagger Factory that builds a new SettingsTimestampController on each get. The SettingsSender is
 * wrapped with DoubleCheck.lazy, so it is fetched only when a send actually happens. The
 * preferences are fetched at once, because the constructor reads the stored timestamps.
 */
package app.control;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.comm.SettingsSender;
import preferences.PreferencesWrapper;

public final class SettingsTimestampControllerFactory implements Factory<SettingsTimestampController> {
    public final Provider<PreferencesWrapper> preferencesProvider;
    public final Provider<SettingsSender> settingsProvider;

    public SettingsTimestampControllerFactory(Provider<SettingsSender> settingsProvider, Provider<PreferencesWrapper> preferencesProvider) {
        this.settingsProvider = settingsProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static SettingsTimestampControllerFactory create(Provider<SettingsSender> settingsProvider, Provider<PreferencesWrapper> preferencesProvider) {
        return new SettingsTimestampControllerFactory(settingsProvider, preferencesProvider);
    }

    public static SettingsTimestampController newInstance(Lazy<SettingsSender> settingsProvider, PreferencesWrapper preferences) {
        return new SettingsTimestampController(settingsProvider, preferences);
    }

    @Override
    public SettingsTimestampController get() {
        // The preferences provider is called on every get, and its result goes straight to the
        // constructor.
        return newInstance(DoubleCheck.lazy(this.settingsProvider), this.preferencesProvider.get());
    }
}
