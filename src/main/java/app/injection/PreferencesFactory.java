/*
 * Supplies a PreferencesWrapper: get() passes the stored PreferencesModule to the static
 * providePreferences, which calls the module's providePreferences and throws a
 * NullPointerException if that returns null.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import preferences.PreferencesWrapper;

public final class PreferencesFactory implements Factory<PreferencesWrapper> {
    public final PreferencesModule module;

    public PreferencesFactory(PreferencesModule module) {
        this.module = module;
    }

    public static PreferencesFactory create(PreferencesModule module) {
        return new PreferencesFactory(module);
    }

    /**
     * Can be called directly, without a factory instance.
     */
    public static PreferencesWrapper providePreferences(PreferencesModule module) {
        return Preconditions.checkNotNullFromProvides(module.providePreferences());
    }

    @Override public PreferencesWrapper get() {
        return providePreferences(module);
    }

}
