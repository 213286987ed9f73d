package app.flexconfig;

import app.control.ControlSettings;
import inject.MembersInjector;

/**
 * Injects the {@link ControlSettings} into {@link AtWorkConfig}.
 */
public final class AtWorkConfigInjector2 implements MembersInjector<AtWorkConfig> {
    /**
     * Plain field assignment; it takes effect only when called, so a null settings argument leaves
     * isAllowedWithConfig failing.
     */
    public static void injectSettings(AtWorkConfig instance, ControlSettings settings) {
        instance.settings = settings;
    }
}
