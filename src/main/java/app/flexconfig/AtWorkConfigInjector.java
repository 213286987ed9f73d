/*
 * Static helper that writes an ActionFactory into AtWorkConfig's settings field; it does no
 * checking and keeps no reference of its own.
 */
package app.flexconfig;

import app.control.ActionFactory;

/**
 * Injects the {@link ActionFactory} into {@link AtWorkConfig}.
 */
public final class AtWorkConfigInjector {
    /**
     * Plain field assignment; it takes effect only when called, so a null settings argument leaves
     * isAllowedWithConfig failing.
     */
    public static void injectSettings(AtWorkConfig instance, ActionFactory settings) {
        instance.settings = settings;
    }
}
