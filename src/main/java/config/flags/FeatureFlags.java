/*
 * Supplies the callbacks for two function codes. Both factory methods ignore their arguments and
 * always return null, so every caller must accept a missing callback.
 */
package config.flags;

import app.callback.RequestCallback;

/**
 * Restores the callbacks stored under function codes 17 (two long arguments) and 18 (no
 * arguments). No sender of the app registers a callback with these codes, so there is nothing to
 * rebuild: both give null, and a message stored under them completes without a callback, as
 * for codes 16, 19 and 20.
 */
public final class FeatureFlags {

    /**
     * Private, so the class is used only through its static methods.
     */
    private FeatureFlags() {
    }

    public static RequestCallback createFlagCallback(long first, long second) {
        return null;
    }

    public static RequestCallback createDefaultFlagCallback() {
        return null;
    }
}
