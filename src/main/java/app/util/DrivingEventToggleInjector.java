/*
 * Stores the given SettingsCache in the toggle's driverStatus field, with no null check.
 */
package app.util;

import app.control.SettingsCache;

public final class DrivingEventToggleInjector {
    public static void injectDriverStatus(DrivingEventToggle instance, SettingsCache driverStatus) {
        instance.driverStatus = driverStatus;
    }
}
