/*
 * Dagger factory for AppSettingsController. It wraps the RddSender provider in DoubleCheck.lazy,
 * so each controller resolves its sender at most once, and only when first used.
 */
package app.control;

import app.comm.RddSender;
import dagger.internal.Factory;
import dagger.Lazy;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;

public final class AppSettingsControllerFactory implements Factory<AppSettingsController> {
    public final Provider<RddSender> settingsProvider;

    public AppSettingsControllerFactory(Provider<RddSender> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public AppSettingsController get() {
        // Each get() creates a new Lazy wrapper, so the cached sender belongs to that one
        // controller.
        return newInstance(DoubleCheck.lazy(settingsProvider));
    }

    public static AppSettingsControllerFactory create(Provider<RddSender> settingsProvider) {
        return new AppSettingsControllerFactory(settingsProvider);
    }

    public static AppSettingsController newInstance(Lazy<RddSender> settingsProvider) {
        return new AppSettingsController(settingsProvider);
    }
}
