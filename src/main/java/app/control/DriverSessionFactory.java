/*
 * Dagger factory that builds DriverSessionImpl. get() reads a PreferencesWrapper from its provider
 * on each call and wraps the SettingsCache provider in a lazy handle, so the cache is resolved
 * only when the session first asks for it. create() and newInstance() are static entry points for
 * building the factory or a session directly.
 */
package app.control;

import preferences.PreferencesWrapper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DriverSessionFactory implements Factory<DriverSessionImpl> {

    public final Provider<PreferencesWrapper> preferencesProvider;
    public final Provider<SettingsCache> settingsCacheProvider;

    public DriverSessionFactory(Provider<PreferencesWrapper> preferencesProvider, Provider<SettingsCache> settingsCacheProvider) {
        this.preferencesProvider = preferencesProvider;
        this.settingsCacheProvider = settingsCacheProvider;
    }

    public static DriverSessionFactory create(Provider<PreferencesWrapper> preferencesProvider, Provider<SettingsCache> settingsCacheProvider) {
        return new DriverSessionFactory(preferencesProvider, settingsCacheProvider);
    }

    public static DriverSessionImpl newInstance(PreferencesWrapper preferences, Lazy<SettingsCache> driverProvider) {
        return new DriverSessionImpl(preferences, driverProvider);
    }

    @Override
    public DriverSessionImpl get() {
        // DoubleCheck.lazy memoizes the provider, so repeated get() calls on one Lazy return one
        // SettingsCache, and each new session gets its own Lazy.
        return newInstance(preferencesProvider.get(), DoubleCheck.lazy(settingsCacheProvider));
    }
}
